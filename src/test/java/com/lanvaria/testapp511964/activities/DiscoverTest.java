/*
 * Tests the discover, scan, shake, messages, map and about screens against a local AppServer. The
 * server is started fresh for each test, and a guest user with id 1 is stored before each one,
 * with the CityGeocoder shadow class installed. Fragments that belong to no tab set are hosted in
 * a bare FragmentActivity. Locations are faked through the last known GPS fix, and some tests
 * change server.data before a screen loads to alter what the server returns. Screens are mostly
 * checked by comparing Device.texts output with newline-separated strings, with the "返回\n" back
 * label removed first.
 */
package com.lanvaria.testapp511964.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.bean.UserInfo;
import com.lanvaria.testapp511964.fragment.FoundFragment;
import com.lanvaria.testapp511964.fragment.MapFragment;
import com.lanvaria.testapp511964.fragment.MessageFragment;
import com.lanvaria.testapp511964.util.MyApplaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import host.AppServer;
import host.CameraFeed;
import host.CityGeocoder;
import host.Device;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityGeocoder.class)
public class DiscoverTest {

	private AppServer server;

	@Before
	public void startServer() throws Exception {
		server = AppServer.start();
		// Only id and userNO are set; the id reappears as user.id=1 in event detail URLs.
		UserInfo guest = new UserInfo();
		guest.setId("1");
		guest.setUserNO("guest");
		MyApplaction.getInstance().getDB().insertCurrentUser(guest);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Discover and messages are in no tab set: a plain screen holds each fragment. */
	private static FragmentActivity host(Fragment fragment) {
		// executePendingTransactions makes the commit run at once, so the fragment's views exist
		// when callers look them up.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	/**
	 * Only the last known GPS fix is set and no updates are sent, so it must be called before the
	 * screen that reads it is built.
	 */
	private static void locateAt(double lat, double lgn) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lgn);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	@Test
	public void discoverListsTheAreasEventsAndOpensOne() {
		FragmentActivity host = host(new FoundFragment());
		final ListView list = (ListView) host.findViewById(R.id.messageList);
		// Waits for the two server events, then idles 100 ms before reading the texts.
		Device.waitFor(() -> list.getAdapter().getCount() == 2);
		Device.idle(100);
		assertEquals("发现\n扫一扫\n摇一摇\n滇池海鸥节\n石林火把节\n", Device.texts(host.getWindow().getDecorView()));
		// Clicks the second row (position 1, id 1); its detail URL carries activity id 302 and the
		// guest's user id 1.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity detail = Device.open(Device.started());
		assertTrue(detail instanceof HtmlViewActivity);
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("detail.html?activity.id=302&user.id=1"));
		WebView web = (WebView) detail.findViewById(R.id.webView);
		// A link clicked inside the detail page loads in the same WebView rather than starting a
		// new screen.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://203.0.113.10:8080/zuiyn/activity/map.html");
		assertEquals("http://203.0.113.10:8080/zuiyn/activity/map.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void scanReadsTheQrCodeInTheCameraFrame() throws Exception {
		FragmentActivity host = host(new FoundFragment());
		Activity shown = Device.open(scan(host, "最云南欢迎你"));
		assertTrue(shown instanceof SaoyisaoActivity);
		assertEquals("扫一扫\n最云南欢迎你\n", Device.texts(shown.findViewById(android.R.id.content)).replace("返回\n", ""));
		Intent browser = scan(host, "http://www.example.com/yn");
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/yn", browser.getDataString());
	}

	/** 扫一扫 on a QR code holding text; what the app starts with the result. */
	private static Intent scan(FragmentActivity host, String text) throws Exception {
		// Starts the capture screen for a result, feeds it a QR image and requires it to finish.
		// The result is then handed back to the host, which shows plain text in SaoyisaoActivity
		// and turns a URL into an ACTION_VIEW intent.
		host.findViewById(R.id.saoyisao_ll).performClick();
		Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
		Activity capture = Device.open(request);
		CameraFeed.showQrCode(capture, text);
		assertTrue(capture.isFinishing());
		// Delivers the capture screen's result code and intent to the host in the way
		// onActivityResult receives them.
		shadowOf(host).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		return Device.started();
	}

	@Test
	public void shakeShowsTheNearestEventAndItsDistance() {
		// With this fix the nearest event is 翠湖赏荷 at 1 km; the second fix below expects 222 m, so
		// short distances are shown in metres.
		locateAt(25.0400, 102.7100);
		Activity shake = Robolectric.buildActivity(YaoyiyaoEventsActivity.class).setup().get();
		Device.waitFor(() -> Device.texts(shake.getWindow().getDecorView()).contains("公里"));
		assertEquals("摇一摇\n翠湖赏荷\n距离1公里\n翠湖赏荷：七月荷花开\n", Device.texts(shake.findViewById(android.R.id.content)).replace("返回\n", ""));
		// The first click on DetailIV hides the description line; the second click comes before
		// opening the details.
		shake.findViewById(R.id.DetailIV).performClick();
		assertEquals("摇一摇\n翠湖赏荷\n距离1公里\n", Device.texts(shake.findViewById(android.R.id.content)).replace("返回\n", ""));
		shake.findViewById(R.id.DetailIV).performClick();
		shake.findViewById(R.id.tx_details).performClick();
		Activity detail = Device.open(Device.started());
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl().contains("activity.id=401&"));

		locateAt(26.8700, 100.2300);
		Activity near = Robolectric.buildActivity(YaoyiyaoEventsActivity.class).setup().get();
		Device.waitFor(() -> Device.texts(near.getWindow().getDecorView()).contains("古城纳西古乐\n距离222米\n"));
	}

	@Test
	public void messagesListAndOpenOne() {
		FragmentActivity host = host(new MessageFragment());
		final ListView list = (ListView) host.findViewById(R.id.messageList);
		Device.waitFor(() -> list.getAdapter().getCount() == 2);
		Device.idle(100);
		assertTrue(Device.texts(list).startsWith("欢迎使用\n2016-07-01 09:00\n欢迎来到最云南\n活动提醒\n"));
		// The row's own click opens the detail, unlike discover, which uses performItemClick.
		list.getChildAt(1).performClick();
		Activity detail = Device.open(Device.started());
		assertTrue(detail instanceof MessageDetailActivity);
		assertEquals("消息详情\n2016-07-02 18:30\n石林火把节今晚开幕\n", Device.texts(detail.findViewById(android.R.id.content)).replace("返回\n", ""));
	}

	@Test
	public void withNothingToShowEachScreenSaysSo() {
		// Empties all three lists before any screen loads, so each screen receives nothing and
		// shows its own empty toast.
		JsonObject discover = server.data.getAsJsonObject("discover");
		for (String key : new String[] { "found", "events", "messages" }) {
			discover.add(key, new JsonArray());
		}
		host(new FoundFragment());
		Device.waitToast("该地区暂无活动");
		host(new MessageFragment());
		Device.waitToast("暂无消息");
		Robolectric.buildActivity(YaoyiyaoEventsActivity.class).setup();
		Device.waitToast("附近没有活动");
	}

	@Test
	public void mapTabShowsTheLocatedCity() {
		locateAt(25.0400, 102.7100);
		assertEquals("当前城市：昆明市", mapTab());
	}

	@Test
	public void mapTabShowsTheProvinceWithoutAFix() {
		// With no fix set, the province is shown instead of a city.
		assertEquals("当前城市：云南", mapTab());
	}

	private static String mapTab() {
		FragmentActivity host = host(new MapFragment());
		Device.idle(100);
		return ((TextView) host.findViewById(R.id.location)).getText().toString();
	}

	@Test
	public void aboutChecksForANewVersion() {
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("关于\n版本 1.0\n检查更新\n", Device.texts(about.findViewById(android.R.id.content)).replace("返回\n", ""));
		about.findViewById(R.id.update_vision_btn).performClick();
		Device.waitToast("已经是最新版本了");

		// Raising versionCode to 2 makes the next check offer an update. The negative button then
		// starts a view intent for the app-2.0.apk file under server.base.
		JsonObject version = server.data.getAsJsonObject("version");
		version.addProperty("versionCode", 2);
		version.addProperty("versionName", "2.0");
		about.findViewById(R.id.update_vision_btn).performClick();
		Device.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本提示", shadowOf(dialog).getTitle().toString());
		assertEquals("版本 2.0", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling with 0 runs the queued work so the started intent is recorded before it is read.
		Device.idle(0);
		assertEquals(server.base + "/files/app-2.0.apk", Device.started().getDataString());
	}
}
