/*
 * Base class for the app's activities, setting up shared lifecycle work and helpers. On create it
 * registers the activity with ActivityManager and saves the logo bitmap through BitmapUtil, and on
 * destroy it unregisters it. It reports resume and pause to MobclickAgent. Helpers cover a dimmed
 * full-screen loading dialog (showLoad, closed by dismiss), network and Wi-Fi checks, title-bar
 * setup, a login check against the current user in the database, and clearing session cookies. It
 * implements HttpResponseListener with empty bodies, so subclasses that pass themselves as the
 * listener override only the callbacks they use.
 */
package com.lanvaria.testapp511964.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ActivityManager;
import com.ant.liao.GifView;
import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.bean.CultureInfoDTO;
import com.lanvaria.testapp511964.bean.EventList;
import com.lanvaria.testapp511964.bean.FoundList;
import com.lanvaria.testapp511964.bean.MessageList;
import com.lanvaria.testapp511964.bean.MyCollectionInfo;
import com.lanvaria.testapp511964.bean.QuestionInfo;
import com.lanvaria.testapp511964.bean.UserInfo;
import com.lanvaria.testapp511964.bean.Version;
import com.lanvaria.testapp511964.bean.VersionInfo;
import com.lanvaria.testapp511964.data.ChannelFirstDTO;
import com.lanvaria.testapp511964.data.MusicDetail;
import com.lanvaria.testapp511964.data.MusicDetailList;
import com.lanvaria.testapp511964.data.MusicList;
import com.lanvaria.testapp511964.data.TopBannerInfo;
import com.lanvaria.testapp511964.database.MostYnDB;
import com.lanvaria.testapp511964.http.HttpResponseListener;
import com.lanvaria.testapp511964.util.BitmapUtil;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.MyApplaction;
import com.lanvaria.testapp511964.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 封装BaseActivity
 */
public class BaseActivity extends FragmentActivity implements HttpResponseListener {

	/**
	 * Both stay null until initTitle/setTitle or initRightText look them up in the current layout.
	 */
	protected TextView tv_title,right_tv;
	/**
	 * Holds only the dialog from the latest showLoad call; dismiss closes that one.
	 */
	private Dialog loadingDialog;
	private AlertDialog deleteDialog;
	private GifView logoGifView;


	/**
	 * Short toast centred on the screen instead of the default bottom position.
	 */
	public void showToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);

		toast.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with removeActivity in onDestroy, so the manager holds only activities that have
		// not been destroyed.
		ActivityManager.addActivity(this);
		// The cast assumes logo3 decodes to a BitmapDrawable; another drawable type would throw
		// ClassCastException here.
		Drawable drawable = getResources().getDrawable(R.drawable.logo3);
		BitmapDrawable bd= (BitmapDrawable) drawable;
		Bitmap bitmap= bd.getBitmap();
		// Runs on every create of every subclass, so the logo is saved again each time any screen
		// opens.
		BitmapUtil.saveBitmap(bitmap);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ActivityManager.getActivityManager().removeActivity(this);
	}





	/**
	 * Builds a new dialog on each call rather than reusing one, so each showLoad should be matched
	 * by a dismiss.
	 */
	public void showLoad(){
		loadingDialog = new Dialog(this, R.style.MyDialog);
		View v = ((LayoutInflater) this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.loading_dialog, null);

		logoGifView = (GifView)v.findViewById(R.id.logo_loading_gif);

		/**
		 * 设置Gif图的资源
		 */
		logoGifView.setGifImage(R.drawable.logo_gif);
		/**
		 * 设置展示的大小，拉伸或者压缩
		 */
		logoGifView.setShowDimension(125, 128);
		/**
		 * 设置加载方式：先加载后显示、边加载边显示、只显示第一帧再显示
		 */
		logoGifView.setGifImageType(GifView.GifImageType.WAIT_FINISH);

		// The content view takes the full display width and height (the factor 1 leaves them
		// unchanged), so the dimmed dialog covers the screen.
		Display d = this.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
		loadingDialog.setContentView(v, new ViewGroup.LayoutParams(
				d.getWidth() * 1, d.getHeight()*1)); //设置布局
		loadingDialog.getWindow().setGravity(Gravity.CENTER);

		WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
		// Half-strength dimming; dimAmount only takes effect together with FLAG_DIM_BEHIND, added
		// just below.
		lp.dimAmount = 0.5F;
		loadingDialog.getWindow().setAttributes(lp);
		loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Touching outside does not close the loader; cancelable is left unchanged, so the back
		// key can still cancel it.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();

	}

	/**
	 * Returns false for a null context or when there is no active network; otherwise it reports
	 * whether the active network is available.
	 */
	public boolean isNetworkConnected(Context context) {
		boolean connected = false;
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				connected = mNetworkInfo.isAvailable();
			}
		}

		return connected;
	}

	/** 检测WiFi网络是否可用 */
	public boolean isWifiConnected(Context context) {
		// A null context gives false; otherwise the result is whether the Wi-Fi network reports
		// itself connected.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			return wifiNetworkInfo.isConnected();
		} else {
			return false;
		}
	}

	/**
	 * The layout must contain back_RL and titleTV. Pressing back returns RESULT_OK with an empty
	 * intent before finishing, so a caller that used startActivityForResult always sees OK.
	 */
	protected void initTitle(String title) {
		findViewById(R.id.back_RL).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.titleTV);
		tv_title.setText(title);
	}
	/**
	 * Sets only the title text and wires no back handler. A String argument selects this overload
	 * over Activity's setTitle(CharSequence).
	 */
	protected void setTitle(String title) {
		tv_title = (TextView) findViewById(R.id.titleTV);
		tv_title.setText(title);
	}

	/**
	 * Makes the right-hand label visible whatever visibility the layout gave it; the layout must
	 * contain right_tv.
	 */
	protected void initRightText(String title){
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setText(title);
		right_tv.setVisibility(View.VISIBLE);
	}
	/**
	 * color is a resolved ARGB value, not a resource id, because setTextColor(int) treats its
	 * argument as the colour itself.
	 */
	protected void initRightText(String title,int color){
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setText(title);
		right_tv.setTextColor(color);
		right_tv.setVisibility(View.VISIBLE);
	}
	/**
	 * Does nothing if showLoad was never called or the dialog is already closed.
	 */
	public void dismiss() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}

	}

	/**
	 * These response callbacks are deliberately empty defaults; a subclass overrides the ones for
	 * the requests it sends and ignores the rest.
	 */
	@Override
	public void requestSuccess(String tmp) {

	}

	@Override
	public void requestFailed(String tmp) {
	}

	@Override
	public void registerSuccess(String tmp) {
	}

	@Override
	public void registerFailed(String tmp) {

	}

	@Override
	public void onGetMusicListSuccess(MusicList tmp) {
	}

	@Override
	public void onGetMusicListFailed(String result) {
	}

	/**
	 * Application-wide singleton, shared by every activity.
	 */
	protected MyApplaction getApp(){
		return MyApplaction.getInstance();
	}

	/**
	 * The database comes from the application object, so all activities read the same instance.
	 */
	protected MostYnDB getDB() {
		return getApp().getDB();
	}

	@Override
	public void onGetMusicDetailListSuccess(MusicDetailList result) {

	}

	@Override
	public void onGetMusicDetailListFailed(String result) {

	}

	@Override
	public void onGetMusicDetailSuccess(MusicDetail result) {

	}

	@Override
	public void onGetMusicDetailFailed(String result) {

	}

	@Override
	public void onGetMessageListSuccess(MessageList result) {

	}

	@Override
	public void onGetMessageListFailed(String result) {


	}

	@Override
	public void onGetEventsListSuccess(EventList result) {

	}

	@Override
	public void onGetEventsListFailed(String result) {

	}

	@Override
	public void onGetFoundListSuccess(FoundList result) {

	}

	@Override
	public void onGetFoundListFailed(String result) {

	}

	@Override
	public void onGetCodeSuccess(String json) {

	}

	@Override
	public void onGetCodeListFailed(String result) {

	}

	@Override
	public void onUserUpdateInfoSuccess(String json,UserInfo userinfo) {


	}

	@Override
	public void onUserUpdateInfoFail(String result) {

	}

	@Override
	public void onUserUpdateSignSuccess(String result) {

	}

	@Override
	public void onUserUpdateSignFail(String result) {

	}

	@Override
	public void onGetQuestionListSuccess(List<QuestionInfo> result) {

	}

	@Override
	public void onGetQuestionListFailed(String result) {

	}


	@Override
	public void onGetChannelListSuccess(List<ChannelFirstDTO> tmp) {


	}

	@Override
	public void onGetChannelListFailed(String tmp) {

	}

	@Override
	public void onFindPasswordSuccess(String tmp) {

	}

	@Override
	public void onFindPasswordFailed(String tmp) {

	}

	@Override
	public void loginSuccess(UserInfo result){
	}

	@Override
	public void loginFailed(String result) {

	}

	@Override
	public void checkVersionSuccess(VersionInfo result) {

	}

	@Override
	public void checkVersionFailed(String result) {

	}

	@Override
	public void onGetBannersTopSuccess(List<TopBannerInfo> bean) {
	}

	@Override
	public void onGetBannersTopFailed(String result){
	}

	@Override
	public void onUpdatePasswordSuccess(String bean) {
	}

	@Override
	public void onUpdatePasswordFailed(String result) {

	}

	@Override
	public void onSetAvatarSuccess(String json,UserInfo userInfo) {

	}

	@Override
	public void onSetAvatarFailed(String result) {

	}

	@Override
	public void onSetPersonInfoSuccess(UserInfo userinfo) {

	}

	@Override
	public void onSetPersonInfoFailed(String result) {

	}

	@Override
	public void onGetCollectionListSuccess(List<MyCollectionInfo> bean) {

	}

	@Override
	public void onGetCollectionListFailed(String result) {

	}

	@Override
	public void onGetSonChannelSuccess(ArrayList<CultureInfoDTO> list) {

	}

	@Override
	public void onGetSonChannelFailed(String result) {

	}

	@Override
	public void onGetSignedSuccess(String bean) {

	}

	@Override
	public void onGetSignedFailed(String result) {

	}

	@Override
	public void onGetSonChannelMeishiSuccess(String bean) {

	}

	@Override
	public void onGetSonChannelMeishiFailed(String result) {

	}

	@Override
	public void onGetRingSuccess(String json) {

	}

	@Override
	public void onGetRingFailed(String result) {

	}

	@Override
	public void onSetRingSuccess(String result) {

	}

	@Override
	public void onSetRingFailed(String result) {

	}

	@Override
	public void onSetShakeSuccess(String result) {

	}

	@Override
	public void onSetShakeFailed(String result) {

	}

	@Override
	public void onGetSonChannelUrlSuccess(String result) {

	}

	@Override
	public void onGetSonChannelUrlFailed(String result) {

	}

	@Override
	public void onCheckPhoneSuccess(JSONObject json){
	}

	@Override
	public void onCheckPhoneFailed(JSONObject result) {

	}

	@Override
	public void onGetPhoneSuccess(JSONObject json) {

	}

	@Override
	public void onGetPhoneFailed(JSONObject result) {

	}

	@Override
	public void onGetADButtomSuccess(List<TopBannerInfo> bean) {

	}

	@Override
	public void onGetADButtomFailed(String result) {

	}

	/**
	 * MobclickAgent.onResume and onPause must run in pairs for each activity so its analytics
	 * session is counted.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onGetPraiseNums(String json){

	}


	@Override
	public void onOperationSuccess(String json){

	}
	@Override
	public void onGetImageYunnanSuccess(String bean){

	}

	@Override
	public void onGetImageYunnanFailed(String result) {

	}

	@Override
	public void onGetImageYunnanUrlSuccess(String bean) {

	}

	@Override
	public void onGetImageYunnanUrlFailed(String result){

	}
	@Override
	public void onFavorSuccess(String result){

	}

	@Override
	public void onFavorFailed(String result) {

	}

	@Override
	public void onPraiseSuccess(String result, int mark) {

	}
	@Override
	public void onPraiseFailed(String result){

	}

    @Override
    public void getLatestVersionSuccess(Version versionInfoBean){

    }

    @Override
    public void getLatestVersionFailed(String result){

    }

	@Override
	public void onGetPraiseCountSuccess(String praiseCount){

	}

	@Override
	public void onGetPraiseCountFail(String result) {
	}

	@Override
	public void doPraiseSuccess(String operateCode) {
	}

	@Override
	public void doPraiseFail(String result) {
	}

	@Override
	public void doCollectSuccess(String operateCode) {
	}

	@Override
	public void doCollectFail(String result) {
	}

	@Override
	public void onGetShareTitleSuccess(String shareTitle) {
	}
	@Override
	public void onGetShareTitleFail(String result){
	}
	@Override
	public void onGetHeadTitleSuccess(String headTitle){
	}
	@Override
	public void onGetHeadTitleFail(String result){
	}

	@Override
	public void onTopBannerListFail(String result) {

	}
	@Override
	public void onTopBannerListSuccess(List<TopBannerInfo> bean) {

	}

	@Override
	public void onBottomBannerListFail(String result) {

	}
	@Override
	public void onBottomBannerListSuccess(List<TopBannerInfo> bean) {

	}

	/**
	 * Requires getCurrentUser to return a user. Logged in means the id is non-empty and not
	 * Constants.GUEST_ID; for example an empty id or the guest id both give false.
	 */
	public boolean isLogined() {

		boolean loginStatus = false;
		String user_id = getApp().getDB().getCurrentUser().getId();
		if (StringUtils.isNotEmpty(user_id)&&!Constants.GUEST_ID.equals(user_id)) {
			loginStatus = true;
		}
		return loginStatus;
	}

	/** 清除Cookie等基础信息 */
	public void removeSession() {

		// createInstance must come before CookieSyncManager.getInstance, which throws if no
		// instance was created. The later sync pushes the removal of session cookies to storage.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		CookieSyncManager.getInstance().sync();
	}

}
