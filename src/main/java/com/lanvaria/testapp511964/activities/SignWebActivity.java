/*
 * Opens a sign-up page in an embedded web view for the URL passed as the "url" extra. The URL must
 * be non-empty and begin with "http"; otherwise the screen shows an error toast and closes at
 * once. The web view gets JavaScript, DOM storage, zoom and multi-window support. The back key
 * walks the page history before leaving the screen, and lifecycle pause and resume are forwarded
 * to the web view.
 */
package com.lanvaria.testapp511964.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.util.StringUtils;
import com.lanvaria.testapp511964.witget.ScrollWebView;

public class SignWebActivity extends BaseActivity implements OnClickListener {

	/**
	 * Page address from the intent. The prefix check accepts any value starting with "http", so
	 * "https" addresses load as well.
	 */
	private String doSignUrl;

	private RelativeLayout backLayout;

	private ScrollWebView m_webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web1);

		doSignUrl = getIntent().getStringExtra("url");

		initTitle("报名");
		if (StringUtils.isNotEmpty(doSignUrl)
				&& doSignUrl.startsWith("http")) {
			backLayout = (RelativeLayout) this.findViewById(R.id.back_RL);
			backLayout.setOnClickListener(this);

			m_webView = (ScrollWebView) this.findViewById(R.id.web);
			// Settings are applied before loadUrl so the first page already runs with JavaScript
			// and DOM storage enabled.
			WebSettings webSettings = m_webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setDomStorageEnabled(true);
			webSettings.setDatabaseEnabled(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setAllowFileAccess(true);

			webSettings.setSavePassword(true);

			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);

			m_webView.requestFocus();
			m_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

			m_webView.getSettings().setBuiltInZoomControls(true);
			m_webView.getSettings().setSaveFormData(true);
			m_webView.getSettings().setLoadsImagesAutomatically(true);
			m_webView.getSettings().setLoadsImagesAutomatically(true);

			m_webView.getSettings().setSupportMultipleWindows(true);
			m_webView.getSettings().setLightTouchEnabled(true);
			m_webView.getSettings().setAllowFileAccess(true);
			m_webView.getSettings().setJavaScriptEnabled(true);
			m_webView.getSettings().setDomStorageEnabled(true);
			m_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

			m_webView.getSettings().setSupportZoom(true);

			m_webView.getSettings().setSavePassword(true);
			m_webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);

			m_webView.loadUrl(doSignUrl);
		} else {
			Toast.makeText(SignWebActivity.this, "地址不正确", Toast.LENGTH_SHORT)
					.show();
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves to the previous page while the web view has history. Only when there is none
		// does the default handling close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && m_webView.canGoBack()) {
			m_webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_RL:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The praise, favour and operation callbacks are left empty because this screen issues no such
	 * requests.
	 */
	@Override
	public void onGetPraiseNums(String feedbackId) {

	}

	@Override
	public void onPraiseSuccess(String feedbackId, int praiseNum) {

	}

	@Override
	public void onPraiseFailed(String msg) {

	}

	@Override
	public void onFavorSuccess(String feedbackId) {

	}

	@Override
	public void onFavorFailed(String msg) {

	}

	@Override
	public void onOperationSuccess(String msg) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarding resume and pause lets the web view resume and suspend its own processing
		// along with the activity.
		m_webView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_webView.onPause();
	}

}
