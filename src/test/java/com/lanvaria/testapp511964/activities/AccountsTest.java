/*
 * Drives the account screens end to end under Robolectric against an AppServer started for each
 * test that holds users and sent SMS codes: logging in on two login screens, registering by SMS
 * code or security question, resetting and changing passwords, editing the profile, setting the
 * avatar and logging out. Most tests seed their own user on the server, often mark it current in
 * the app database with logInAs, then click views and check toasts, started screens and server
 * state.
 */
package com.lanvaria.testapp511964.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.bean.UserInfo;
import com.lanvaria.testapp511964.util.MD5;
import com.lanvaria.testapp511964.util.MyApplaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import host.AppServer;
import host.Device;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * Set in startServer before each test; tests read its users map, its data holding sent SMS
	 * codes, its recorded request paths and its base address.
	 */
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
	public void logInWithNameAndPassword() {
		user("13800000001", "abc123");
		Activity login = open(LoginNewActivity.class);
		// Empty-field checks show their toast right after the click, while server answers are
		// awaited with Device.waitToast.
		click(login, R.id.btn_login);
		assertEquals("用户名不能为空", toast());
		type(login, R.id.et_userName, "13800000001");
		click(login, R.id.btn_login);
		assertEquals("密码不能为空", toast());
		type(login, R.id.et_pwd, "wrong1");
		click(login, R.id.btn_login);
		Device.waitToast("密码错误");
		type(login, R.id.et_pwd, "abc123");
		click(login, R.id.btn_login);
		Device.waitToast("登录成功");
		// A plain login opens the main screen and stores the user as current in the app database.
		assertEquals(MainAcitivity.class.getName(), startedScreen());
		assertEquals("13800000001", current().getUserNO());

		// 从内容页来的（带 url）登录后回到那一页
		Activity back = Robolectric.buildActivity(LoginNewActivity.class,
				new Intent().putExtra("url", "http://203.0.113.10/portal_new/public/")).setup().get();
		// With a url extra the screen finishes itself and Device.started stays null, so no main
		// screen opens on this path.
		type(back, R.id.et_userName, "13800000001");
		type(back, R.id.et_pwd, "abc123");
		click(back, R.id.btn_login);
		Device.waitFor(back::isFinishing);
		assertNull(Device.started());
	}

	@Test
	public void logInOnTheOlderScreen() {
		user("13800000002", "abc123");
		Activity login = open(LoginActivity.class);
		type(login, R.id.edit_username, "13800000002");
		click(login, R.id.btn_login);
		assertEquals("密码不能为空", toast());
		type(login, R.id.edit_psd, "abc123");
		click(login, R.id.btn_login);
		// On success this screen finishes itself as well as opening the main screen.
		Device.waitFor(login::isFinishing);
		assertEquals(MainAcitivity.class.getName(), startedScreen());
	}

	@Test
	public void registerWithSmsCodeThenLogIn() {
		Activity entry = open(LoginNewActivity.class);
		click(entry, R.id.btn_register);
		Activity reg = Device.next();
		assertEquals("注册", text(reg, R.id.tv_title));
		// Both buttons demand a phone number before anything is sent.
		click(reg, R.id.btn_getCode);
		assertEquals("请输入手机号", toast());
		click(reg, R.id.btn_finish);
		assertEquals("请输入手机号", toast());
		type(reg, R.id.et_phoneNum, "13800000003");
		click(reg, R.id.btn_getCode);
		// Asking for a code swaps the button for the countdown view until the countdown ends.
		assertEquals(View.GONE, reg.findViewById(R.id.btn_getCode).getVisibility());
		assertEquals(View.VISIBLE, reg.findViewById(R.id.cv_flashSale).getVisibility());
		click(reg, R.id.btn_finish);
		assertEquals("请输入验证码", toast());
		// A wrong code is rejected at once, before the password fields are looked at.
		type(reg, R.id.et_code, "x");
		click(reg, R.id.btn_finish);
		assertEquals("请输入正确的验证码", toast());
		type(reg, R.id.et_code, code("13800000003"));
		click(reg, R.id.btn_finish);
		assertEquals("密码不能为空", toast());
		type(reg, R.id.et_pwd, "abc123");
		type(reg, R.id.et_conPwd, "abc124");
		click(reg, R.id.btn_finish);
		assertEquals("确认密码和密码必须保持一致", toast());
		// The all-digit 123456 must be refused with the format message even though both fields
		// match.
		type(reg, R.id.et_pwd, "123456");
		type(reg, R.id.et_conPwd, "123456");
		click(reg, R.id.btn_finish);
		assertEquals("请输入正确格式的密码", toast());
		type(reg, R.id.et_pwd, "abc123");
		type(reg, R.id.et_conPwd, "abc123");
		click(reg, R.id.btn_finish);
		Device.waitToast("注册成功");
		assertTrue(reg.isFinishing());

		// The new account can log in with the password just set.
		assertEquals("登录成功", logIn("13800000003", "abc123"));

		// 注册过的手机号不能再注册
		user("13800000013", "abc123");
		// The number was seeded on the server just above, so registration must end with the
		// already-registered toast.
		Activity again = open(RegisterActivity.class);
		type(again, R.id.et_phoneNum, "13800000013");
		click(again, R.id.btn_getCode);
		type(again, R.id.et_code, code("13800000013"));
		type(again, R.id.et_pwd, "abc123");
		type(again, R.id.et_conPwd, "abc123");
		click(again, R.id.btn_finish);
		Device.waitToast("该手机号已注册");

		// 倒计时结束，按钮回来
		Device.idle(61000);
		// After 61 seconds of clock time the countdown must be over and the code button visible
		// again.
		assertEquals(View.VISIBLE, again.findViewById(R.id.btn_getCode).getVisibility());
	}

	@Test
	public void registerWithSecurityQuestion() {
		Activity entry = open(LoginActivity.class);
		click(entry, R.id.img_register);
		Activity reg = Device.next();
		Spinner questions = (Spinner) reg.findViewById(R.id.spinner);
		// The spinner fills asynchronously, so the test waits for its three entries.
		Device.waitFor(() -> questions.getCount() == 3);
		click(reg, R.id.code_btn);
		assertEquals("手机号为空", toast());
		type(reg, R.id.edit_user, "13800000004");
		click(reg, R.id.code_btn);
		// Once the server has recorded the SMS and a short idle passes, the code button must read
		// 59 seconds.
		Device.waitFor(() -> sms("13800000004") != null);
		Device.idle(10);
		assertEquals("59秒", ((TextView) reg.findViewById(R.id.code_btn)).getText().toString());
		click(reg, R.id.btn_register);
		assertEquals("验证码输入错误", toast());
		type(reg, R.id.edit_code, code("13800000004"));
		type(reg, R.id.edit_psd, "abc123");
		click(reg, R.id.btn_register);
		assertEquals("密码输入不一致", toast());
		type(reg, R.id.edit_secpsd, "abc123");
		click(reg, R.id.btn_register);
		assertEquals("问题答案不能为空", toast());
		// The second entry is the question the saved user must carry, checked against the server
		// below.
		questions.setSelection(1);
		Device.idle(100);
		type(reg, R.id.edit_answer, "昆明");
		click(reg, R.id.btn_register);
		Device.waitToast("注册成功");
		assertEquals(LoginActivity.class.getName(), startedScreen());
		// The server stores the chosen question text and the answer on the new user.
		JsonObject user = server.users.get("13800000004");
		assertEquals("您的出生地是？", user.get("question").getAsString());
		assertEquals("昆明", user.get("answer").getAsString());
	}

	@Test
	public void findThePasswordWithSmsCode() {
		user("13800000005", "abc123");
		Activity entry = open(LoginNewActivity.class);
		click(entry, R.id.btn_forgotPwd);
		Activity first = Device.next();
		// A seven-digit number counts as no number, so the same phone-number toast appears.
		type(first, R.id.input_phone_num, "1380000");
		click(first, R.id.btn_getCode_view);
		assertEquals("请输入手机号", toast());
		type(first, R.id.input_phone_num, "13800000005");
		click(first, R.id.btn_getCode_view);
		click(first, R.id.btn_next_view);
		assertEquals("请输入正确的验证码", toast());
		type(first, R.id.et_verify_code, code("13800000005"));
		click(first, R.id.btn_next_view);
		// The first step hands the verified number to the next screen in the phoneNum extra.
		Intent next = Device.started();
		assertEquals("13800000005", next.getStringExtra("phoneNum"));
		Activity finish = Device.open(next);
		click(finish, R.id.tv_finish);
		assertEquals("密码不能为空", toast());
		type(finish, R.id.input_pwd, "xyz789");
		type(finish, R.id.input_pwd_sure, "xyz788");
		click(finish, R.id.tv_finish);
		assertEquals("输入的密码不一致", toast());
		// A password containing a space must fail the format check.
		type(finish, R.id.input_pwd, "xyz 78");
		type(finish, R.id.input_pwd_sure, "xyz 78");
		click(finish, R.id.tv_finish);
		assertEquals("请输入正确格式的密码", toast());
		type(finish, R.id.input_pwd, "xyz789");
		type(finish, R.id.input_pwd_sure, "xyz789");
		click(finish, R.id.tv_finish);
		Device.waitToast("密码重置成功");
		assertTrue(finish.isFinishing());
		// After the reset the old password is refused and the new one accepted.
		assertEquals("密码错误", logIn("13800000005", "abc123"));
		assertEquals("登录成功", logIn("13800000005", "xyz789"));
	}

	@Test
	public void findThePasswordOnTheOlderScreen() {
		user("13800000006", "abc123");
		Activity entry = open(LoginActivity.class);
		click(entry, R.id.img_forgetpsd);
		Activity find = Device.next();
		click(find, R.id.code_btn);
		assertEquals("手机号为空", toast());
		// Checks run in a fixed order, name, password, confirmation, then code, each stopping at
		// the first failure.
		click(find, R.id.btn_submit);
		assertEquals("用户名不能为空", toast());
		type(find, R.id.edit_user, "13800000006");
		click(find, R.id.btn_submit);
		assertEquals("密码不能为空", toast());
		type(find, R.id.edit_psd, "xyz789");
		click(find, R.id.btn_submit);
		assertEquals("密码输入不一致", toast());
		type(find, R.id.edit_secpsd, "xyz789");
		click(find, R.id.btn_submit);
		assertEquals("验证码不能为空", toast());
		click(find, R.id.code_btn);
		type(find, R.id.edit_code, "000000x");
		click(find, R.id.btn_submit);
		assertEquals("验证码错误", toast());
		type(find, R.id.edit_code, code("13800000006"));
		click(find, R.id.btn_submit);
		Device.waitToast("密码重置成功");
		assertTrue(find.isFinishing());
		assertEquals("登录成功", logIn("13800000006", "xyz789"));
	}

	@Test
	public void changeThePasswordFromMine() {
		logInAs(user("13800000007", "abc123"));
		Activity main = myTab();
		click(main, R.id.change_password);
		Activity change = Device.next();
		click(change, R.id.tv_finish_modify);
		assertEquals("原密码不能为空", toast());
		type(change, R.id.et_old_pwd, "abc124");
		// The wrong old password is reported immediately, without waiting for a reply.
		click(change, R.id.tv_finish_modify);
		assertEquals("原密码不正确", toast());
		type(change, R.id.et_old_pwd, "abc123");
		click(change, R.id.tv_finish_modify);
		assertEquals("新密码不能为空", toast());
		type(change, R.id.et_new_pwd, "xyz789");
		type(change, R.id.et_pwd_sure, "xyz780");
		click(change, R.id.tv_finish_modify);
		assertEquals("输入的密码不一致", toast());
		// Digits only fail the format rule here too.
		type(change, R.id.et_new_pwd, "789789");
		type(change, R.id.et_pwd_sure, "789789");
		click(change, R.id.tv_finish_modify);
		assertEquals("请输入正确格式的密码", toast());
		type(change, R.id.et_new_pwd, "xyz789");
		type(change, R.id.et_pwd_sure, "xyz789");
		click(change, R.id.tv_finish_modify);
		Device.waitToast("密码修改成功");
		assertEquals("登录成功", logIn("13800000007", "xyz789"));
	}

	@Test
	public void changeThePasswordWithTheSecurityAnswer() {
		JsonObject user = user("13800000008", "abc123");
		user.addProperty("question", "您的出生地是？");
		user.addProperty("answer", "昆明");
		logInAs(user);
		Activity change = open(ModifyPwdActivity.class);
		// The screen shows the question stored on the current user.
		assertEquals("您的出生地是？", text(change, R.id.question));
		click(change, R.id.btn_submit);
		assertEquals("旧密码不能为空", toast());
		type(change, R.id.edit_old_pwd, "abc123");
		click(change, R.id.btn_submit);
		assertEquals("新密码不能为空", toast());
		type(change, R.id.edit_psd, "xyz789");
		click(change, R.id.btn_submit);
		assertEquals("问题答案不能为空", toast());
		type(change, R.id.edit_answer, "大理");
		click(change, R.id.btn_submit);
		assertEquals("新密码输入不一致", toast());
		type(change, R.id.edit_secpsd, "xyz789");
		click(change, R.id.btn_submit);
		// Unlike the field checks above, which toast at once, the wrong answer only shows after a
		// wait.
		Device.waitToast("问题答案不正确");
		type(change, R.id.edit_answer, "昆明");
		click(change, R.id.btn_submit);
		Device.waitToast("密码修改成功");
		assertTrue(change.isFinishing());
		// The server keeps the MD5 hex of the new password, the same form user() seeds.
		assertEquals(MD5.getMD5Code("xyz789"), server.users.get("13800000008").get("password").getAsString());
	}

	@Test
	public void editTheProfileOnMine() {
		JsonObject user = user("13800000009", "abc123");
		user.addProperty("nickName", "小明");
		// Gender 1 shows as female on the toggle, and one click must store 0.
		user.addProperty("gender", "1");
		user.addProperty("signed", "你好");
		logInAs(user);
		Activity main = myTab();
		assertEquals("小明", text(main, R.id.user_name));
		assertEquals("你好", text(main, R.id.content_signature));
		ToggleButton gender = (ToggleButton) main.findViewById(R.id.toggleButton_choose);
		assertEquals("女", gender.getText().toString());
		click(main, R.id.choose_Button);
		type(main, R.id.user_name, "小红");
		type(main, R.id.content_signature, "云南好");
		click(main, R.id.save_info);
		Device.waitToast("个人资料修改成功");
		// The save finishes asynchronously; the test waits for the server record before checking
		// the local current user.
		Device.waitFor(() -> "云南好".equals(user.get("signed").getAsString()));
		UserInfo stored = current();
		assertEquals("小红", stored.getNickName());
		assertEquals("0", stored.getGender());
		assertEquals("云南好", stored.getSigned());

		// 游客点“我的”先要登录
		logInAs(server.users.get("guest"));
		// The guest record comes from the server's seed data and stands as current user here.
		Activity guest = Robolectric.buildActivity(MainAcitivity.class).setup().get();
		clickTab(guest);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还未登录，请先登录", shadowOf(dialog).getMessage().toString());
		// Pressing the positive button is what must open the new login screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginNewActivity.class.getName(), startedScreen());
	}

	@Test
	public void editTheProfileOnTheOlderScreens() {
		JsonObject user = user("13800000010", "abc123");
		user.addProperty("gender", "1");
		logInAs(user);
		Activity info = open(AccountInfoActivity.class);
		click(info, R.id.nick_name_layout);
		// The edit screen is opened for a result, so the info screen shows new values only once
		// receiveResult delivers it.
		Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
		Activity modify = Device.open(edit);
		assertTrue(((RadioButton) modify.findViewById(R.id.female)).isChecked());
		type(modify, R.id.edit_nick_name, "阿诗玛");
		type(modify, R.id.edit_content, "石林");
		click(modify, R.id.btn_modify);
		Device.waitToast("个人信息修改成功");
		assertTrue(modify.isFinishing());
		Device.waitFor(() -> "石林".equals(user.get("signed").getAsString()));
		shadowOf(info).receiveResult(edit, Activity.RESULT_OK, null);
		assertEquals("阿诗玛", text(info, R.id.nickname_tv));
		// This screen shows the raw gender value rather than a label.
		assertEquals("1", text(info, R.id.sex_tv));
	}

	@Test
	public void setTheAvatarFromTheGallery() throws Exception {
		logInAs(user("13800000011", "abc123"));
		Activity main = myTab();
		// These exact bytes must come back when the stored head url is downloaded.
		byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		pickAvatar(main, R.id.head_portrait, bytes);
		Device.waitToast("头像设置成功");
		String headUrl = current().getHeadUrl();
		assertTrue(headUrl.startsWith(server.base));
		assertTrue(Arrays.equals(bytes, download(headUrl)));

		// 旧的账号页也一样
		Activity info = open(AccountInfoActivity.class);
		byte[] other = {(byte) 0xFF, (byte) 0xD8, 9, 9};
		pickAvatar(info, R.id.avatar_iv, other);
		// Waiting for the head url to change is needed because the toast text would still match
		// the first upload.
		Device.waitFor(() -> !headUrl.equals(current().getHeadUrl()));
		assertEquals("头像设置成功", toast());
		assertTrue(Arrays.equals(other, download(current().getHeadUrl())));
	}

	@Test
	public void aPictureThatIsGoneIsNotUploaded() throws Exception {
		logInAs(user("13800000013", "abc123"));
		Activity main = myTab();
		click(main, R.id.head_portrait);
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		// Nothing backs this content Uri, so the path lookup yields nothing and no upload request
		// may reach the server.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Device.idle(100);
		// server.requests holds request paths; the upload path must be absent.
		assertFalse(server.requests.contains("/zuiyn/user_upload"));
	}

	// 点头像，选“从相册选择”，相册交回一张图片
	private static void pickAvatar(Activity screen, int avatar, byte[] bytes) throws Exception {
		click(screen, avatar);
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Naming the file by its length gives the two uploads in one test different files.
		File picture = new File(screen.getCacheDir(), bytes.length + ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(bytes);
		}
		// A file Uri lets FileUtils.getPath return the path directly.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	@Test
	public void logOut() {
		logInAs(user("13800000012", "abc123"));
		Activity main = myTab();
		click(main, R.id.exit_account);
		assertTrue(main.isFinishing());
		// Logging out from Mine closes the main screen and opens the home-entry choice.
		assertEquals(SelectEnterHomeWayActivity.class.getName(), startedScreen());

		Activity info = open(AccountInfoActivity.class);
		click(info, R.id.out_login_btn);
		// The older screen also clears the current user from the app database.
		assertNull(current());
		assertEquals(LoginActivity.class.getName(), startedScreen());
		assertTrue(info.isFinishing());
	}

	// 服务器上注册过的用户（密码存摘要）
	private JsonObject user(String phone, String password) {
		// Copying the seeded guest supplies every field, then the identity fields are overwritten;
		// the id is 100 plus the user count before adding, e.g. 101 when only the guest exists.
		JsonObject user = server.users.get("guest").deepCopy();
		user.addProperty("id", String.valueOf(100 + server.users.size()));
		user.addProperty("userNO", phone);
		user.addProperty("phone", phone);
		user.addProperty("nickName", phone);
		user.addProperty("password", MD5.getMD5Code(password));
		server.users.put(phone, user);
		return user;
	}

	private static void logInAs(JsonObject user) {
		// Writes the user straight into the app database as current user, skipping the login
		// screen.
		MyApplaction.getInstance().getDB().insertCurrentUser(new Gson().fromJson(user, UserInfo.class));
	}

	private static UserInfo current() {
		return MyApplaction.getInstance().getDB().getCurrentUser();
	}

	// 手机收到的验证码（等应用也收到应答）
	private String code(String phone) {
		// After the SMS appears, a further 300 ms of wall-clock time passes before the code is
		// read.
		Device.waitFor(() -> sms(phone) != null);
		long until = System.currentTimeMillis() + 300;
		Device.waitFor(() -> System.currentTimeMillis() > until);
		return sms(phone);
	}

	private String sms(String phone) {
		// Sent codes live under accounts.sms in the server data, keyed by phone; null means none
		// has been sent yet.
		JsonObject sent = server.data.getAsJsonObject("accounts").getAsJsonObject("sms");
		return sent.has(phone) ? sent.get(phone).getAsString() : null;
	}

	private static String logIn(String name, String password) {
		// Resetting first makes the wait below end only on a toast from this login.
		ShadowToast.reset();
		Activity login = open(LoginNewActivity.class);
		type(login, R.id.et_userName, name);
		type(login, R.id.et_pwd, password);
		click(login, R.id.btn_login);
		Device.waitFor(() -> toast() != null);
		return toast();
	}

	// 应用接着打开的页面
	private static String startedScreen() {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand the found intent out.
		Device.waitFor(() -> (next[0] = Device.started()) != null);
		return next[0].getComponent().getClassName();
	}

	// 主页点“我的”
	private static Activity myTab() {
		Activity main = Robolectric.buildActivity(MainAcitivity.class).setup().get();
		clickTab(main);
		// A short idle lets the tab's content load before the caller inspects it.
		Device.idle(100);
		return main;
	}

	/**
	 * Index 3 is the fourth tab, the Mine tab that myTab and the guest check need.
	 */
	private static void clickTab(Activity main) {
		((TabWidget) main.findViewById(android.R.id.tabs)).getChildAt(3).performClick();
	}

	private static Activity open(Class<? extends Activity> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/**
	 * setText replaces the whole field, so a retyped value does not append to the old one.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * performClick runs the view's click listener synchronously on the test thread.
	 */
	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static byte[] download(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads byte by byte until -1, which is enough for the few bytes a test uploads.
			for (int b; (b = in.read()) >= 0; ) {
				out.write(b);
			}
			return out.toByteArray();
		}
	}
}
