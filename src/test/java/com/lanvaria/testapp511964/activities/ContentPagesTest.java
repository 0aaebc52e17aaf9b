/*
 * Drives the home, hot-list, content, out-link and my-tab screens under Robolectric, against a
 * local AppServer that is started fresh for each test and stopped after it. Each test first stores
 * a current user through logIn. It then builds or opens an activity and fakes the WebView
 * callbacks for page finished, link click, load error and full-screen video through the shadow
 * clients. It checks which intent Device.started reports, which URL was last loaded, which toast
 * appeared, what the server recorded and what ShareSDK last shared.
 */
package com.lanvaria.testapp511964.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.bean.UserInfo;
import com.lanvaria.testapp511964.util.MyApplaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import host.AppServer;
import host.Device;

/** 首页、热度榜、内容页、外链页和“我的”里的收藏与分享 */
@RunWith(RobolectricTestRunner.class)
public class ContentPagesTest {

	/**
	 * Base of the home and hot-list pages; tests append paths to it to build the in-site links
	 * they click.
	 */
	static final String PORTAL = "http://203.0.113.10/portal_new/public/";
	/**
	 * Content page that most tests open; links on its host and path prefix are expected to load in
	 * the same WebView.
	 */
	static final String TOPIC = "http://203.0.113.20/zuiyunnan_new/public/topic_detail/12";

	/**
	 * Replaced in each test; its requests list is read to count or rule out calls the app made.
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
	 * Writes the current user into the app database. Id "1" becomes the guest with an empty phone.
	 * Any other id gets userNO "user"+id and phone "1380000000"+id, so logIn("2") gives userNO
	 * "user2", the value the my-tab test expects as phonenum.
	 */
	static void logIn(String id) {
		UserInfo user = new UserInfo();
		user.setId(id);
		user.setUserNO("1".equals(id) ? "guest" : "user" + id);
		user.setPhone("1".equals(id) ? "" : "1380000000" + id);
		user.setNickName("");
		user.setSigned("");
		user.setHeadUrl("");
		user.setGender("0");
		MyApplaction.getInstance().getDB().insertCurrentUser(user);
	}

	private static WebView web(View root, int id) {
		return (WebView) root.findViewById(id);
	}

	/** 网页加载完（Robolectric 的 WebView 不取网页，这里替它回调） */
	static void loaded(WebView web) {
		// onPageStarted is sent before onPageFinished, the order a real WebView uses.
		shadowOf(web).getWebViewClient().onPageStarted(web, web.getUrl(), null);
		shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
	}

	/** 点一下网页里的链接 */
	private static void click(WebView web, String url) {
		// The boolean result is ignored, so callers check the effect through the last loaded URL
		// or the started intent.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	@Test
	public void homeAndHotListOpenTheirLinks() {
		logIn("2");
		// setup takes the activity through create, start and resume; idling afterwards lets the
		// home tab's WebView issue its load.
		MainAcitivity main = Robolectric.buildActivity(MainAcitivity.class).setup().get();
		Device.idle(100);
		WebView home = web(main.getWindow().getDecorView(), R.id.web_fragment_main);
		assertEquals(PORTAL, shadowOf(home).getLastLoadedUrl());
		// An in-site detail link starts the content activity and passes the clicked URL as the
		// "url" extra.
		click(home, PORTAL + "activity_detail/3");
		Intent page = Device.started();
		assertEquals(ImageYNAndBestGiftWithHandActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(PORTAL + "activity_detail/3", page.getStringExtra("url"));
		// A link outside the portal goes to the out-link screen instead.
		click(home, "http://news.example/today");
		assertEquals(OutLinkActivity.class.getName(), Device.started().getComponent().getClassName());

		((TabWidget) main.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		// Tab index 1 is the hot list; the idle lets its fragment attach and load before the
		// lookup.
		Device.idle(100);
		WebView hot = web(main.getWindow().getDecorView(), R.id.hot_webview);
		assertEquals(PORTAL + "activity_index", shadowOf(hot).getLastLoadedUrl());
		// The m02 segment in the path comes back as the viewType extra.
		click(hot, PORTAL + "m02/activity_detail/5");
		page = Device.started();
		assertEquals(ImageYNAndBestGiftWithHandActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("m02", page.getStringExtra("viewType"));
	}

	@Test
	public void failedHomeAndHotPagesAreLoadedAgainOnce() {
		logIn("2");
		MainAcitivity main = Robolectric.buildActivity(MainAcitivity.class).setup().get();
		WebView home = web(main.getWindow().getDecorView(), R.id.web_fragment_main);
		((TabWidget) main.findViewById(android.R.id.tabs)).getChildAt(1).performClick();
		Device.idle(100);
		// The same check runs on both WebViews, each against the URL it had last loaded before the
		// errors.
		for (WebView web : new WebView[] { home, web(main.getWindow().getDecorView(), R.id.hot_webview) }) {
			String page = shadowOf(web).getLastLoadedUrl();
			for (int i = 0; i < 2; i++) {
				web.loadUrl("about:blank"); // 断网：网页出错，显示出错页
				// Trace: at i=0 the error makes the page reload, so the last URL is the page
				// again; at i=1 no reload happens and about:blank stays, so each WebView retries
				// once only.
				shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", page);
				assertEquals(i == 0 ? page : "about:blank", shadowOf(web).getLastLoadedUrl());
			}
		}
	}

	@Test
	public void backLeavesFullScreenVideoThenThePage() {
		logIn("2");
		// Both screens hold a video_frame and must handle back the same way.
		for (Class<?> type : new Class<?>[] { ImageYNAndBestGiftWithHandActivity.class, OutLinkActivity.class }) {
			Activity page = Device.open(new Intent(MyApplaction.getInstance(), type).putExtra("url", TOPIC));
			ViewGroup frame = (ViewGroup) page.findViewById(R.id.video_frame);
			// Enters full screen with an empty hide callback.
			shadowOf(web(page.getWindow().getDecorView(), R.id.web)).getWebChromeClient().onShowCustomView(new View(page), () -> { });
			// The first back only leaves full-screen video, which empties video_frame and keeps
			// the activity; the second back finishes it.
			page.onBackPressed();
			assertEquals(0, frame.getChildCount());
			assertFalse(page.isFinishing());
			page.onBackPressed();
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void contentPagePraisesCollectsAndShares() {
		logIn("2");
		Activity page = Device.open(new Intent(MyApplaction.getInstance(), ImageYNAndBestGiftWithHandActivity.class).putExtra("url", TOPIC));
		WebView web = web(page.getWindow().getDecorView(), R.id.web);
		assertEquals(TOPIC, shadowOf(web).getLastLoadedUrl());
		// Praise is checked as visible only after the page reports it has finished loading.
		loaded(web);
		View praise = page.findViewById(R.id.praise);
		assertEquals(View.VISIBLE, praise.getVisibility());

		// Each click reaches the server. The second praise and the second favor get the refusal
		// toasts, so two upvote and two collect calls are made.
		praise.performClick();
		Device.waitToast("点赞成功");
		praise.performClick();
		Device.waitToast("您已经赞过了");
		page.findViewById(R.id.favor).performClick();
		Device.waitToast("收藏成功");
		page.findViewById(R.id.favor).performClick();
		Device.waitToast("收藏失败");
		// String.matches needs the whole entry to match, so only entries equal to one of the two
		// paths are counted.
		assertEquals(4, server.requests.stream().filter(r -> r.matches("/zuiyunnan_new/public/(upvote|collect)")).count());

		// The share uses the page URL, the WebView's title and an image path under the zuiyunnan
		// folder.
		page.findViewById(R.id.share).performClick();
		assertEquals(TOPIC, ShareSDK.lastShare.getUrl());
		assertEquals(web.getTitle(), ShareSDK.lastShare.getTitle());
		assertTrue(ShareSDK.lastShare.getImagePath().endsWith("/zuiyunnan/zuiyunnan.jpg"));

		// 站内链接就地打开，列表页另开，其他的交给外链页
		click(web, "http://203.0.113.20/zuiyunnan_new/public/activity_detail/7");
		assertEquals("http://203.0.113.20/zuiyunnan_new/public/activity_detail/7", shadowOf(web).getLastLoadedUrl());
		click(web, "http://news.example/today");
		assertEquals(OutLinkActivity.class.getName(), Device.started().getComponent().getClassName());
		// A list page opened as its own content screen; a detail link clicked there starts
		// ListToActivity, which then loads that link.
		Activity list = Device.open(new Intent(page, ImageYNAndBestGiftWithHandActivity.class).putExtra("url", PORTAL + "topic_list"));
		click(web(list.getWindow().getDecorView(), R.id.web), PORTAL + "topic_detail/4");
		Intent listPage = Device.started();
		assertEquals(ListToActivity.class.getName(), listPage.getComponent().getClassName());
		Activity listTo = Device.open(listPage);
		assertEquals(PORTAL + "topic_detail/4", shadowOf(web(listTo.getWindow().getDecorView(), R.id.web)).getLastLoadedUrl());
	}

	@Test
	public void guestIsSentToLogInFromTheContentPage() {
		// Id 1 is the guest, so praise and favor both send the user to login, with praise passing
		// the page URL. Neither makes a server request.
		logIn("1");
		Activity page = Device.open(new Intent(MyApplaction.getInstance(), ImageYNAndBestGiftWithHandActivity.class).putExtra("url", TOPIC));
		page.findViewById(R.id.praise).performClick();
		Intent login = Device.started();
		assertEquals(LoginNewActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(TOPIC, login.getStringExtra("url"));
		page.findViewById(R.id.favor).performClick();
		assertEquals(LoginNewActivity.class.getName(), Device.started().getComponent().getClassName());
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void outLinkShowsThePageWithItsTitleAndShares() {
		logIn("2");
		Activity page = Device.open(new Intent(MyApplaction.getInstance(), OutLinkActivity.class).putExtra("url", "http://news.example/today"));
		WebView web = web(page.getWindow().getDecorView(), R.id.web);
		assertEquals("http://news.example/today", shadowOf(web).getLastLoadedUrl());
		loaded(web);
		// The title is cut to its first five characters plus "...", so "ABCDEFG" shows as
		// "ABCDE...". This assertion needs a title at least five characters long.
		assertEquals(web.getTitle().substring(0, 5) + "...", ((TextView) page.findViewById(R.id.titleTV)).getText().toString());
		page.findViewById(R.id.share).performClick();
		assertEquals("http://news.example/today", ShareSDK.lastShare.getUrl());
	}

	@Test
	public void myTabShowsMyCollectionAndSharesTheApp() {
		logIn("2");
		MainAcitivity main = Robolectric.buildActivity(MainAcitivity.class).setup().get();
		((TabWidget) main.findViewById(android.R.id.tabs)).getChildAt(3).performClick();
		// Tab index 3 is my tab; its collection URL carries id 2 and userNO user2 from logIn("2").
		Device.idle(100);
		View root = main.getWindow().getDecorView();
		assertEquals("http://203.0.113.10/zuiyunnan_new/public/collect_new?userid=2&phonenum=user2",
				shadowOf(web(root, R.id.collection_web)).getLastLoadedUrl());

		root.findViewById(R.id.weChatShare).performClick();
		// The starting toast shows at once; after a 10 ms idle the success toast replaces it.
		assertEquals("正在启动分享操作...", ShadowToast.getTextOfLatestToast());
		Device.idle(10);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Wechat.NAME, ShareSDK.lastPlatform);
		assertEquals("http://www.pgyer.com/Z1N1", ShareSDK.lastShare.getUrl());
		assertEquals("最云南下载", ShareSDK.lastShare.getText());

		// The second share button targets the moments platform and sends the same title.
		root.findViewById(R.id.weChat_moments).performClick();
		Device.idle(10);
		assertEquals(WechatMoments.NAME, ShareSDK.lastPlatform);
		assertEquals("最云南下载", ShareSDK.lastShare.getTitle());
		// Neither share starts an activity.
		assertNull(Device.started());
	}
}
