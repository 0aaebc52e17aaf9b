/*
 * Robolectric tests of start-up: the launcher intent opens the splash screen, which hands over to
 * the entry screen with three ways in, and the entry screen opens the guide only on the first run.
 * A local AppServer is started before each test and stopped after it.
 */
package com.lanvaria.testapp511964.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppServer;
import host.Device;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private AppServer server;

	@Before
	public void startServer() throws Exception {
		server = AppServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void launcherOpensTheEntryScreenWithItsThreeWaysIn() {
		// The package manager's launch intent for the app, so the manifest's launcher activity is
		// what opens.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Device.open(launch);
		assertTrue(splash instanceof SplashActivity);
		// Advances 1300 ms so the splash screen's delayed start of the entry screen has happened.
		Device.idle(1300);
		Activity entry = Device.open(Device.started());
		assertTrue(splash.isFinishing());
		assertTrue(entry instanceof SelectEnterHomeWayActivity);
		assertEquals("游客模式\n自动登录\n手动登录\n", Device.texts(entry.getWindow().getDecorView()));
		// The entry screen asks the server for the latest version as soon as it opens.
		Device.waitFor(() -> server.requests.contains("/zuiyn/sys_getLatestVersion"));
	}

	@Test
	public void guideShowsOnTheFirstRunOnlyAndClosesFromItsPage() {
		// This test sets no isFirstIn preference, so the first build counts as the first run and
		// starts the guide.
		Robolectric.buildActivity(SelectEnterHomeWayActivity.class).setup();
		Device.idle(100);
		Activity guide = Device.open(Device.started());
		assertTrue(guide instanceof FirstGuideActivity);
		((FirstGuideActivity) guide).jumpLogin();
		assertTrue(guide.isFinishing());

		// A second build starts no activity, so the guide is not shown again after the first run.
		Robolectric.buildActivity(SelectEnterHomeWayActivity.class).setup();
		Device.idle(100);
		assertNull(Device.started());
	}
}
