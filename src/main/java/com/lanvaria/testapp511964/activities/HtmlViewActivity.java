/*
 * Shows an activity detail page titled "详情" in a WebView, with a back row that finishes the
 * screen. The URL is built from the "id" extra of the starting intent and the id of the current
 * user from getApp().getDB(). A caller that starts it without extras makes getExtras() return
 * null, and url() then throws. Links tapped in the page open in the same WebView.
 */
package com.lanvaria.testapp511964.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;

public class HtmlViewActivity extends BaseActivity {
	private TextView mTitleTV;
	private RelativeLayout mBack_RL;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_gift);
		initView();
	}


	private void initView() {
		mBack_RL = (RelativeLayout) findViewById(R.id.back_RL);
		mBack_RL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HtmlViewActivity.this.finish();
			}
		});
		mTitleTV = (TextView) findViewById(R.id.titleTV);
		mTitleTV.setText("详情");
		webView = (WebView) findViewById(R.id.webView);
		// These settings apply to every page this view loads, including links followed through the
		// client below.
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setSavePassword(true);
		webView.loadUrl(url());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 如果不需要其他对点击链接事件的处理返回true，否则返回false
				view.loadUrl(url);
				// Returning true marks the URL as handled here; since it was just loaded into this
				// same view, navigation stays inside the activity.
				return true;
			}
		});
	}
	
	private String url(){
		// For the extra id "12" and user id 5, the query ends in activity.id=12&user.id=5; both
		// values are appended without encoding.
		return "http://203.0.113.10:8080/zuiyn/activity/detail.html?activity.id="+getIntent().getExtras().getString("id")+"&user.id="+getApp().getDB().getCurrentUser().getId();
	}
}
