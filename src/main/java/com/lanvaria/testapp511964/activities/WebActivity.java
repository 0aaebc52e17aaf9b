/*
 * Shows the http or https page named by the Intent's "url" extra in a ScrollWebView, with a bottom
 * bar for sharing, praising, favoriting and signing up. If the URL is missing or does not start
 * with "http", the screen shows a toast and finishes. Otherwise it asks the server for the
 * activity's praise count, and raises the count after each accepted praise. Share, praise and
 * favorite first require a logged-in, non-guest user; without one they open LoginActivity instead.
 * When the screen is left, the caller gets praiseNum and position back through setResult.
 */
package com.lanvaria.testapp511964.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.data.InfoBean;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.MyApplaction;
import com.lanvaria.testapp511964.util.StringUtils;
import com.lanvaria.testapp511964.witget.ScrollWebView;
import com.loopj.android.http.RequestParams;

public class WebActivity extends BaseActivity implements View.OnClickListener {

	private String url;
	private String id;
	private String picUrl;
	private String status;
	/**
	 * Not read by this screen; it is handed back unchanged next to praiseNum in the result Intent.
	 */
	private String position;
	private String title;
	private ScrollWebView m_webView;
	private RelativeLayout menu;
	private View bottom_view;
	private TextView share, favor, praise, sign;
	private InfoBean mSign;
	/**
	 * Starts at 0, is set from the server's count reply, goes up by one for each accepted praise,
	 * and is returned as text on leaving.
	 */
	private int praiseNum;
	// 125 和 126 的应答都回到 onOperationSuccess，记下最近发的是不是点赞
	private boolean praising;
	private RelativeLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		url = getIntent().getStringExtra("url");
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		picUrl = getIntent().getStringExtra("picUrl");
		status = getIntent().getStringExtra("status");
		position = getIntent().getStringExtra("position");
		// May be null; the sign-up button then keeps the visibility it has in the layout.
		mSign = (InfoBean) getIntent().getSerializableExtra("sign");
		initTitle(title);
		initRightText(status);

		Log.e("****WebActivity:url***", String.valueOf(url));

		// The prefix test also accepts https; a missing extra fails isNotEmpty and takes the
		// toast-and-finish branch.
		if (StringUtils.isNotEmpty(url) && url.startsWith("http")) {
			backLayout = (RelativeLayout) findViewById(R.id.back_RL);
			backLayout.setOnClickListener(this);
			m_webView = (ScrollWebView) findViewById(R.id.web);
			share = (TextView) findViewById(R.id.share);
			praise = (TextView) findViewById(R.id.praise);
			favor = (TextView) findViewById(R.id.favor);
			sign = (TextView) findViewById(R.id.btn_sign);
			bottom_view = findViewById(R.id.bottom_layout);
			
			m_webView.setWebChromeClient(new WebChromeClient() {
			});
			m_webView.setWebViewClient(new WebViewClient() {
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url != null && url.startsWith("http")) {
						m_webView.loadUrl(url);
					}
					return true;
				}

				public void onPageFinished(WebView view, String url) {

				}
			});

			WebSettings webSettings = m_webView.getSettings();

			webSettings.setJavaScriptEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setDomStorageEnabled(true);
			webSettings.setDatabaseEnabled(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setAllowFileAccess(false);
			webSettings.setSavePassword(true);
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);

			m_webView.requestFocus();
			m_webView.setScrollBarStyle(ScrollWebView.SCROLLBARS_INSIDE_OVERLAY);
			m_webView.getSettings().setBuiltInZoomControls(true);
			m_webView.getSettings().setSaveFormData(true);
			m_webView.getSettings().setLoadsImagesAutomatically(true);
			m_webView.getSettings().setLoadsImagesAutomatically(true);
			m_webView.getSettings().setSupportMultipleWindows(true);
			m_webView.getSettings().setLightTouchEnabled(true);
			m_webView.getSettings().setAllowFileAccess(false);
			m_webView.getSettings().setJavaScriptEnabled(true);
			m_webView.getSettings().setDomStorageEnabled(true);
			m_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			m_webView.getSettings().setSupportZoom(true);
			m_webView.getSettings().setSavePassword(true);
			m_webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			m_webView.loadUrl(url);

			share.setOnClickListener(this);
			praise.setOnClickListener(this);
			favor.setOnClickListener(this);
			sign.setOnClickListener(this);

			if (mSign != null) {
				// A joinFlag of 0 hides the sign-up button; any other value shows it.
				sign.setVisibility(mSign.getJoinFlag() == 0 ? View.GONE : View.VISIBLE);
			}
			// hide the bottom bar once the page is scrolled past half its height
			m_webView.setOnCustomScroolChangeListener(new ScrollWebView.ScrollInterface() {

				@Override
				public void onSChanged(int l, int t, int oldl, int oldt) {
					// The height is halved as an int before widening to float. For example, a
					// height of 1001 gives 500, so a scroll top of 501 hides the bar and 500 shows
					// it again.
					float viewH = m_webView.getHeight() / 2;
					if (t > viewH) {
						bottom_view.setVisibility(View.GONE);
					} else {
						bottom_view.setVisibility(View.VISIBLE);
					}
				}
			});
			// The reply to this request arrives in onGetPraiseNums, which overwrites praiseNum
			// with the server's count.
			getPraiseNums();
		} else {
			Toast.makeText(this, "地址不正确", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	private void getPraiseNums() {
		RequestParams params = new RequestParams();
		params.put("activityId", id);
		CoreHttpClient.post("/praise_countPraise", params, this, Constants.REQUEST_TYPE.GET_PRAISE_NUMS);
	}

	/**
	 * An empty user id or the guest id opens LoginActivity and sends nothing. The flag stays true
	 * until favor() clears it, so every later success reply with the same text also counts.
	 */
	private void praise() {
		String user_id = getApp().getDB().getCurrentUser().getId();
		if (!StringUtils.isNotEmpty(user_id) || Constants.GUEST_ID.equals(user_id)) {
			goLogin();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("activityId", id);
		params.put("userId", MyApplaction.getInstance().getDB().getCurrentUser().getId());
		praising = true;
		CoreHttpClient.post("/activity_praise", params, this, Constants.REQUEST_TYPE.PRAISE);

	}

	private void goLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Uses the same login gate as praise(). Clearing praising here means a favorite's success text
	 * never raises the count.
	 */
	private void favor() {
		String user_id = getApp().getDB().getCurrentUser().getId();

		if (!StringUtils.isNotEmpty(user_id) || Constants.GUEST_ID.equals(user_id)) {
			goLogin();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("activityId", id);
		params.put("userId", MyApplaction.getInstance().getDB().getCurrentUser().getId());
		praising = false;
		CoreHttpClient.post("/activity_collect", params, this, Constants.REQUEST_TYPE.FAVOR);

	}

	@Override
	protected void initTitle(String title) {
		super.initTitle(title);
		// The title is fixed at 300 pixels wide and centred, on one line with a trailing ellipsis.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(300, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		tv_title.setLayoutParams(lp);
		tv_title.setSingleLine();
		tv_title.setEllipsize(TextUtils.TruncateAt.END);
		tv_title.setText(title);

	}

	private void showShareTypeDialog() {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setImageUrl(picUrl);
		// The link carries the activity id and the current user's id as query parameters; the
		// title is used as both the share title and the share text.
		String shareUrl = "http://203.0.113.1:8080/zuiyn/activity/share.html?activityId=" + id + "&userid=" + MyApplaction.getInstance().getDB().getCurrentUser().getId();
		oks.setUrl(shareUrl);
		oks.setText(title);
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.show(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_RL:
			// Steps back through the page history first. Only when there is no history does it
			// return the same result as onBackPressed and finish.
			if (m_webView.canGoBack()) {
				m_webView.goBack();
			} else {
				Intent intent = new Intent();
				intent.putExtra("praiseNum", String.valueOf(praiseNum));
				intent.putExtra("position", position);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.share:
			// Sharing needs the same non-guest login as praise and favorite.
			String user_id = getApp().getDB().getCurrentUser().getId();
			if (!StringUtils.isNotEmpty(user_id) || Constants.GUEST_ID.equals(user_id)) {
				goLogin();
				return;
			}
			showShareTypeDialog();
			break;
		case R.id.praise:
			praise();
			break;
		case R.id.favor:
			favor();
			break;
		case R.id.btn_sign:
			Intent signIntent = new Intent(this, SignActivity.class);
			signIntent.putExtra("sign", mSign);
			startActivity(signIntent);
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		m_webView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_webView.onPause();
	}

	@Override
	public void onGetPraiseNums(String num) {
		// The reply text is parsed into an int; for example, "12" shows 12, and one accepted
		// praise then shows 13.
		praiseNum = Integer.valueOf(num);
		praise.setText(String.valueOf(praiseNum));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// The hardware Back key also walks the page history first. When there is none, default
		// handling runs and reaches onBackPressed, which sets the result.
		if (keyCode == KeyEvent.KEYCODE_BACK && m_webView.canGoBack()) {
			m_webView.goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onOperationSuccess(String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		// The count rises only when a praise's reply text is exactly this success message; any
		// other reply just shows the toast.
		if (praising && "操作成功！".equals(result)) {
			praiseNum++;
			praise.setText(String.valueOf(praiseNum));
		}
	}
	
	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed() finishes the activity, so the caller
		// receives it.
		Intent intent = new Intent();
		intent.putExtra("praiseNum", String.valueOf(praiseNum));
		intent.putExtra("position", position);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
}
