/*
 * A variant of the web screen whose praise, favorite and share targets follow the page the user
 * has navigated to. By default they act on the activity itself, sending its id with objType 1.
 * When a link to a ".html?newsId=" or ".html?writingId=" page is followed,
 * shouldOverrideUrlLoading instead records that page's id in ObjId and sets objType to 2 or 3, and
 * requests then use those values. Going back resets objType to 0. The praise label starts from the
 * "prasiseCount" extra; it is refreshed by count replies and by praise success replies, and the
 * latter pass through a Handler. On leaving, praiseNum and position are returned to the caller.
 */
package com.lanvaria.testapp511964.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.data.ImageYunnanEvent;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.MyApplaction;
import com.lanvaria.testapp511964.util.StringUtils;
import com.lanvaria.testapp511964.witget.ScrollWebView;
import com.loopj.android.http.RequestParams;

public class WebActivity1 extends BaseActivity implements View.OnClickListener {

	private String url;
	private String id;
	private String status;
	private String position;
	private String prasiseCount;
	private String title;
	private String ObjId;
	/**
	 * 0 means the activity's own page, 2 a news page and 3 a work page. Only 2 and 3 switch
	 * requests over to ObjId; requests for the activity itself send objType 1.
	 */
	private int objType = 0;
	/**
	 * These hold the last news and work URLs that were followed, and serve as the base of the
	 * share link for those pages.
	 */
	private String zixunUrl = "";
	private String zuopinUrl = "";
	/**
	 * Set to true when a news or work link hides right_tv; the back_RL button uses it to show
	 * right_tv again.
	 */
	private boolean isShowRight = false;
	private ScrollWebView m_webView;
	private RelativeLayout menu;
	private View bottom_view;
	private TextView share, favor, praise, sign;
	private ImageYunnanEvent mSign;
	/**
	 * Written only by onPraiseSuccess and otherwise 0. The result Intent carries this value, not
	 * the label text that came from "prasiseCount".
	 */
	private int praiseNum;
	private RelativeLayout backLayout;
	private String picUrl;
	private String shareUrl;

	/**
	 * Created along with the activity on the main thread, so handleMessage runs there. arg2 == 1
	 * marks a praise-count update, with the count carried in arg1.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg2 == 1) {
				praise.setText(String.valueOf(msg.arg1));
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		url = getIntent().getStringExtra("url");
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		status = getIntent().getStringExtra("status");
		// Shown as the label text below; onCreate sends no count request of its own.
		prasiseCount = getIntent().getStringExtra("prasiseCount");
		position = getIntent().getStringExtra("position");
		mSign = (ImageYunnanEvent) getIntent().getSerializableExtra("sign");
		initTitle(title);
		initRightText(status);

		Log.e("****WebActivity1:url***", String.valueOf(url));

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
					// Links that are not http are ignored. Returning true for every URL keeps all
					// navigation inside this view.
					if (url == null || !url.startsWith("http")) {
						return true;
					}
					m_webView.loadUrl(url);
					// news and work pages carry their own id, used for praise, favorites and sharing
					if (url.contains(".html?newsId=")) {
						isShowRight = true;
						right_tv.setVisibility(View.INVISIBLE);
						objType = 2;
						// The id is everything from the end of the marker to the end of the URL;
						// for example, ".../a.html?newsId=42" gives "42".
						int idx = url.indexOf(".html?newsId=");
						ObjId = url.substring(idx + ".html?newsId=".length());
						zixunUrl = url;
						// The praise button is hidden on news pages and shown on work pages and
						// all other pages.
						praise.setVisibility(View.GONE);
						getPraiseNums();
					} else if (url.contains(".html?writingId=")) {
						isShowRight = true;
						right_tv.setVisibility(View.INVISIBLE);
						objType = 3;
						int idx = url.indexOf(".html?writingId=");
						ObjId = url.substring(idx + ".html?writingId=".length());
						zuopinUrl = url;
						praise.setVisibility(View.VISIBLE);
						getPraiseNums();
					} else {
						praise.setVisibility(View.VISIBLE);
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

			praise.setText(prasiseCount);

			share.setOnClickListener(this);
			praise.setOnClickListener(this);
			favor.setOnClickListener(this);
			sign.setOnClickListener(this);

			if (mSign != null) {
				sign.setVisibility(mSign.getJoinFlag() == 0 ? View.GONE : View.VISIBLE);
			}
			// hide the bottom bar once the page is scrolled past half its height
			m_webView.setOnCustomScroolChangeListener(new ScrollWebView.ScrollInterface() {

				@Override
				public void onSChanged(int l, int t, int oldl, int oldt) {
					float viewH = m_webView.getHeight() / 2;
					if (t > viewH) {
						bottom_view.setVisibility(View.GONE);
					} else {
						bottom_view.setVisibility(View.VISIBLE);
					}
				}
			});

		} else {
			Toast.makeText(this, "地址不正确", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	private void getPraiseNums() {
		RequestParams params = new RequestParams();
		// news and work pages ask for their own count
		if (objType == 2 || objType == 3) {
			params.put("objId", ObjId);
			params.put("objType", objType);
		} else {
			// For the activity's own page, the count is looked up by the activity id.
			params.put("activityId", id);
		}
		CoreHttpClient.post("/praise_countPraise", params, this, Constants.REQUEST_TYPE.GET_PRAISE_NUMS);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK && m_webView.canGoBack()) {
			m_webView.goBack();
			// The page history moves back and objType returns to 0, so praise, favorite and share
			// target the activity again. Unlike the back_RL button, this path does not touch
			// right_tv or isShowRight.
			objType = 0;
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Praises the activity itself, sending its id with objType 1 to the same endpoint that the
	 * overload below uses.
	 */
	private void praise() {
		String user_id = getApp().getDB().getCurrentUser().getId();

		if (!StringUtils.isNotEmpty(user_id) || Constants.GUEST_ID.equals(user_id)) {
			goLogin();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("userId", MyApplaction.getInstance().getDB().getCurrentUser().getId());
		params.put("objId", id);
		params.put("objType", 1);
		CoreHttpClient.post("/yxyn/yxynActivity_praise", params, this, Constants.REQUEST_TYPE.IMAGE_YUNNAN_PRAISE);

	}

	private void goLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Sends the id and type taken from the current news or work page, after the same login gate.
	 */
	private void praise(String objid, int _objType) {
		String user_id = getApp().getDB().getCurrentUser().getId();

		if (!StringUtils.isNotEmpty(user_id) || Constants.GUEST_ID.equals(user_id)) {
			goLogin();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("userId", MyApplaction.getInstance().getDB().getCurrentUser().getId());
		params.put("objId", objid);
		params.put("objType", _objType);
		CoreHttpClient.post("/yxyn/yxynActivity_praise", params, this, Constants.REQUEST_TYPE.IMAGE_YUNNAN_PRAISE);

	}

	/**
	 * Favorites the current news or work page with its own id and type.
	 */
	private void favor(String objid, int _objType) {
		String user_id = getApp().getDB().getCurrentUser().getId();

		if (!StringUtils.isNotEmpty(user_id) || Constants.GUEST_ID.equals(user_id)) {
			goLogin();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("userId", MyApplaction.getInstance().getDB().getCurrentUser().getId());
		params.put("objId", objid);
		params.put("objType", _objType);
		CoreHttpClient.post("/yxyn/yxynActivity_collect", params, this, Constants.REQUEST_TYPE.IMAGE_YUNNAN_FAVOR);

	}

	private void favor() {
		String user_id = getApp().getDB().getCurrentUser().getId();

		if (!StringUtils.isNotEmpty(user_id) || Constants.GUEST_ID.equals(user_id)) {
			goLogin();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("userId", MyApplaction.getInstance().getDB().getCurrentUser().getId());
		params.put("objId", id);
		params.put("objType", 1);
		CoreHttpClient.post("/yxyn/yxynActivity_collect", params, this, Constants.REQUEST_TYPE.IMAGE_YUNNAN_FAVOR);

	}

	@Override
	protected void initTitle(String title) {
		super.initTitle(title);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(300, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		tv_title.setLayoutParams(lp);
		tv_title.setSingleLine();
		tv_title.setEllipsize(TextUtils.TruncateAt.END);
		tv_title.setText(title);

	}

	private void showShareTypeDialog() {
		// The SDK is initialised on every share before the dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setText(title);
		// The share image is a fixed file under the external storage root.
		String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		oks.setImagePath(sdPath + "/zuiyunnan/zuiyunnan.jpg");
		// For objType 2 with zixunUrl ".../n.html?newsId=42", the link becomes that URL plus
		// "&userid=" and the user's id. With objType 0, the start URL is shared unchanged.
		if (objType == 2)
			shareUrl = zixunUrl + "&userid=" + MyApplaction.getInstance().getDB().getCurrentUser().getId();
		else if (objType == 3)
			shareUrl = zuopinUrl + "&userid=" + MyApplaction.getInstance().getDB().getCurrentUser().getId();
		else
			shareUrl = url;
		oks.setUrl(shareUrl);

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
			if (m_webView.canGoBack()) {
				m_webView.goBack();
				// Walking back restores the right-hand text only once, and praise and favorite
				// target the activity again.
				if (isShowRight) {
					right_tv.setVisibility(View.VISIBLE);
					isShowRight = false;
					objType = 0;
				}
			} else {
				Intent intent = new Intent();
				intent.putExtra("praiseNum", String.valueOf(praiseNum));
				intent.putExtra("position", position);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.share:
			String user_id = getApp().getDB().getCurrentUser().getId();
			if (!StringUtils.isNotEmpty(user_id) || Constants.GUEST_ID.equals(user_id)) {
				goLogin();
				return;
			}
			showShareTypeDialog();
			break;
		case R.id.praise:
			// News and work pages route to the overload with ObjId. The return here has the same
			// effect as break.
			if (objType == 2 || objType == 3) {
				praise(ObjId, objType);
				return;
			}
			praise();
			break;
		case R.id.favor:
			if (objType == 2 || objType == 3) {
				favor(ObjId, objType);
				return;
			}
			favor();
			break;
		case R.id.btn_sign:
			doSign();
			break;
		}

	}

	public void doSign() {
		// The sign-up page URL carries the activity id and the title as query parameters, and
		// opens in SignWebActivity.
		String signUrl = "http://203.0.113.1:8080/zuiyn/yxyn/signup.html?activityId=" + id + "&title=" + title;
		Intent intent = new Intent(this, SignWebActivity.class);
		intent.putExtra("url", signUrl);
		startActivity(intent);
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
		// The reply text is shown as is, without parsing, and praiseNum is left unchanged.
		praise.setText(num);
	}

	@Override
	public void onFavorSuccess(String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFavorFailed(String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPraiseSuccess(String result, int praiseNum) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		// The server's count replaces praiseNum, and the label update is posted through the
		// handler as arg1, with arg2 set to 1.
		this.praiseNum = praiseNum;
		Message msg = handler.obtainMessage();
		msg.arg1 = praiseNum;
		msg.arg2 = 1;
		handler.sendMessage(msg);

	}

	@Override
	public void onPraiseFailed(String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onOperationSuccess(String result) {
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		// The result is attached before super.onBackPressed() finishes the activity.
		Intent intent = new Intent();
		intent.putExtra("praiseNum", String.valueOf(praiseNum));
		intent.putExtra("position", position);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
}
