/*
 * Robolectric tests of the entry screen against a local AppServer that is started before each test
 * and stopped after it: the version check and its dialog, the APK download run through
 * DownloadService, guest login, and the main screen's tabs. Setup marks the guide page as seen, so
 * building SelectEnterHomeWayActivity goes straight to its own work instead of opening the guide
 * first. newerVersion edits server.data before it builds the activity, so the startup version
 * check reads the raised version; ShadowAlertDialog's latest dialog is the state the tests read
 * back.
 */
package com.lanvaria.testapp511964.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TabWidget;

import com.google.gson.JsonObject;
import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.service.DownloadService;
import com.lanvaria.testapp511964.util.FileUtils;
import com.lanvaria.testapp511964.util.MyApplaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.AppServer;
import host.Device;

@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {

	/**
	 * Assigned in startServer and stopped in stopServer, so every test sees the data and users it
	 * changes only within that test.
	 */
	private AppServer server;

	@Before
	public void startServer() throws Exception {
		server = AppServer.start();
		// 引导页已看过
		RuntimeEnvironment.getApplication().getSharedPreferences("isFirstIn", 0).edit().putBoolean("isFirstIn", false).commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Sets the server's version to code 2, name "2.0" and the given isForce flag, then builds the
	 * entry activity, whose version check raises the dialog. It waits because the dialog appears
	 * only after the check answers. The reset clears the previous latest dialog; without it, a
	 * second call in the same test would return the first dialog at once.
	 */
	private AlertDialog newerVersion(int isForce) {
		JsonObject version = server.data.getAsJsonObject("version");
		version.addProperty("versionCode", 2);
		version.addProperty("versionName", "2.0");
		version.addProperty("isForce", isForce);
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(SelectEnterHomeWayActivity.class).setup();
		Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Both asserts hold for each caller, so callers get the version dialog and not some other
		// alert.
		assertEquals("新版本提示", shadowOf(dialog).getTitle());
		assertEquals("版本 2.0", shadowOf(dialog).getMessage());
		return dialog;
	}

	@Test
	public void newerVersionIsOfferedAndItsApkDownloaded() {
		// isForce 0 makes the update optional, and the dialog is expected to be cancelable.
		AlertDialog dialog = newerVersion(0);
		assertTrue(shadowOf(dialog).isCancelable());
		// In this dialog the negative button is the download action; the positive one only closes
		// it, as the next test shows.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Device.idle(10);
		// Robolectric only records the started service, so the test takes its intent and runs
		// DownloadService itself on the next line.
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		Device.waitToast("应用下载完成,请点击安装");
		// The expected path is FileUtils.getCacheFile() joined with the intent's fileName extra;
		// the file must be exactly 204800 bytes (200 × 1024).
		File apk = new File(FileUtils.getCacheFile() + download.getStringExtra("fileName"));
		assertEquals(204800, apk.length());

		// 服务器上没有的文件：下载失败
		download.putExtra("url", server.base + "/files/none.apk");
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 2);
		Device.waitToast("应用下载失败");
	}

	@Test
	public void aDownloadRestartedWithoutItsIntentStops() {
		// The service is created with no intent, and onStartCommand gets null with
		// START_FLAG_RETRY; the test expects the service to call stopSelf.
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		service.onStartCommand(null, Service.START_FLAG_RETRY, 1);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void optionalUpdateCanBeCancelledAForcedOneCannot() {
		AlertDialog optional = newerVersion(0);
		optional.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the click's posted work run before the dialog state and started services are
		// checked.
		Device.idle(10);
		assertFalse(optional.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		// A second call in the same test; newerVersion's reset makes this return the forced
		// dialog, not the optional one.
		AlertDialog forced = newerVersion(1);
		assertFalse(shadowOf(forced).isCancelable());
		assertEquals("现在更新", forced.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		// With the positive button hidden and the dialog not cancelable, updating is the only way
		// out of a forced dialog.
		assertFalse(forced.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
	}

	@Test
	public void noNewerVersionShowsNothing() {
		// The server's version is left unchanged, so no newer version is offered.
		Robolectric.buildActivity(SelectEnterHomeWayActivity.class).setup();
		Device.waitFor(() -> server.requests.contains("/zuiyn/sys_getLatestVersion"));
		// Waiting for the request alone is not enough; the extra 500 ms gives a late dialog time
		// to appear before the null check.
		Device.idle(500);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void guestLoginStoresTheGuestAndOpensTheMainScreen() {
		Activity entry = Robolectric.buildActivity(SelectEnterHomeWayActivity.class).setup().get();
		entry.findViewById(R.id.tv_touristsMode).performClick();
		Activity main = Device.next();
		assertTrue(main instanceof MainAcitivity);
		// The guest is stored as the current user with id "1".
		assertEquals("1", MyApplaction.getInstance().getDB().getCurrentUser().getId());
		assertTrue(entry.isFinishing());
	}

	@Test
	public void refusedGuestLoginShowsTheServersMessageAndTheLoginScreen() {
		// With "guest" gone from the server's users, the login call is refused and the server's
		// message is expected as a toast.
		server.users.remove("guest");
		Activity entry = Robolectric.buildActivity(SelectEnterHomeWayActivity.class).setup().get();
		entry.findViewById(R.id.tv_touristsMode).performClick();
		// Polls until the login screen has been started, since the refusal arrives asynchronously.
		Device.waitFor(() -> {
			Intent next = Device.started();
			return next != null && next.getComponent().getClassName().endsWith("LoginNewActivity");
		});
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		assertNull(MyApplaction.getInstance().getDB().getCurrentUser());
	}

	@Test
	public void mainScreenHasItsFourTabsAndAsksAGuestToLogIn() {
		Activity entry = Robolectric.buildActivity(SelectEnterHomeWayActivity.class).setup().get();
		entry.findViewById(R.id.tv_touristsMode).performClick();
		MainAcitivity main = (MainAcitivity) Device.next();
		TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
		// Device.texts ends each tab label with a newline, giving the four labels in tab order.
		assertEquals("首页\n热度榜\n地图\n我的\n", Device.texts(tabs));
		WebView home = (WebView) main.findViewById(R.id.web_fragment_main);
		assertEquals("http://203.0.113.10/portal_new/public/", shadowOf(home).getLastLoadedUrl());

		// Tabs 1 and 2 are the hot list and the map; each needs a short idle before its content is
		// checked.
		tabs.getChildAt(1).performClick();
		Device.idle(100);
		assertTrue(shadowOf((WebView) main.findViewById(R.id.hot_webview)).getLastLoadedUrl().endsWith("/activity_index"));
		tabs.getChildAt(2).performClick();
		Device.idle(100);
		assertTrue(Device.texts(main.getWindow().getDecorView()).contains("当前城市：云南"));

		tabs.getChildAt(3).performClick();
		// A guest tapping the fourth tab gets a login prompt instead of that tab; its positive
		// button starts LoginNewActivity.
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还未登录，请先登录", shadowOf(login).getMessage());
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle(10);
		assertEquals(LoginNewActivity.class.getName(), Device.started().getComponent().getClassName());

		// A single back press only warns with a toast, so the activity is not expected to close
		// here.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}
}
