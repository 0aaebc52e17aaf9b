/*
 * Shows a local HTML guide page full-screen in a WebView. The page's script closes the activity by
 * calling jumpLogin through the "jsToNative" bridge, and the back key is consumed so it cannot
 * dismiss the guide.
 */
package com.lanvaria.testapp511964.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvaria.testapp511964.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_first_guide)
public class FirstGuideActivity extends BaseActivity {

	@ViewInject(R.id.first_guide_view)
	private WebView guideView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills guideView from the annotation; it must run before setGuideView touches it.
		ViewUtils.inject(this);	
		
		setGuideView();
		// The bridge is added before the page loads so the page's script can reach it right away.
		guideView.addJavascriptInterface(this, "jsToNative");
		guideView.loadUrl("file:///android_asset/index.html");
	}

	@JavascriptInterface
	public void jumpLogin() {
		finish();
	}

	private void setGuideView() {
		WebSettings mWebSettings = guideView.getSettings();
		
		mWebSettings.setJavaScriptEnabled(true);
		// Cached content is used even if expired, and the network is used only when nothing is
		// cached.
		mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebSettings.setDomStorageEnabled(true);
		/* 适应屏幕的分辨率大小 */
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		guideView.setHorizontalScrollBarEnabled(false);
		guideView.setVerticalScrollBarEnabled(false);
		guideView.setWebChromeClient(new WebChromeClient());
		guideView.setWebViewClient(new WebViewClient());
		
		// 设置自定义的User-Agent字符串
		String USER_AGENT_STRING = mWebSettings.getUserAgentString()
				+ "Rong/2.0";
		mWebSettings.setUserAgentString(USER_AGENT_STRING);
		mWebSettings.setSupportZoom(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// On API 11 and above, the WebView is drawn in software rather than by a hardware
			// layer.
			guideView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// 当加载对象为 API 19 及以上的，把加载模式设置为自动，其余的设置为不自动
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mWebSettings.setLoadsImagesAutomatically(true);
		} else {
			mWebSettings.setLoadsImagesAutomatically(false);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so it never reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
