/*
 * Robolectric tests around device boot: the boot broadcast must start the sign-on service,
 * preferring the package with the highest version when several offer it, and the log service must
 * log a start line and a stop line on create and destroy.
 */
package com.cmcc.hysso.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.cmcc.hysso.service.LogService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import host.Device;
import host.SsoApp;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	@Test
	public void bootStartsTheSignOnService() {
		Application app = RuntimeEnvironment.getApplication();
		SsoApp.install("13800000801");
		// Clearing services started during setup makes getNextStartedService return the one the
		// broadcast caused.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Device.idle(10);
		assertEquals(new ComponentName(SsoApp.PACKAGE, SsoApp.SERVICE), shadowOf(app).getNextStartedService().getComponent());
	}

	@Test
	public void bootStartsTheSignOnServiceOfTheLatestVersion() {
		Application app = RuntimeEnvironment.getApplication();
		installSignOn("com.cmcc.hysso.older", "1.2.9");
		// Versions must compare part by part as numbers: 1.2.10 must beat 1.2.9, which a plain
		// string comparison would reverse.
		installSignOn("com.cmcc.hysso.newer", "1.2.10");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Device.idle(10);
		assertEquals("com.cmcc.hysso.newer", shadowOf(app).getNextStartedService().getComponent().getPackageName());
	}

	/** A package on the device with the sign-on service of this version. */
	private static void installSignOn(String pkg, String version) {
		ServiceInfo service = new ServiceInfo();
		service.packageName = pkg;
		service.name = SsoApp.SERVICE;
		service.metaData = new Bundle();
		service.metaData.putString("service_version", version);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Both the service info and the intent filter are needed for an intent query on the action
		// to return this package.
		shadowOf(pm).addOrUpdateService(service);
		shadowOf(pm).addIntentFilterForService(new ComponentName(pkg, SsoApp.SERVICE), new IntentFilter(SsoApp.ACTION));
	}

	@Test
	public void logServiceStartsAndStopsItsCore() {
		// Creating then destroying the service runs both lifecycle callbacks; its logs are then
		// read by tag and matched by exact message.
		Robolectric.buildService(LogService.class).create().destroy();
		List<String> logs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CMCC_SSO")) {
			logs.add(item.msg);
		}
		assertTrue(logs.contains("LogService started in com.lanvaria.testapp511964"));
		assertTrue(logs.contains("LogService stopped in com.lanvaria.testapp511964"));
	}
}
