/*
 * Shows the web page named by the launching intent's "url" extra in a WebView with JavaScript, DOM
 * storage and an extended user agent, and can share the current page through a one-key share
 * dialog. Before the first load, the login state decides whether a session cookie from shared
 * preferences is written for that URL or removed. SecondWebViewClient keeps outUrl pointing at the
 * last finished page and updates the title and share button, while outChromeClient drives the
 * loading indicator and swaps the WebView for a full-screen landscape frame when a page shows a
 * custom view such as video. customViewCallback is the state shared between the chrome client and
 * the back handling: while it is non-null, back leaves video mode instead of navigating or
 * closing.
 */
package com.lanvaria.testapp511964.activities;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.util.MyApplaction;
import com.lanvaria.testapp511964.util.OnDoubleClickUtil;
import com.lanvaria.testapp511964.util.SharedPreferenceUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_imae_yn_and_best_gift_with_hand)
public class OutLinkActivity extends BaseActivity {
    private String TAG = OutLinkActivity.class.getSimpleName();
    @ViewInject(R.id.web)
    private WebView outWebView;
    @ViewInject(R.id.share)
    private ImageView share;
    @ViewInject(R.id.video_frame)
    private FrameLayout video_frame;
    @ViewInject(R.id.title_layout)
    private RelativeLayout titleLayout;

    /**
     * Kept as a field so onBackPressed and onKeyDown can call onHideCustomView directly to leave
     * video mode.
     */
    private outChromeClient mOutChromeClient;
    /**
     * Starts as the intent extra and is overwritten in onPageFinished, so sharing and the host
     * check in onKeyDown use the page actually reached after redirects or link clicks, not the one
     * first requested.
     */
    private String outUrl;
    private int sameLoadTimes = 0;
    private View mCustomView = null;
    /**
     * Non-null only between onShowCustomView and onHideCustomView, so the back handlers test it to
     * tell whether full-screen video is showing.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before ViewUtils.inject applies the @ContentView layout, because window
        // features must be requested before content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewUtils.inject(this);
        outUrl = getIntent().getStringExtra("url");
        WebSettings mSettings = outWebView.getSettings();
        mSettings.setJavaScriptEnabled(true);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);

        mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        /**禁用缓存*/
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        outWebView.setHorizontalScrollBarEnabled(false);
        outWebView.setVerticalScrollBarEnabled(false);

        // The suffix is appended with no separating space, so a default agent ending in
        // "Safari/537.36" becomes "Safari/537.36Rong/2.0".
        String USER_AGENT_STRING = mSettings.getUserAgentString() + "Rong/2.0";
        mSettings.setUserAgentString(USER_AGENT_STRING);
        mSettings.setSupportZoom(false);
        mSettings.setPluginState(WebSettings.PluginState.ON);
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setAppCacheEnabled(true);
        mSettings.setDomStorageEnabled(true);
        mSettings.setAllowFileAccess(true);

        //判断登录情况
        if(isLogined()){
            setSession();
        }else {
            removeSession();
        }
        outWebView.setWebViewClient(new SecondWebViewClient());
        // Only warns the user; the page load below is still attempted without a connection.
        if (!isNetworkConnected(getApplicationContext())) {
            showToast("请检查您的网络连接");
        }

        outWebView.loadUrl(outUrl);
        Log.i(TAG, "html 链接：" + outUrl);
        if (savedInstanceState != null) {
            outWebView.restoreState(savedInstanceState);
        }
        mOutChromeClient = new outChromeClient();
        outWebView.setWebChromeClient(mOutChromeClient);

    }

    @Override
    protected void onResume() {
        super.onResume();
        outWebView.onResume();
    }

    @Override
    public void onBackPressed() {
        // While full-screen video is showing, back only exits video mode and restores the page;
        // the activity is not closed.
        if (customViewCallback != null) {
            mOutChromeClient.onHideCustomView();
        } else {
            super.onBackPressed();
        }
    }

    public class SecondWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            outUrl = url;
            // Long titles are cut to five characters plus an ellipsis: an 8-character title
            // "ABCDEFGH" shows as "ABCDE...", while a title of exactly 6 characters is shown
            // whole.
            if (outWebView.getTitle() == null) {
                setTitle("");
            } else if (outWebView.getTitle().length() > 6) {
                setTitle(outWebView.getTitle().substring(0, 5)+"...");
            }else {
                setTitle(outWebView.getTitle());
            }
            Log.i(TAG, "html 链接：" + outUrl);
            // The share button appears only after a page has finished loading, so doShare normally
            // gets a title and a finished URL.
            share.setVisibility(View.VISIBLE);
        }



        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides the loading indicator that onProgressChanged may have shown, so a failed load
            // does not leave it on screen.
            dismiss();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    }

    public void addJavaScriptMap(Object obj, String objName) {
        outWebView.addJavascriptInterface(obj, objName);
    }


    public class outChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The indicator is shown only when progress reports exactly 10, so a load whose
            // reports skip that value shows none; every report above 70 calls dismiss again.
            if (newProgress == 10) {
                showLoad();
            }
            if (newProgress > 70) {
                dismiss();
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // The callback is stored first so the back handlers know video mode is active; the
            // WebView and title bar are then hidden, the video view is placed in video_frame, and
            // the screen is forced to landscape full screen.
            OutLinkActivity.this.customViewCallback = callback;
            outWebView.setVisibility(View.GONE);
            video_frame.setVisibility(View.VISIBLE);
            video_frame.addView(view);
            view.setBackgroundColor(getResources().getColor(R.color.black));
            titleLayout.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setFullScreen();
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // The callback is notified and cleared once, so a second call (for example from back
            // after the platform already hid the view) only restores the layout and does not
            // notify again.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            // Undoes onShowCustomView step by step: portrait orientation, full-screen flag
            // cleared, video view removed and the WebView and title bar shown again.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            quitFullScreen();
            video_frame.removeAllViews();
            video_frame.setVisibility(View.GONE);
            outWebView.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({ R.id.back_RL, R.id.share })
    public void onBtnClick(View v) {
        OnDoubleClickUtil.confiltClick(v);
        switch (v.getId()) {
            case R.id.back_RL:
                // The back button steps through WebView history first and closes the activity only
                // when there is no earlier page.
                if (outWebView.canGoBack()) {
                    outWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.share:
                doShare(outWebView.getTitle(),outUrl);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only when the WebView has history; otherwise the superclass path
        // runs and reaches onBackPressed. Inside, video mode is left first, pages whose URL
        // contains either listed host close the activity instead of going back, and any other page
        // goes back one step; returning true consumes the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && outWebView.canGoBack()) {
                if(customViewCallback != null){
                    mOutChromeClient.onHideCustomView();
                }else if(outUrl.contains("openmobile.qq.com") ||outUrl.contains("qzs.qzone.qq.com")){
                    finish();
                }else{
                    outWebView.goBack();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //设置全屏
    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    //退出全屏
    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears the full-screen bit through the window attributes and also clears the no-limits
        // layout flag, so the window returns to normal layout after video.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (outWebView != null) {
            // The WebView is destroyed with the activity to release its renderer and page
            // resources.
            outWebView.destroy();
        }
    }

    private void setSession(){
        // CookieSyncManager must be created before its getInstance().sync() call below can be used
        // to persist the cookie.
        CookieSyncManager.createInstance(OutLinkActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // The stored value is passed whole as the cookie string, so it must already be in
        // "name=value" form for CookieManager to accept it for outUrl.
        String cookiePHP = SharedPreferenceUtil.getKey(MyApplaction.getInstance(), "PHPSESSID");
        cookieManager.setCookie(outUrl, cookiePHP);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 资讯活动分享
     *
     * @param mes
     *            分享标题及内容
     * @param url
     *            分享的地址
     */
    private void doShare(String mes,String url) {
        // The page title is used as both share title and text, with a fixed image file under the
        // external storage root as the share picture.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(mes);// 分享标题
        oks.setText(mes);// 分享内容
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        oks.setImagePath(rootPath + "/zuiyunnan/" + "zuiyunnan.jpg");//分享的图标地址
        oks.setUrl(url); //分享的地址
        oks.setSilent(false);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();//禁用SSO授权

        oks.show(this);
    }

}
