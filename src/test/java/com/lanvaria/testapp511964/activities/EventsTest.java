/*
 * Robolectric tests that open the channel, category and event detail screens, the sign-up screen,
 * the custom channel picker and the Image Yunnan web pages against a local AppServer started and
 * stopped around each test. Most tests first call ContentPagesTest.logIn, with "2" for a signed-in
 * user and "1" where a guest is wanted, so the user id then shows up in detail and share
 * addresses. Screens are opened with Device.open from intents built on the application, or from
 * the intent the previous screen started. Results are read back from toasts, view text,
 * ShareSDK.lastShare and server.data, which shows what the server stored.
 */
package com.lanvaria.testapp511964.activities;

import static com.lanvaria.testapp511964.activities.ContentPagesTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.util.MyApplaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import cn.sharesdk.framework.ShareSDK;
import host.AppServer;
import host.Device;

/** 频道 → 活动 → 详情，自定义频道，报名，影像云南的资讯和作品 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	/**
	 * Replaced for each test, so sign-ups and praises stored in server.data last only for one
	 * test.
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

	/**
	 * The view must be a TextView; any other view fails with a ClassCastException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Built on the application context, so any screen can be opened without a running activity.
	 */
	private static Intent intent(Class<?> screen) {
		return new Intent(MyApplaction.getInstance(), screen);
	}

	@Test
	public void channelsLeadToEventsAndTheirDetail() {
		// User id 2 is carried into the detail and share addresses checked below.
		logIn("2");
		Activity levels = Device.open(intent(CultureSecondLevelActivity.class).putExtra("ChannelId", "culture").putExtra("title", "文化"));
		LinearLayout rows = (LinearLayout) levels.findViewById(R.id.levels);
		// The level rows load asynchronously; two rows are expected.
		Device.waitFor(() -> rows.getChildCount() == 2);
		assertEquals("返回\n文化\n评选\n食品\n", Device.texts(levels.getWindow().getDecorView()));
		// The second row opens the category list whose title is "小吃".
		rows.getChildAt(1).performClick();

		Activity category = Device.next();
		assertEquals("小吃", text(category, R.id.category_title));
		assertEquals(2, ((LinearLayout) category.findViewById(R.id.viewGroup)).getChildCount());
		ListView list = (ListView) category.findViewById(R.id.listview);
		Device.waitFor(() -> list.getCount() == 2);
		// The extra idle lets the rows lay out, so getChildAt returns views before their text is
		// read.
		Device.idle(100);
		// Each row reads as the event's name followed by its praise count.
		assertEquals("过桥米线品鉴会\n1\n", Device.texts(list.getChildAt(0)));
		assertEquals("鲜花饼评选\n0\n", Device.texts(list.getChildAt(1)));
		// Tapping row 0 starts the detail screen with a url carrying activityId=a1 and userid=2.
		list.performItemClick(list.getChildAt(0), 0, 0);

		Intent detail = Device.started();
		assertEquals("http://203.0.113.10:8080/zuiyn/activity/detail.html?activityId=a1&userid=2", detail.getStringExtra("url"));
		// The started intent is not run by Robolectric, so the test opens it itself.
		Activity page = Device.open(detail);
		assertEquals(detail.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
		assertEquals("过桥米线品鉴会", text(page, R.id.titleTV));
		// The praise count starts at "1" once loaded; one accepted praise makes it "2", and later
		// refused praise and favour leave it at "2".
		Device.waitFor(() -> "1".equals(text(page, R.id.praise)));
		page.findViewById(R.id.praise).performClick();
		Device.waitToast("操作成功！");
		assertEquals("2", text(page, R.id.praise));
		page.findViewById(R.id.praise).performClick();
		Device.waitToast("您已经赞过了");
		page.findViewById(R.id.favor).performClick();
		Device.waitToast("操作成功！");
		page.findViewById(R.id.favor).performClick();
		Device.waitToast("您已经收藏过了");
		assertEquals("2", text(page, R.id.praise));

		// The shared address carries activityId and userid, and the title is the event's name.
		page.findViewById(R.id.share).performClick();
		assertEquals("http://203.0.113.1:8080/zuiyn/activity/share.html?activityId=a1&userid=2", ShareSDK.lastShare.getUrl());
		assertEquals("过桥米线品鉴会", ShareSDK.lastShare.getTitle());
		// Back returns praiseNum "2" and position "0", the row tapped earlier, so the list can
		// update that row.
		page.findViewById(R.id.back_RL).performClick();
		assertEquals("2", shadowOf(page).getResultIntent().getStringExtra("praiseNum"));
		assertEquals("0", shadowOf(page).getResultIntent().getStringExtra("position"));
	}

	@Test
	public void signUpAsksForTheEventsFieldsOnce() {
		logIn("2");
		// The category list is opened directly with parallel titles and ids lists, one category
		// each.
		Activity list = Device.open(intent(CategoryInfoActivity.class).putStringArrayListExtra("titles", new ArrayList<>(Arrays.asList("小吃")))
				.putStringArrayListExtra("ids", new ArrayList<>(Arrays.asList("food-snack"))));
		ListView rows = (ListView) list.findViewById(R.id.listview);
		Device.waitFor(() -> rows.getCount() == 2);
		Device.idle(100);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Activity page = Device.open(Device.started());
		page.findViewById(R.id.btn_sign).performClick();

		Activity sign = Device.next();
		// Name and phone are asked for and the work name is hidden, so the event decides which
		// fields show.
		assertEquals(View.VISIBLE, sign.findViewById(R.id.name).getVisibility());
		assertEquals(View.VISIBLE, sign.findViewById(R.id.phone).getVisibility());
		assertEquals(View.GONE, sign.findViewById(R.id.workname).getVisibility());
		// An empty form is refused with a toast and the screen stays open.
		sign.findViewById(R.id.btn_sign).performClick();
		Device.waitToast("请填写完整的报名信息");
		assertFalse(sign.isFinishing());
		((EditText) sign.findViewById(R.id.name)).setText("张三");
		((EditText) sign.findViewById(R.id.phone)).setText("13800000002");
		sign.findViewById(R.id.btn_sign).performClick();
		Device.waitToast("报名成功");
		assertTrue(sign.isFinishing());
		// The first activity's first stored signup must hold the name entered.
		JsonObject signup = server.data.getAsJsonObject("content").getAsJsonArray("activities").get(0).getAsJsonObject()
				.getAsJsonArray("signups").get(0).getAsJsonObject();
		assertEquals("张三", signup.get("name").getAsString());

		// Reopened with the same extras, a second identical sign-up is refused by the server.
		Activity again = Device.open(new Intent(page, SignActivity.class).putExtras(sign.getIntent()));
		((EditText) again.findViewById(R.id.name)).setText("张三");
		((EditText) again.findViewById(R.id.phone)).setText("13800000002");
		again.findViewById(R.id.btn_sign).performClick();
		Device.waitToast("您已经报过名了");

		// With no extras the sign-up screen has no event, and submitting reports that the event
		// does not exist.
		Activity none = Device.open(intent(SignActivity.class));
		none.findViewById(R.id.btn_sign).performClick();
		Device.waitToast("活动不存在");
	}

	@Test
	public void customChannelsKeepTheChosenTags() {
		// muList is static on MyApplaction, so it is cleared to keep an earlier test's choices
		// out.
		MyApplaction.muList.clear();
		Activity custom = Device.open(intent(CustomActivity.class));
		GridView grid = (GridView) custom.findViewById(R.id.gridview);
		Device.waitFor(() -> grid.getAdapter() != null);
		Device.idle(100);
		assertEquals("自定义+", text(custom, R.id.titleTV));
		// Taps item 0, item 1, then item 0 again: the second tap on 0 undoes the first, leaving
		// only item 1 chosen.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		custom.findViewById(R.id.btn_sure).performClick();
		assertTrue(custom.isFinishing());
		assertEquals(1, MyApplaction.muList.size());
		assertEquals("最佳伴手礼", MyApplaction.muList.get(0).getName());

		Activity again = Device.open(intent(CustomActivity.class));
		GridView chosen = (GridView) again.findViewById(R.id.gridview);
		Device.waitFor(() -> chosen.getAdapter() != null);
		Device.idle(100);
		// Reopened, the picker shows item 0 with the normal background and item 1 with the pressed
		// one, so the saved choice is shown.
		assertEquals(R.drawable.custom_bg_normal, shadowOf(chosen.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.custom_bg__pressl, shadowOf(chosen.getChildAt(1).getBackground()).getCreatedFromResId());
	}

	@Test
	public void imageYunnanPraisesAndCollectsNewsAndWorks() {
		logIn("2");
		// "prasiseCount" is the key the screen reads, and "status" fills the right title text.
		String url = "http://203.0.113.1:8080/zuiyn/yxyn/detail.html?activityId=y1";
		Activity page = Device.open(intent(WebActivity1.class).putExtra("url", url).putExtra("id", "y1")
				.putExtra("title", "影像云南摄影赛").putExtra("prasiseCount", "0").putExtra("status", "进行中"));
		WebView web = (WebView) page.findViewById(R.id.web);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals("进行中", text(page, R.id.right_tv));
		page.findViewById(R.id.praise).performClick();
		Device.waitToast("点赞成功");
		Device.waitFor(() -> "1".equals(text(page, R.id.praise)));
		page.findViewById(R.id.praise).performClick();
		Device.waitToast("您已经赞过了");

		// 资讯：不能点赞，可以收藏
		String news = "http://203.0.113.1:8080/zuiyn/yxyn/news.html?newsId=n5";
		// Calling the WebView client directly stands for a link tapped inside the page; a news
		// address hides the praise button.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, news);
		assertEquals(news, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, page.findViewById(R.id.praise).getVisibility());
		page.findViewById(R.id.favor).performClick();
		Device.waitToast("收藏成功");
		page.findViewById(R.id.favor).performClick();
		Device.waitToast("您已经收藏过了");

		// 作品：点赞得到它自己的赞数，分享带上用户
		String work = "http://203.0.113.1:8080/zuiyn/yxyn/work.html?writingId=w7";
		// For a work address the praise count is loaded for the work itself and starts at "0", not
		// the event's count.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, work);
		Device.waitFor(() -> "0".equals(text(page, R.id.praise)));
		page.findViewById(R.id.praise).performClick();
		Device.waitToast("点赞成功");
		Device.waitFor(() -> "1".equals(text(page, R.id.praise)));
		page.findViewById(R.id.share).performClick();
		// The share address is the work address with &userid=2 appended.
		assertEquals(work + "&userid=2", ShareSDK.lastShare.getUrl());

		page.findViewById(R.id.btn_sign).performClick();
		Activity sign = Device.next();
		assertEquals("报名", text(sign, R.id.titleTV));
		// The sign-up page address carries the event's id and title from the opening intent.
		assertEquals("http://203.0.113.1:8080/zuiyn/yxyn/signup.html?activityId=y1&title=影像云南摄影赛",
				shadowOf((WebView) sign.findViewById(R.id.web)).getLastLoadedUrl());
	}

	@Test
	public void imageYunnanWorkShowsItsOwnCountAndBackGoesBackToTheEvent() {
		logIn("2");
		// The event starts with one praise, so the work's "0" below can only come from the work
		// itself.
		Activity page = Device.open(intent(WebActivity1.class).putExtra("url", "http://203.0.113.1:8080/zuiyn/yxyn/detail.html?activityId=a1")
				.putExtra("id", "a1").putExtra("prasiseCount", "1"));
		WebView web = (WebView) page.findViewById(R.id.web);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://203.0.113.1:8080/zuiyn/yxyn/work.html?writingId=w7");
		Device.waitFor(() -> "0".equals(text(page, R.id.praise)));
		page.findViewById(R.id.praise).performClick();
		Device.waitToast("点赞成功");
		shadowOf(web).setCanGoBack(true); // Robolectric 的 WebView 不记历史
		page.findViewById(R.id.back_RL).performClick();
		page.findViewById(R.id.praise).performClick();
		// Two toasts in all means the praise after back went to the event as its own accepted
		// praise.
		Device.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void guestIsSentToLogInAndBadAddressesClose() {
		// Logged in as the guest user "1".
		logIn("1");
		for (Class<?> screen : new Class<?>[] { WebActivity.class, WebActivity1.class }) {
			Activity page = Device.open(intent(screen).putExtra("url", "http://203.0.113.10:8080/zuiyn/activity/detail.html?activityId=a1&userid=1").putExtra("id", "a1"));
			// Praise, favour and share each send a guest to LoginActivity instead of acting.
			for (int id : new int[] { R.id.praise, R.id.favor, R.id.share }) {
				page.findViewById(id).performClick();
				assertEquals(LoginActivity.class.getName(), Device.started().getComponent().getClassName());
			}
		}
		// No praise or collect request may have reached the server for the guest.
		assertFalse(server.requests.stream().anyMatch(r -> r.matches(".*(_praise|_collect)")));

		for (Class<? extends Activity> screen : Arrays.asList(WebActivity.class, WebActivity1.class, SignWebActivity.class)) {
			// Only create() is run: an ftp address is rejected at once with a toast and the screen
			// finishes.
			Activity page = Robolectric.buildActivity(screen, intent(screen).putExtra("url", "ftp://203.0.113.10/a1")).create().get();
			assertEquals("地址不正确", ShadowToast.getTextOfLatestToast());
			assertTrue(page.isFinishing());
		}
	}
}
