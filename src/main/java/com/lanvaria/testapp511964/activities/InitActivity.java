/*
 * Runs the launch screen: after a short delay it asks the server for the latest version, may
 * prompt for or force an update, then tries a silent login before opening the main or login
 * screen. Steps are chained through mHandler messages and through callbacks that CoreHttpClient
 * delivers back to this activity by request type. The silent login gets a token from AuthnHelper,
 * trades it for a phone number, checks whether that number is registered, registers it if needed
 * and then logs in with the number alone. Most failures along the way fall back to a guest login,
 * and only a failed login opens LoginActivity.
 */
package com.lanvaria.testapp511964.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cmcc.hysso.sdk.auth.AuthnHelper;
import com.cmcc.hysso.sdk.auth.TokenListener;
import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.bean.MusicDownloadBean;
import com.lanvaria.testapp511964.bean.UserInfo;
import com.lanvaria.testapp511964.bean.Version;
import com.lanvaria.testapp511964.db.MostYNDBUtils;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.service.AppService;
import com.lanvaria.testapp511964.service.DownloadService;
import com.lanvaria.testapp511964.task.MusicDownLoadManage;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.DateUtil;
import com.lanvaria.testapp511964.util.MD5;
import com.lanvaria.testapp511964.util.StringUtils;
import com.lanvaria.testapp511964.util.Utils;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class InitActivity extends BaseActivity {
    /**
     * Message codes for mHandler; each code selects one step of the launch sequence, and
     * GUEST_AUTO_LOGIN is public so the same value can be used outside this class.
     */
    private static final int GO_GETPHONE = 1002;
    private static final int GO_GUIDE = 1001;
    private static final int GO_HOME = 1000;
    private static final int GO_VERSION = 1010;
    public static final int GUEST_AUTO_LOGIN = 1003;
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    /**
     * Delay in milliseconds before a handler step runs, used for the first version check and for
     * every move to GO_HOME.
     */
    private static final long SPLASH_DELAY_MILLIS = 100;
    AlphaAnimation aa;
    private String apkUrl;
    private Button skipButton;
    private RelativeLayout startLayout;
    private String versionName;

    // 是否强制更新
    private int isForce;
    /**
     * Latest version code reported by the server, compared with the installed code in
     * getLatestVersionSuccess.
     */
    private int versionCode;
    boolean isFirstIn = false;
    /**
     * mToken is set from the token response and sent by getPhone; mPhone is set from the phone
     * lookup and used as the user name in checkPhone, autoReg and easyLogin.
     */
    private String mToken;
    private String mPhone;

    private String schemeUrl;

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the activity; unknown message codes are ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_GETPHONE: {
                    getPhone();
                    break;
                }
                case GO_HOME: {
                    AuthnHelper mAuthnHelper = new AuthnHelper(InitActivity.this);
                    mAuthnHelper.setDefaultUI(false);
                    // Requests an access token with the default UI turned off; the result arrives
                    // in onGetTokenComplete.
                    mAuthnHelper.getAccessToken("YOUR_APP_ID", "YOUR_APP_KEY", "", "default", new TokenListener() {
                        @Override
                        public void onGetTokenComplete(JSONObject object) {
                            /**
                             *  自动登录逻辑
                             */
                            try {
                                if (object == null) {
                                    // 返回为空，走自动游客登录逻辑
                                    guestAutoLogin();
                                } else {
                                    // Only result code 102000 counts as success: the token is kept
                                    // and the phone lookup is queued; any other code, and any
                                    // exception thrown while reading the object, queue a guest
                                    // login instead.
                                    if (object.optInt("resultCode", -1) == 102000) {
                                        mToken = object.optString("token");
                                        mHandler.sendEmptyMessage(GO_GETPHONE);
                                    } else {
                                        mHandler.sendEmptyMessage(GUEST_AUTO_LOGIN);
                                    }
                                }
                            } catch (Exception e) {
                                mHandler.sendEmptyMessage(GUEST_AUTO_LOGIN);
                            }
                        }
                    });
                    break;
                }
                case GO_VERSION:
                    checkVersionUpdate();
                    break;
                case GUEST_AUTO_LOGIN:
                    guestAutoLogin();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.init);

        // init schedules the version check that starts the whole chain; AppService is started
        // right after, independent of that chain.
        init();

        Intent intent = new Intent(this, AppService.class);
        startService(intent);
    }

    /**
     * 再次启动音乐下载
     */
    private void restartDownloadMusic() {
        // Loads every music record marked as failed and adds each one to the download manager's
        // queue; a null or empty list does nothing.
        List<MusicDownloadBean> musicDownloadBeans = MostYNDBUtils.getInstance(this).queryAllMusicHasDownloadFail();
        if (null != musicDownloadBeans && musicDownloadBeans.size() > 0) {
            for (MusicDownloadBean musicBean : musicDownloadBeans) {
                MusicDownLoadManage.INSTANCE.startMusicDownLoadTask(InitActivity.this).addDataQueue(musicBean);
            }
        }
    }

    private void init() {
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        // 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
        isFirstIn = preferences.getBoolean("isFirstIn", true);
        // First step of the chain: the version check runs SPLASH_DELAY_MILLIS (100 ms) after
        // launch.
        mHandler.sendEmptyMessageDelayed(GO_VERSION, SPLASH_DELAY_MILLIS);
    }

    /**
     * 游客自动登录
     */
    public void guestAutoLogin() {
        RequestParams params = new RequestParams();
        params.put("userName", "guest");
        params.put("password", "123456");
        params.put("token", "");
        // The reply comes back to loginSuccess or loginFailed through the LOGIN request type, the
        // same path easyLogin uses.
        CoreHttpClient.post("/user_login", params, this, Constants.REQUEST_TYPE.LOGIN);
    }

    private void checkVersionUpdate() {
        RequestParams params = new RequestParams();
        // The reply goes to getLatestVersionSuccess or checkVersionFailed; both move on to GO_HOME
        // unless a forced update ends the app.
        params.put("versionCode", Utils.getVersionCode(this));
        params.put("device", "a01");
        CoreHttpClient.post("/sys_getLatestVersion", params, this, Constants.REQUEST_TYPE.CHECK_VERSION);
    }

    public int getVersionCode() {
        // Stays 0 if the package lookup throws, so any positive server version code then counts as
        // newer.
        int versionCode = 0;
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    public void getLatestVersionSuccess(Version result) {
        super.getLatestVersionSuccess(result);
        versionCode = result.getVersionCode();
        versionName = result.getVersionName();
        isForce = result.getIsForce();
        apkUrl = result.getApkUrl();
        Log.i("MainAcitivity", "getVersionCode() " + getVersionCode());
        // Example: installed code 5 and server code 6 show a dialog; with isForce 1 it cannot be
        // cancelled, with 0 the user may skip. Any other isForce value, or a server code not above
        // the installed one, skips the dialog and goes straight to GO_HOME.
        if (getVersionCode() < versionCode) {
            if (isForce == 1) {
                AlertDialog versionDialog = new AlertDialog.Builder(this).setTitle("新版本提示").setCancelable(false).setMessage("版本 " + versionName).setNegativeButton("现在更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A forced update starts the download service, then closes the activity
                        // and ends the process, so the login chain never runs.
                        updateApk(apkUrl);
                        finish();
                        System.exit(0);
                    }
                }).create();
                versionDialog.show();
                return;
            } else if (isForce == 0) {
                AlertDialog versionDialog = new AlertDialog.Builder(this).setTitle("新版本提示").setCancelable(true).setMessage("版本 " + versionName).setNegativeButton("现在更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        updateApk(apkUrl);
                        // Both buttons of the optional dialog continue to GO_HOME, so the download
                        // and the login run side by side.
                        mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
                    }
                }).setPositiveButton("取消更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
                    }
                }).create();
                versionDialog.show();
                return;
            }
        }
        mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
    }

    public void updateApk(String apkUrl) {
        // Does nothing when StringUtils.isNotEmpty rejects apkUrl, so no toast and no download
        // service start.
        if (StringUtils.isNotEmpty(apkUrl)) {
            Toast.makeText(InitActivity.this, "正在为您更新" + versionName + "版本", Toast.LENGTH_SHORT).show();
            Intent updateIntent = new Intent(getApplicationContext(), DownloadService.class);// 更新
            updateIntent.putExtra("url", apkUrl);
            String date = DateUtil.getCurrentDate("yyMMddHHmmss");
            // The name joins a fixed prefix, "v" plus versionName, an underscore and the
            // twelve-digit yyMMddHHmmss stamp, ending in ".apk"; for versionName "2.1" it reads
            // prefix + "v2.1_" + twelve digits + ".apk".
            String fileName = "zuiyunnan_v" + versionName + "_" + date + ".apk";
            updateIntent.putExtra("fileName", fileName);
            startService(updateIntent);
        }
    }

    @Override
    public void checkVersionFailed(String result) {
        super.checkVersionFailed(result);
        // A failed version check does not block launch; login goes ahead after the same delay.
        mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);

    }


    /*****************************
     * 自动登录相关代码
     ********************************************/
    private void getPhone() {
        // Builds a JSON message of a header and a body; the header carries a fresh UUID as msgid
        // and the current time to the millisecond, the body carries mToken from the token step.
        JSONObject PhoneParams = new JSONObject();
        JSONObject header = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
            header.put("version", "1.0");
            header.put("msgid", UUID.randomUUID());
            header.put("systemtime", sdf.format(new Date()));
            header.put("sourceid", "YOUR_SOURCE_ID");
            header.put("appid", "YOUR_APP_ID");
            header.put("apptype", "5");
            body.put("token", mToken);
            PhoneParams.put("header", header);
            PhoneParams.put("body", body);
        } catch (JSONException e1) {
            // A JSONException is only logged; the request is still sent with whatever fields were
            // put before it.
            e1.printStackTrace();
        }
        // Posted as a JSON string rather than form parameters; the answer arrives at
        // onGetPhoneSuccess or onGetPhoneFailed.
        CoreHttpClient.posts("http://112.54.207.14/api/tokenValidate", PhoneParams.toString(), this, Constants.REQUEST_TYPE.GET_PHONE);
    }

    @Override
    public void onGetPhoneSuccess(JSONObject obj) {
        super.onGetPhoneFailed(obj);
        try {
            // With no body object in the reply, bodyObj is null, the next call throws and the
            // catch falls back to guest login; a missing msisdn leaves mPhone as an empty string
            // and the check still runs.
            JSONObject bodyObj = obj.optJSONObject("body");
            mPhone = bodyObj.optString("msisdn");
            checkPhone();
        } catch (Exception e) {
            e.printStackTrace();
            guestAutoLogin();
        }

    }

    @Override
    public void onGetPhoneFailed(JSONObject obj) {
        super.onGetPhoneFailed(obj);
        guestAutoLogin();
    }

    /**
     * 检查手机号是否存在
     */
    private void checkPhone() {
        RequestParams params = new RequestParams();
        params.put("userName", mPhone);
        // The reply arrives at onCheckPhoneSuccess or onCheckPhoneFailed.
        CoreHttpClient.post("/user_isRegister", params, this, Constants.REQUEST_TYPE.CHECK_PHONE);
    }

    @Override
    public void onCheckPhoneSuccess(JSONObject obj) {
        super.onCheckPhoneSuccess(obj);
        String msg = obj.optString("msg");
        // Any message containing that character counts as not registered; a missing msg yields an
        // empty string and so leads to easyLogin.
        if (msg.indexOf("不") != -1) { // 不存在 直接注册
            autoReg();
        } else { // 存在 直接登录
            easyLogin();
        }
    }

    @Override
    public void onCheckPhoneFailed(JSONObject obj) {
        super.onCheckPhoneFailed(obj);
        guestAutoLogin();
    }

    private void autoReg() {
        RequestParams params = new RequestParams();
        params.put("userName", mPhone);
        // The password and answer are random and not stored here, so after registering the account
        // is reached through easyLogin by phone number.
        params.put("password", MD5.getMD5Code(UUID.randomUUID().toString()));
        params.put("quesId", "1");
        params.put("answer", UUID.randomUUID().toString());
        params.put("terminalType", "a01");
        params.put("phone", mPhone);
        CoreHttpClient.post("/user_register", params, this, Constants.REQUEST_TYPE.REGISTER);
    }

    @Override
    public void registerSuccess(String result) {
        super.registerSuccess(result);
        // After registering, logs in the same way as an already registered number.
        easyLogin();
    }

    @Override
    public void requestFailed(String result) {
        // Runs the base handling first; any request failure routed here then ends in a guest
        // login.
        super.requestFailed(result);
        // 失败走游客登录
        guestAutoLogin();
    }

    private void easyLogin() {
        RequestParams params = new RequestParams();
        params.put("userName", mPhone);
        // Logs in by user name only; the reply reaches loginSuccess or loginFailed.
        CoreHttpClient.post("/user_easyLogin", params, this, Constants.REQUEST_TYPE.LOGIN);
    }

    /**
     * 登录成功
     */
    @Override
    public void loginSuccess(UserInfo bean) {
        super.loginSuccess(bean);
        // Stores the logged-in user in the app database before the main screen opens.
        getApp().getDB().insertCurrentUser(bean);
        goMain();
    }

    /**
     * 登录失败
     */
    @Override
    public void loginFailed(String result) {
        super.loginFailed(result);
        // Only a rejected login leaves the silent path and shows the login screen.
        goLogin();
    }

    private void goMain() {
        // 跳转
        Intent intent = new Intent(this, MainAcitivity.class);
        // Passes schemeUrl on to the main screen; finish removes this screen from the back stack.
        intent.putExtra("schemeUrl", schemeUrl);
        startActivity(intent);
        finish();
    }

    private void goLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private String initSchemeData() {
        Intent intent = getIntent();
        // Returns the data URI string the activity was started with, or null when the intent
        // carries none.
        String scheme_url = intent.getDataString();
        intent.getScheme();
        return scheme_url;
    }
}
