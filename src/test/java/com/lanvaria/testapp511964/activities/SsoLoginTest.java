/*
 * Checks the one-tap sign-in flows of the entry screen and the init screen against a fresh
 * in-process AppServer for each test. Each test sets up the phone-number app through
 * SsoApp.install with a number, with null, or not at all. It then builds an activity and waits in
 * nextScreen for the next activity the app starts. Finally it checks the screen reached, the
 * current user saved in the app's database, and which server paths were asked for, in
 * server.requests.
 */
package com.lanvaria.testapp511964.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.util.MyApplaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import host.AppServer;
import host.Device;
import host.SsoApp;

@RunWith(RobolectricTestRunner.class)
public class SsoLoginTest {

	/**
	 * A new instance per test. start() seeds users from server-data.json and sets the app.server
	 * system property to its address, and stop() clears that property again.
	 */
	private AppServer server;

	@Before
	public void startServer() throws Exception {
		// Must run before any activity is built, so the app's requests go to this server's
		// address.
		server = AppServer.start();
		// 不是第一次运行：入口页不再打开引导页
		RuntimeEnvironment.getApplication().getSharedPreferences("isFirstIn", 0).edit().putBoolean("isFirstIn", false).commit();
	}

	@After
	public void stopServer() {
		// Also clears the system property that start() set.
		server.stop();
	}

	/** Taps 自动登录 on a fresh entry screen and returns the screen that the app goes on to. */
	private String autoLogin() {
		Activity entry = Robolectric.buildActivity(SelectEnterHomeWayActivity.class).setup().get();
		entry.findViewById(R.id.tv_automaticLogin).performClick();
		return nextScreen();
	}

	private String nextScreen() {
		// A one-element array, because the lambda can only capture effectively final locals but
		// must hand the found intent back.
		final Intent[] next = new Intent[1];
		Device.waitFor(() -> {
			Device.idle(50);
			// The assignment inside the condition keeps the intent that ended the wait, so it can
			// be read after waitFor returns.
			return (next[0] = Device.started()) != null;
		});
		// The package prefix is cut off, which gives names like ".activities.MainAcitivity" as the
		// tests compare.
		return next[0].getComponent().getShortClassName();
	}

	@Test
	public void autoLoginSignsInTheUserOfThePhoneNumber() {
		SsoApp.install("13800000801");
		assertEquals(".activities.MainAcitivity", autoLogin());
		assertEquals("13800000801", MyApplaction.getInstance().getDB().getCurrentUser().getPhone());
		// The sign-in went through token validation and easyLogin, not through the password login.
		assertTrue(server.requests.containsAll(Arrays.asList("/api/tokenValidate", "/zuiyn/user_easyLogin")));
		assertFalse(server.requests.contains("/zuiyn/user_login"));
	}

	@Test
	public void autoLoginFallsBackToGuestWithoutToken() {
		// 没装一键登录应用：SDK 问过下载地址后失败
		assertEquals(".activities.MainAcitivity", autoLogin());
		assertEquals("暂时不能自动登录,进入游客模式", ShadowToast.getTextOfLatestToast());
		// Id "1" is the guest user the app falls back to.
		assertEquals("1", MyApplaction.getInstance().getDB().getCurrentUser().getId());
		assertTrue(server.requests.contains("/client/queryVersion"));

		// 装了，但取不到号
		SsoApp.install(null);
		// Same server as the first call, so requests still hold that call's paths. The absence
		// check below holds only because neither call validated a token.
		assertEquals(".activities.MainAcitivity", autoLogin());
		assertEquals("暂时不能自动登录,进入游客模式", ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests.contains("/api/tokenValidate"));
	}

	@Test
	public void autoLoginRegistersAnUnknownPhoneAndLogsItIn() {
		SsoApp.install("13900000000");
		assertEquals(".activities.MainAcitivity", autoLogin());
		// A user unknown to the server must end up registered and logged in under its phone
		// number.
		assertEquals("13900000000", MyApplaction.getInstance().getDB().getCurrentUser().getUserNO());
		// server.users is keyed by user name, which registration sets to the phone number here.
		JsonObject user = server.users.get("13900000000");
		// 密码和密保答案不是手机号
		assertNotEquals("13900000000", user.get("password").getAsString());
		assertNotEquals("13900000000", user.get("answer").getAsString());
	}

	@Test
	public void initRegistersAnUnknownPhoneAndLogsItIn() {
		SsoApp.install("13900000009");
		Robolectric.buildActivity(InitActivity.class).setup();
		assertEquals(".activities.MainAcitivity", nextScreen());
		// Compares the whole list in order, so any extra request fails the test: version check,
		// token check, isRegister, register, then easyLogin.
		assertEquals(Arrays.asList("/zuiyn/sys_getLatestVersion", "/api/tokenValidate", "/zuiyn/user_isRegister",
				"/zuiyn/user_register", "/zuiyn/user_easyLogin"), server.requests);
		assertEquals("13900000009", MyApplaction.getInstance().getDB().getCurrentUser().getUserNO());
		assertEquals("13900000009", server.users.get("13900000009").get("phone").getAsString());
		assertNotEquals("13900000009", server.users.get("13900000009").get("password").getAsString());
	}

	@Test
	public void initFallsBackToGuestAndARefusedLoginGoesToTheLoginScreen() {
		// null stands for an installed sign-in app that gives no number.
		SsoApp.install(null);
		Robolectric.buildActivity(InitActivity.class).setup();
		assertEquals(".activities.MainAcitivity", nextScreen());
		assertEquals("1", MyApplaction.getInstance().getDB().getCurrentUser().getId());

		// Users are keyed by userNO, so removing "guest" means the server no longer finds the
		// guest account, and the init screen must fall back to the login screen.
		server.users.remove("guest");
		Robolectric.buildActivity(InitActivity.class).setup();
		assertEquals(".activities.LoginActivity", nextScreen());
	}
}
