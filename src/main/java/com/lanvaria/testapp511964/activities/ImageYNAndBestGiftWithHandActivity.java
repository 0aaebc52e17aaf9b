/*
 * Hosts a WebView that shows the page passed in the "url" extra, exposes this activity to page
 * script as "jsToNative", and decides in MyWebviewClient whether each tapped link loads in place
 * or opens another activity. loadUrl is shared state: it starts as the extra and is replaced by
 * each finished page's URL, so share, praise and favor always act on the last fully loaded page.
 * Praise and favor post through CoreHttpClient with this activity as the listener, and the results
 * come back through the overridden doPraise/doCollect callbacks. A non-null customViewCallback
 * marks full-screen video, and both back paths check it before navigating.
 */
package com.lanvaria.testapp511964.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.Constants.WebPageTypeConstant;
import com.lanvaria.testapp511964.util.MyApplaction;
import com.lanvaria.testapp511964.util.SharedPreferenceUtil;
import com.lanvaria.testapp511964.util.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.RequestParams;

@ContentView(R.layout.activity_imae_yn_and_best_gift_with_hand)
public class ImageYNAndBestGiftWithHandActivity extends BaseActivity {
	
	/**
	 * Log tag used when each page finishes loading.
	 */
	private String TAG = ImageYNAndBestGiftWithHandActivity.class.getSimpleName();
	@ViewInject(R.id.web)
	private WebView web;
	private LinearLayout bottomLayout;
	private RelativeLayout titleLayout;
	/**
	 * Kept as a field so onBackPressed and onKeyDown can call onHideCustomView directly to leave
	 * full-screen video.
	 */
	private WebChromeClient chromeClient = null;
	private RelativeLayout relativeLayout;
	/**
	 * Holds the full-screen video view while the WebView is hidden.
	 */
	@ViewInject(R.id.video_frame)
	private FrameLayout vieo_frame;
	@ViewInject(R.id.praise)
	private ImageView praise;
	@ViewInject(R.id.favor)
	private ImageView favor;
	@ViewInject(R.id.share)
	private ImageView share;
	
	/** 视图Url */
	private String loadUrl = "";
	private String viewType = "";
	/**
	 * Filled with the server's reply in onGetShareTitleSuccess.
	 */
	private String pageTitle = "";
	/**
	 * Non-null only between onShowCustomView and onHideCustomView, which is how the back handlers
	 * know a video is full screen.
	 */
	private WebChromeClient.CustomViewCallback customViewCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before ViewUtils.inject sets the content view, because Android rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fills the @ViewInject fields; web is null until this runs, so every WebView call below
		// depends on it.
		ViewUtils.inject(ImageYNAndBestGiftWithHandActivity.this);
		getApp().getDB().getCurrentUser().getId();
		getApp().getDB().getCurrentUser().getPhone();
		relativeLayout = (RelativeLayout) findViewById(R.id.relativelayout);
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		// Must be read before setSession, which uses loadUrl as the cookie's URL.
		loadUrl = getIntent().getStringExtra("url");
		final WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);
		web.setWebViewClient(new MyWebviewClient());
		// The session cookie is set before web.loadUrl so that the first request already carries
		// it.
		if(isLogined()){
			setSession();
		}else{
			removeSession();
		}
		
		chromeClient = new MyChromeClient();
		web.setWebChromeClient(chromeClient);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存
		// 将图片调整到适合webview的大小
		settings.setUseWideViewPort(true);// 关键点
		settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		web.setHorizontalScrollBarEnabled(false);// 设置横线浏览条不显示
		web.setVerticalScrollBarEnabled(false);// 设置法向滚动条不显示
		// The suffix is appended with no separator, so a stock agent ending in "Safari/537.36"
		// becomes "Safari/537.36Rong/2.0".
		String USER_AGENT_STRING = settings.getUserAgentString()+"Rong/2.0";
		settings.setUserAgentString(USER_AGENT_STRING);
		settings.setSupportZoom(false);
		// Page script can call only the @JavascriptInterface methods of this activity, such as
		// jumpToLogin.
		web.addJavascriptInterface(this, "jsToNative");
		web.loadUrl(loadUrl);
		// On re-creation, restores the WebView state held in the bundle after the fresh load has
		// started.
		if (savedInstanceState != null) {
			web.restoreState(savedInstanceState);
		}
	}
	
	/**
	 * Called from page script; unlike goLogin it passes no "url" extra.
	 */
	@JavascriptInterface
	public void jumpToLogin() {
		Intent intent = new Intent(ImageYNAndBestGiftWithHandActivity.this, LoginNewActivity.class);
		startActivity(intent);
	} 

	@Override
	protected void onResume() {
		super.onResume();
		web.onResume();
	}

	@Override
	public void onBackPressed() {
		// With no video full screen, normal back handling applies; otherwise back only leaves full
		// screen.
		if (customViewCallback == null) {
			super.onBackPressed();
		} else {
			chromeClient.onHideCustomView();
		}
	}

	public void setPageTitle() {
		// The branches are tested in order and the first match sets the title; if none matches and
		// viewType is not null, the title is left as it is.
		if(WebPageTypeConstant.YXYN.equals(viewType)){
			setTitle("影像云南");
		}else if(WebPageTypeConstant.BSL.equals(viewType)){
			setTitle("最佳伴手礼");
		}else if(WebPageTypeConstant.CULTURE_TEA.equals(viewType)){
			setTitle("最云茶");
		}else if(WebPageTypeConstant.CULTURE_POTTERY.equals(viewType)){
			setTitle("大雅若陶");
		}else if(WebPageTypeConstant.CULTURE_HISTORY.equals(viewType)){
			setTitle("历史之滇");
		}else if(WebPageTypeConstant.CULTURE_NATION.equals(viewType)){
			setTitle("多彩民族");
		}else if(WebPageTypeConstant.CULTURE_VILLAGE.equals(viewType)){
			setTitle("文化乡村");
		}else if(WebPageTypeConstant.CULTURE_COMMON.equals(viewType)){
			setTitle("公益活动");
		}else if(WebPageTypeConstant.TASTE.equals(viewType)){
			setTitle("美食");
		}else if(WebPageTypeConstant.TRAVAL.equals(viewType)){
			setTitle("最美旅游季");
		}else if(WebPageTypeConstant.FIND.equals(viewType)){
			setTitle("寻找最美那扇窗");
		}else if(WebPageTypeConstant.DISCOVERY.equals(viewType)){
			setTitle("旅游新发现");
		}else if(WebPageTypeConstant.CHILDREN.equals(viewType)){
			setTitle("儿童");
		}else if(WebPageTypeConstant.WHO.equals(viewType)){
			setTitle("名人名家");
		}else if(WebPageTypeConstant.COMPANY.equals(viewType)){
			setTitle("云企联盟");
		}else if(loadUrl.equals("http://203.0.113.10/rdp2/v5.4/template/yunnan/activityinfo.do?groupcode=365905/365911/4557186/11438778&version=4.23&ua=android_sst")){
			setTitle("聆听云南");
		}else if(viewType==null){
			setTitle("");
		}
		
		if (!isNetworkConnected(getApplicationContext())) {
			showToast("请检查您的网络连接");
		}
	}

	/**
	 * Interfaces added here become visible to page script from the next page load.
	 */
	public void addJavaScriptMap(Object object, String name) {
		web.addJavascriptInterface(object, name);
	}

	@OnClick({R.id.back_RL,R.id.share,R.id.praise,R.id.favor})
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.back_RL:
			// Going back counts toward cacheFlag: presses one to nine clear only the memory cache,
			// and the tenth also clears disk files and resets the count to 0.
			if (web.canGoBack()) {
				web.goBack();
				cacheFlag++;
				if(cacheFlag==10){
					web.clearCache(true);
					cacheFlag=0;
				}else{
					web.clearCache(false);
				}
			} else {
				// With no history left, the whole cache is cleared before the activity closes.
				web.clearCache(true);
				this.finish();
			}
			break;
		case R.id.share:
			doShare(web.getTitle(),loadUrl);
			break;
		case R.id.praise:
			// Both the id and the type come from loadUrl, the last page that finished loading.
			praise(getActivityId(loadUrl), getObjTypeByLoadUrl(loadUrl));
			break;
		case R.id.favor:
			favor(getActivityId(loadUrl), getObjTypeByLoadUrl(loadUrl));
			break;
		default:
			break;
		}
	}

	/**
	 * 通过点击动态页面加载地址判断收藏和点赞需要的模块id
	 * @param loadUrl
	 * @return
	 */
	public String getObjTypeByLoadUrl(String loadUrl) {
		// The checks run in order and the first match wins, so ".../public/activity_vote/12"
		// yields "4"; a URL matching none returns "".
		String objType = ""; 
		if(loadUrl.contains("public/topic_detail") || loadUrl.contains("public/activity_detail") || loadUrl.contains("public/activity/")){//1为主题或活动
			objType = "1";
		}else if(loadUrl.contains("public/activity_vote")){//4为投票
			objType = "4";
		}else if(loadUrl.contains("public/activity_newsdetail")){//3为资讯
			objType = "3";
		}else if(loadUrl.contains("public/activity_work")){//2为作品
			objType = "2";
		}else if(loadUrl.contains("public/activity_sign")){//5为签到
			objType = "5";
		}else if(loadUrl.contains("public/headline_detail")){//7为头版头条
			objType = "7";
		}
		return objType;
	}

	/**
	 * 根据url的后缀判断id
	 * @param url
	 * @return
	 */
	public String getActivityId(String url) {
		// Takes the last path segment only for URLs that hasTopButton accepts, so
		// ".../public/activity_detail/42" gives "42" and a trailing "/" gives ""; a query string
		// stays attached to the id.
		String activityId = "";
		if(StringUtils.isNotEmpty(url) && hasTopButton(url)){
			activityId = url.substring(url.lastIndexOf("/") + 1, url.length());
		}
		return activityId;
	}

	private void getShareTitle(String objId,String objType){
		RequestParams params = new RequestParams();
		params.put("objId", objId);
		params.put("objType", objType);
		if(loadUrl.contains("public/topic")){
			params.put("module", "TOPIC");
		}else{
			params.put("module", "ACTIVITY");
		}
		CoreHttpClient.requestByPost("/title", params, this, Constants.REQUEST_TYPE.GET_SHARETITLE);
	}
	
	/**
	 * Guests and users with an empty id are sent to login instead; the request sends the user's
	 * phone number as userId.
	 */
	private void praise(String objId,String objType){
		String user_id = getApp().getDB().getCurrentUser().getId();
		if (StringUtils.isNotEmpty(user_id) && !Constants.GUEST_ID.equals(user_id)) {
			showLoad();
			RequestParams params = new RequestParams();
			params.put("userId", MyApplaction.getInstance().getDB().getCurrentUser().getPhone());
			params.put("objId", objId);
			params.put("objType", objType);
			// Any "topic" anywhere in loadUrl selects TOPIC.
			if(loadUrl.contains("topic")){
				params.put("module", "TOPIC");
			}else{
				params.put("module", "ACTIVITY");
			}
			// The loading shown above is dismissed in doPraiseSuccess or doPraiseFail.
			CoreHttpClient.requestByPost("/upvote", params, this, Constants.REQUEST_TYPE.DO_PRAISE);
		} else {
			goLogin();
		}
	}
	private void goLogin(){
		Intent intent = new Intent(ImageYNAndBestGiftWithHandActivity.this, LoginNewActivity.class);
		// Passes the current page URL to the login screen under "url".
		intent.putExtra("url",loadUrl);
		startActivity(intent);
	}
	/**
	 * Same flow as praise but posts to "/collect", and the results arrive in doCollectSuccess or
	 * doCollectFail.
	 */
	private void favor(String objId,String objType){
		String user_id = getApp().getDB().getCurrentUser().getId();
		if (StringUtils.isNotEmpty(user_id) && !Constants.GUEST_ID.equals(user_id)) {
			showLoad();
			RequestParams params = new RequestParams();
			params.put("userId", MyApplaction.getInstance().getDB().getCurrentUser().getPhone());
			params.put("objId", objId);
			params.put("objType", objType);
			if(loadUrl.contains("topic")){
				params.put("module", "TOPIC");
			}else{
				params.put("module", "ACTIVITY");
			}
			CoreHttpClient.requestByPost("/collect", params, this, Constants.REQUEST_TYPE.DO_FAVOR);
		} else {
			goLogin();
		}
	}

	/**
	 * 分享
	 * */
	private void doShare(String title, String url) {
		// The share SDK is initialised before the share dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setText(title);
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		oks.setImagePath(path +"/zuiyunnan/zuiyunnan.jpg");//确保SDcard下面存在此张图片
		oks.setUrl(url);
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.show(this);
	}

	@Override
	public void doPraiseSuccess(String result) {
		super.doPraiseSuccess(result);
		// Dismisses the loading indicator that praise showed.
		dismiss();
		showToast(result);
	}

	@Override
	public void doPraiseFail(String result) {
		super.doPraiseFail(result);
		dismiss();
		showToast(result);
	}

	@Override
	public void doCollectSuccess(String result) {
		super.doCollectSuccess(result);
		dismiss();
		showToast(result);
	}

	@Override
	public void doCollectFail(String result) {
		super.doCollectFail(result);
		dismiss();
		// Failure shows a fixed message rather than the server's text.
		showToast("收藏失败");
	}
	
	 @Override
	 public void onGetShareTitleSuccess(String result){
		 super.onGetShareTitleSuccess(result);
		 pageTitle = result;
	 }
	 @Override
	 public void onGetShareTitleFail(String result){
		 super.onGetShareTitleFail(result);
	 }

	/**
	 * Counter shared by the on-screen back button and the hardware back key; each path clears the
	 * disk cache on every tenth back step.
	 */
	private int cacheFlag = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed only when the WebView has history; then it either leaves full-screen
		// video or goes back a page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
			if (customViewCallback != null) {
				chromeClient.onHideCustomView();
			} else {
				cacheFlag++;
				if(cacheFlag==10){
					web.clearCache(true);
					cacheFlag=0;
				}else{
					web.clearCache(false);
				}
				web.goBack(); // goBack()表示返回WebView的上一页面
			}
			return true;
		} else if (!web.canGoBack()) {
			web.clearCache(true);
		}
		return super.onKeyDown(keyCode, event);
	}
	public class MyWebviewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only warns; the link is still routed below.
			if (!isNetworkConnected(getApplicationContext())) {
				showToast("请检查您的网络连接");
			}
			
			// These links are handed to the system through ACTION_VIEW.
			if (url.contains("supergirl.php/Home/Index/")) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
			} else if (loadUrl.contains("public/topic_list") || loadUrl.contains("public/activity_news") || loadUrl.contains("/template/yunnan/activityinfo.do") || loadUrl.contains("public/vote_index")) {
				Intent listIntent = new Intent(ImageYNAndBestGiftWithHandActivity.this, ListToActivity.class);
				listIntent.putExtra("url",url);
				startActivity(listIntent);
			}else if(url.contains("http://203.0.113.20/zuiyunnan_new")){
				web.loadUrl(url);
			}else {
				Intent intent = new Intent(ImageYNAndBestGiftWithHandActivity.this, OutLinkActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
			// Returning true stops the WebView from navigating by itself, so only the branch above
			// loads in place.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {// 开始加载网页的时候，显示进度条
			super.onPageStarted(view, url, favicon);
			// The indicator is dismissed in onPageFinished, in onReceivedError, or once progress
			// passes 80.
			showLoad();
			// Share stays visible for all pages; praise and favor appear only on pages
			// hasTopButton accepts.
			if(hasTopButton(url)){
				share.setVisibility(View.VISIBLE);
				praise.setVisibility(View.VISIBLE);
				favor.setVisibility(View.VISIBLE);
			}else{
				share.setVisibility(View.VISIBLE);
				praise.setVisibility(View.GONE);
				favor.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {// 加载页面发生错误的时候隐藏进度条
			super.onReceivedError(view, errorCode, description, failingUrl);
			dismiss();
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {// 加载资源的时候，可根据情况进行处理
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Updating loadUrl here is what makes share, praise and favor follow in-place
			// navigation.
			loadUrl = url;
			Log.i(TAG,"html 链接："+loadUrl);
			if (web.getTitle() == null) {
				setTitle("");
			} else if (web.getTitle().length() > 6) {
				setTitle(web.getTitle().substring(0, 5) + "...");
			} else {
				setTitle(web.getTitle());
			}
			dismiss();
		}
	}

	public class MyChromeClient extends WebChromeClient {
		@Override
		// 播放网络视频时全屏会被调用的方法
		public void onShowCustomView(View view, CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
			view.setFitsSystemWindows(view.getFitsSystemWindows());
			// Stored so the back handlers and onHideCustomView can end the full-screen session.
			customViewCallback = callback;
			web.setVisibility(View.GONE);
			vieo_frame.setVisibility(View.VISIBLE);
			vieo_frame.addView(view);
			titleLayout.setVisibility(View.GONE);
			// Video is forced to landscape, and onHideCustomView restores portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setFullScreen();
			titleLayout.setVisibility(View.GONE);
		}

		@Override
		// 视频加载时进程loading
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Hides the loading indicator before the page has finished loading.
			if (newProgress > 80) {
				dismiss();
			}
		}

		@Override
		// 视频加载完成或者退出时调用
		public void onHideCustomView() {
			// Notifies the WebView that the custom view is gone; the null check covers a call made
			// after the callback is already cleared.
			if (customViewCallback != null)
				customViewCallback.onCustomViewHidden();
			customViewCallback = null;
			quitFullScreen();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			vieo_frame.removeAllViews();
			vieo_frame.setVisibility(View.GONE);
			web.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (web != null) {
			// Releases the WebView after the activity is torn down.
			web.destroy();
		}
	}

	private boolean hasTopButton(String url) {
		boolean isTopButton = false;
		// Shared by onPageStarted for button visibility and by getActivityId; "topic_detail"
		// matches without the "public/" prefix.
		if(url.contains("topic_detail") ||
				url.contains("public/activity/") ||
				url.contains("public/activity_detail") || 
				url.contains("public/activity_sign") || 
				url.contains("public/activity_vote") || 
				url.contains("public/activity_work") || 
				url.contains("public/activity_newsdetail") || 
				url.contains("public/headline_detail") ){
					isTopButton = true;
				}else{
					isTopButton = false;
				}
		return isTopButton;
	}

	/**
	 * Called when video goes full screen; quitFullScreen undoes it.
	 */
	private void setFullScreen() {
		// 允许程序全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void quitFullScreen() {
		
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Clears only the full-screen bit and leaves the other window flags unchanged.
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
	private void setSession() {
		// CookieSyncManager must exist before getInstance().sync() below is called.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// 设置一个PHPSESSID的Cookie值
		String sessionCookie = SharedPreferenceUtil.getKey(MyApplaction.getInstance(), "PHPSESSID");
		cookieManager.setCookie(loadUrl, sessionCookie);
		CookieSyncManager.getInstance().sync();
	}
}
