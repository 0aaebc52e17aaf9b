/*
 * Acts as the startup screen: it checks for an app update and lets the user enter as a guest, log
 * in manually, or log in automatically through AuthnHelper's token service. Each step is driven
 * either by a message to mHandler or by a request callback from BaseActivity. For automatic login,
 * the token leads to a phone-number lookup, then a registration check, then either automatic
 * registration or a passwordless login. Each failure on that path falls back to guestAutoLogin. On
 * the first launch a SharedPreferences flag is written and the guide screen opens before the
 * version check runs.
 */
package com.lanvaria.testapp511964.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cmcc.hysso.sdk.auth.AuthnHelper;
import com.cmcc.hysso.sdk.auth.TokenListener;
import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.bean.UserInfo;
import com.lanvaria.testapp511964.bean.Version;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.service.DownloadService;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.DateUtil;
import com.lanvaria.testapp511964.util.MD5;
import com.lanvaria.testapp511964.util.OnDoubleClickUtil;
import com.lanvaria.testapp511964.util.SharedPreferenceUtil;
import com.lanvaria.testapp511964.util.StringUtils;
import com.lanvaria.testapp511964.util.ToastUtil;
import com.lanvaria.testapp511964.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动界面
 *
 */
@ContentView(R.layout.activity_select_enter_home_way)
public class SelectEnterHomeWayActivity extends BaseActivity {

    /**
     * Read from preferences in onCreate; it stays true only until setDefaultData has stored false.
     */
    boolean isFirstIn = true;
    private static final String SHAREDPREFERENCES_NAME = "isFirstIn";
    /*
     * 启动一键登录取号
     */
    private static final int GO_HOME = 1000;
    /*
     * 启动查询手机号
     */
    private static final int GO_GETPHONE = 1002;


    public static final int GO_FIRST_GUIDE = 1005;
    public static final int GUEST_AUTO_LOGIN = 1003;
    public static final int GET_TOKEN_FAIL = 1004;

    private static final int GO_VERSION = 1010;

    private AlphaAnimation aa;

    @ViewInject(R.id.ll_selMenu)
    private LinearLayout ll_selMenu;

    @ViewInject(R.id.start_layout)
    private FrameLayout startLayout;

    /**
     * The activity itself, kept so that toasts can be shown from inside the handler and the
     * request callbacks.
     */
    private Context homeContext;

    /**
     * Token taken from the AuthnHelper callback; getPhone sends it in the validation request body.
     */
    private String mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        homeContext = this;

        // 创建一个SharedPreferences对象 参数1：存储文件的名字 参数2：文件的打开方式,私有
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        // Defaults to true when the flag has never been written, so a fresh install counts as a
        // first launch.
        isFirstIn = preferences.getBoolean("isFirstIn", true);

        if (isFirstIn) {
            setDefaultData();
        }

        // Queued after any GO_FIRST_GUIDE message from setDefaultData, so on a first launch the
        // guide opens before the version check is sent.
        mHandler.sendEmptyMessage(GO_VERSION);
    }

    // 创建mHandler对象
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler was created while the activity was being constructed, so every case here
            // runs on that thread's looper. The token callback posts messages here instead of
            // acting directly.
            switch (msg.what) {

                case GO_HOME:
                    AuthnHelper authnHelper = new AuthnHelper(SelectEnterHomeWayActivity.this);
                    authnHelper.setDefaultUI(false);
                    // Requests a token without the SDK's default UI. The callback reads only
                    // resultCode and token and turns the outcome into a handler message.
                    authnHelper.getAccessToken("YOUR_APP_ID", "YOUR_APP_KEY", "", "default",
                            new TokenListener() {

                                @Override
                                public void onGetTokenComplete(JSONObject json) {
                                    try {
                                        if (json == null) {
                                            mHandler.sendEmptyMessage(GET_TOKEN_FAIL);
                                        } else {
                                            // A missing resultCode reads as -1. Only 102000 counts
                                            // as success; any other value, a null json or an
                                            // exception leads to GET_TOKEN_FAIL and then guest
                                            // login.
                                            int iRst = json.optInt("resultCode", -1);
                                            if (iRst == 102000) {
                                                mToken = json.optString("token");
                                                mHandler.sendEmptyMessage(GO_GETPHONE);
                                            } else {
                                                mHandler.sendEmptyMessage(GET_TOKEN_FAIL);
                                            }
                                        }
                                    } catch (Exception e) {
                                        mHandler.sendEmptyMessage(GET_TOKEN_FAIL);
                                    }
                                }
                            });
                    break;

                case GO_GETPHONE:
                    getPhone();
                    break;

                case GUEST_AUTO_LOGIN:
                    guestAutoLogin();
                    break;

                case GET_TOKEN_FAIL:
                    // Shows a toast, then enters as a guest.
                    ToastUtil.showShortToast(homeContext, "暂时不能自动登录,进入游客模式");
                    guestAutoLogin();
                    break;

                case GO_FIRST_GUIDE:
                    goFirstGuide();
                    break;
                case GO_VERSION:
                    // 检查更新
                    checkVersionUpdate();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Stores isFirstIn as false synchronously with commit, so the guide appears only on the first
     * launch, then queues the guide message.
     */
    private void setDefaultData() {
        // 创建一个SharedPreferences对象 参数1：存储文件的名字 参数2：文件的打开方式,私有
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        // 获取Editor对象
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstIn", false);
        editor.commit();
        mHandler.sendEmptyMessage(GO_FIRST_GUIDE);
    }

    /**
     * Guest mode enters directly. Automatic login shows the loading view and starts the token
     * chain. Manual login opens LoginNewActivity while this screen stays open beneath it.
     */
    @OnClick({R.id.tv_touristsMode, R.id.tv_automaticLogin, R.id.tv_manualLogin})
    public void onViewClick(View view) {
        OnDoubleClickUtil.confiltClick(view);
        switch (view.getId()) {
            case R.id.tv_touristsMode:
                guestAutoLogin();
                break;
            case R.id.tv_automaticLogin:
                showLoad();
                mHandler.sendEmptyMessage(GO_HOME);
                break;
            case R.id.tv_manualLogin:
                Intent intent = new Intent(SelectEnterHomeWayActivity.this, LoginNewActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 获取电话
     */
    private void getPhone() {
        // Builds the validation request as a header object and a body object; the body carries the
        // token from the AuthnHelper step.
        JSONObject params = new JSONObject();
        JSONObject header = new JSONObject();
        JSONObject body = new JSONObject();

        try {
            // A 17-digit timestamp that includes milliseconds, used as systemtime.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());

            header.put("version", "1.0");
            header.put("msgid", UUID.randomUUID());
            header.put("systemtime", sdf.format(new Date()));
            header.put("sourceid", "YOUR_SOURCE_ID");
            header.put("appid", "YOUR_VALIDATE_APP_ID");
            header.put("apptype", "5");

            body.put("token", mToken);

            params.put("header", header);
            params.put("body", body);

        } catch (JSONException e) {
            // If a put fails, the partly filled object is still sent below.
            e.printStackTrace();
        }

        // Sends the JSON as a string to the validation URL. The reply arrives in onGetPhoneSuccess
        // or onGetPhoneFailed.
        CoreHttpClient.posts("http://203.0.113.14/api/tokenValidate", params.toString(), this,
                Constants.REQUEST_TYPE.GET_PHONE);

    }

    /**
     * Phone number taken from the validation reply. null marks guest mode, which changes the key
     * that loginSuccess builds and stores.
     */
    private String curPhoneNum;

    @Override
    public void onGetPhoneSuccess(JSONObject result) {
        super.onGetPhoneSuccess(result);
        try {
            // A missing body object throws and lands in the catch, which leads to guest login. A
            // missing msisdn instead yields an empty string, and that still goes to checkPhone.
            String mPhone = result.optJSONObject("body").optString("msisdn");
            curPhoneNum = mPhone;
            checkPhone(mPhone);
        } catch (Exception e) {
            // 提示获取电话失败
            ToastUtil.showShortToast(homeContext, "暂时不能自动登录");
            guestAutoLogin();
        }
    }

    @Override
    public void onGetPhoneFailed(JSONObject result) {
        super.onGetPhoneFailed(result);
        ToastUtil.showShortToast(homeContext, "暂时不能自动登录");
        guestAutoLogin();
    }

    private void checkPhone(String mPhone) {
        RequestParams params = new RequestParams();
        params.put("userName", mPhone);
        params.put("key",
                MD5.getMD5Code(mPhone + "YOUR_API_KEY_SALT"));
        CoreHttpClient.post("/user_isRegister", params, this,
                Constants.REQUEST_TYPE.CHECK_PHONE);
    }

    @Override
    public void onCheckPhoneSuccess(JSONObject result) {
        super.onCheckPhoneSuccess(result);

        String msg = result.optString("msg");
        // A message containing 不 sends the number to autoRegister. Any other message, including an
        // absent one that optString reads as empty, goes to easyLogin.
        if (msg.indexOf("不") != -1) {
            // The null checks skip the step once guestAutoLogin has cleared the number.
            if (curPhoneNum != null) {
                autoRegister(curPhoneNum);
            }
        } else {
            if (curPhoneNum != null) {
                easyLogin(curPhoneNum);
            }
        }

    }

    @Override
    public void onCheckPhoneFailed(JSONObject result) {
        super.onCheckPhoneFailed(result);
        guestAutoLogin();
    }

    /**
     * 自动注册
     */
    private void autoRegister(String mPhone) {
        RequestParams params = new RequestParams();

        params.put("userName", mPhone);
        // The password and the answer are random UUIDs that are never shown. This activity then
        // signs the account in with easyLogin, which sends only the user name and the key.
        params.put("password", MD5.getMD5Code(UUID.randomUUID().toString()));
        params.put("quesId", "1");
        params.put("answer", UUID.randomUUID().toString());
        params.put("terminalType", "a01");
        params.put("phone", mPhone);
        params.put("key", MD5.getMD5Code(mPhone + "YOUR_API_KEY_SALT"));
        CoreHttpClient.post("/user_register", params, this,
                Constants.REQUEST_TYPE.REGISTER);
    }

    /**
     * Reached after autoRegister succeeds; it continues straight into easyLogin with the same
     * number.
     */
    @Override
    public void registerSuccess(String result) {
        super.registerSuccess(result);

        if (curPhoneNum != null) {
            easyLogin(curPhoneNum);
        }

    }

    /**
     * Generic request failure from BaseActivity: hides the loading view, shows a toast and falls
     * back to guest login.
     */
    @Override
    public void requestFailed(String result) {
        super.requestFailed(result);
        dismiss();
        showToast("暂时不能自动登录");
        guestAutoLogin();
    }

    private void easyLogin(String mPhone) {
        RequestParams params = new RequestParams();
        params.put("userName", mPhone);
        params.put("key",
                MD5.getMD5Code(mPhone + "YOUR_API_KEY_SALT"));
        CoreHttpClient.post("/user_easyLogin", params, this,
                Constants.REQUEST_TYPE.LOGIN);
    }

    @Override
    public void loginSuccess(UserInfo result) {
        super.loginSuccess(result);
        // 插入用户数据
        dismiss();
        // Saves the user, then stores a key built the same way as the request keys: the MD5 of the
        // phone number plus the suffix, or of Constants.GUEST_USERNO plus the suffix in guest
        // mode. It then opens the main screen.
        getApp().getDB().insertCurrentUser(result);
        String key = MD5.getMD5Code((curPhoneNum == null ? Constants.GUEST_USERNO : curPhoneNum) + "YOUR_API_KEY_SALT");
        SharedPreferenceUtil.putKey(getApplicationContext(), key);
        goMain();
    }

    /**
     * Sends the user to manual login. This screen is not finished, so pressing back returns to it.
     */
    @Override
    public void loginFailed(String result) {
        super.loginFailed(result);
        showToast(result);
        dismiss();
        goLogin();
    }


    /**
     * 游客登录
     */
    public void guestAutoLogin() {
        // Clears curPhoneNum so that later callbacks and loginSuccess treat the session as a guest
        // session.
        curPhoneNum = null;
        showLoad();
        RequestParams params = new RequestParams();
        params.put("userName", Constants.GUEST_USERNO);
        params.put("password", "YOUR_GUEST_PASSWORD");
        params.put("token", "");
        params.put("key",
                MD5.getMD5Code("guestYOUR_API_KEY_SALT"));
        CoreHttpClient.post("/user_login", params, this,
                Constants.REQUEST_TYPE.LOGIN);
    }

    /**
     * 检查更新
     */
    private void checkVersionUpdate() {
        RequestParams params = new RequestParams();
        // Sends the installed version code; the reply arrives in getLatestVersionSuccess.
        params.put("versionCode", Utils.getVersionCode(this));
        params.put("device", "a01");

        CoreHttpClient.post("/sys_getLatestVersion", params, this,
                Constants.REQUEST_TYPE.CHECK_VERSION);
    }

    @Override
    public void getLatestVersionSuccess(final Version result) {
        super.getLatestVersionSuccess(result);
        int versionCode = result.getVersionCode();
        final String versionName = result.getVersionName();

        int isForce = result.getIsForce();
        final String apkUrl = result.getApkUrl();
        // A dialog appears only when the server's version code is higher than the installed one.
        // Because getVersionCode returns 0 on failure, any positive server code then counts as
        // newer. isForce values other than 0 and 1 show nothing.
        if (getVersionCode() < versionCode) {
            // Forced update: the dialog cannot be cancelled, and its single button starts the
            // download, finishes the screen and exits the process.
            if (isForce == 1) {
                // 强制更新
                AlertDialog versionDialog = new AlertDialog.Builder(
                        SelectEnterHomeWayActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle("新版本提示")
                        .setCancelable(false)
                        .setMessage("版本 " + versionName)
                        .setNegativeButton("现在更新", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                downloadApk(apkUrl, versionName);
                                finish();
                                System.exit(0);
                            }

                        }).create();
                versionDialog.show();
            } else if (isForce == 0) {
                // Optional update: the user may cancel, and the entry buttons remain usable either
                // way.
                AlertDialog versionDialog = new AlertDialog.Builder(SelectEnterHomeWayActivity.this)
                        .setTitle("新版本提示")
                        .setCancelable(true)
                        .setMessage("版本 " + versionName)
                        .setNegativeButton("现在更新", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                downloadApk(apkUrl, versionName);
                            }

                        }).setPositiveButton("取消更新", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        }).create();
                versionDialog.show();
            }
        }
    }

    @Override
    public void checkVersionFailed(String result) {
        super.checkVersionFailed(result);
    }

    /**
     * 下载Apk
     */
    public void downloadApk(String apkUrl, String versionName) {
        // An empty URL does nothing, not even the toast.
        if (StringUtils.isNotEmpty(apkUrl)) {
            Toast.makeText(this, "正在为您更新" + versionName + "版本", Toast.LENGTH_SHORT)
                    .show();
            Intent intent = new Intent(getApplicationContext(), DownloadService.class);
            intent.putExtra("url", apkUrl);
            String date = DateUtil.getCurrentDate("yyMMddHHmmss");
            // The file name is a fixed prefix, then v and the version name, an underscore, a
            // 12-digit yyMMddHHmmss timestamp and .apk.
            String fileName = "zuiyunnan_v" + versionName + "_" + date
                    + ".apk";
            intent.putExtra("fileName", fileName);

            startService(intent);
        }
    }

    /**
     * 获取当前用户的版本号
     *
     * @return 版本号，获取失败时为0
     */
    public int getVersionCode() {
        int versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Finishes this screen after starting the main activity, so back does not return to the
     * startup screen.
     */
    private void goMain() {
        Intent intent = new Intent(SelectEnterHomeWayActivity.this, MainAcitivity.class);
        dismiss();
        startActivity(intent);
        finish();
    }

    private void goLogin() {
        dismiss();
        Intent intent = new Intent(SelectEnterHomeWayActivity.this, LoginNewActivity.class);
        startActivity(intent);
    }

    /**
     * Does not finish this screen, so it stays underneath the guide.
     */
    private void goFirstGuide() {
        Intent intent = new Intent(SelectEnterHomeWayActivity.this, FirstGuideActivity.class);
        startActivity(intent);
    }

}
