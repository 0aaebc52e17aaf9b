/*
 * Client-side front end for a separate SSO service process. Request methods check their arguments,
 * mostly take one busy flag, and pack a Bundle of SsoSdkConstants keys. They hand it to
 * requestService, which binds to the service package chosen at construction and calls
 * ISsoService.callback. Most requests pass through procCheckApp, so the service receives an
 * app-sign check carrying the wanted command as next command id. Replies reach the IPCCallback
 * stub mCallback and become a JSONObject through AuthnResult. callbackToApp then unbinds, clears
 * the busy flag and calls the single stored TokenListener.
 */
package com.cmcc.hysso.sdk.auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cmcc.hysso.sdk.util.HttpUtil;
import com.cmcc.hysso.sdk.util.LogUtil;
import com.cmcc.hysso.sdk.util.ServiceUtils;
import com.cmcc.hysso.sdk.util.SsoSdkConstants;
import com.cmcc.hysso.service.IPCCallback;
import com.cmcc.hysso.service.ISsoService;

import org.json.JSONObject;

/**
 * One instance handles one request at a time: the listener, appid, pass id and binding fields are
 * plain instance fields that each call overwrites.
 */
@SuppressWarnings("deprecation")
public class AuthnHelper {

    // sent to the service as sdkVersion
    private static final String CMCC_SSO_SDK_VERION = "HYAV1C00B03_SDK";
    /**
     * Supplies the caller's package name in procCheckApp and, through getApplicationContext, the
     * context used to bind and unbind the service.
     */
    public Context mContext;
    /**
     * Overwritten by the request methods, so a result reaches whichever listener was stored last;
     * when it is null, callbackToApp still resets state but notifies no one.
     */
    public TokenListener mListener;
    /**
     * Recorded by procCheckApp and reused by changeAccount and cleanSSO, which take no appid
     * argument; it stays null until some procCheckApp-based request has run.
     */
    private String mAppid;
    /**
     * Set in onServiceConnected and cleared by every callbackToApp, so a request finds it non-null
     * only while an earlier binding is still open; otherwise requestService binds anew.
     */
    private ISsoService mIService = null;
    /**
     * Connection of the binding in progress or open, kept so callbackToApp and the next
     * requestService can unbind it.
     */
    private ServiceConnection mServiceConnection = null;
    /**
     * Copied into each bundle when it is built, so setDefaultUI affects only requests made
     * afterwards.
     */
    private boolean mIsDefaultUI = true;
    private boolean mIsTest = false;
    /**
     * Set by the guarded request methods and cleared only in callbackToApp, so a guarded path that
     * returns after setting it must go through callbackToApp, or later guarded calls get 102204.
     */
    private boolean isRunning = false; // 是否有正在进行的操作
    /**
     * Only ever assigned true, in mCallback on result 102000, so once one reply carries that code,
     * changeAccount, cleanSSO and selectSimLogin stay unlocked for the life of the instance.
     */
    private boolean isCheckAppSignOk = false; // checkappsign是否执行成功
    /**
     * Taken from token replies in mCallback and sent by cleanSSO; null until a token command has
     * replied with result 102000.
     */
    private String mPassId;
    // package name of the sso service to bind to
    private static String mLatestSvcPkgName = null;

    /**
     * Result code 102000 is the only one that sets isCheckAppSignOk and picks a JSON builder by
     * the reply's command id. Any other code goes to AuthnResult.getResult together with the
     * reply's result string. Either way callbackToApp follows, so one reply ends the request.
     */
    private IPCCallback mCallback = new IPCCallback.Stub() {

        @Override
        public void callback(Bundle values) throws RemoteException {
            int resultCode = values.getInt(SsoSdkConstants.VALUES_KEY_RESULT_CODE);
            JSONObject jsonobj;
            if (102000 == resultCode) {
                isCheckAppSignOk = true;
                int commandId = values.getInt(SsoSdkConstants.VALUES_KEY_COMMANDID);
                LogUtil.info("commandid = " + commandId);
                switch (commandId) {
                    // Token commands, including the SIM-selection reply, share one builder and
                    // also store the pass id that cleanSSO later sends.
                    case SsoSdkConstants.SERVICE_GETTOKEN:
                    case SsoSdkConstants.SERVICE_GETTOKENBYSELECTED:
                    case SsoSdkConstants.SERVICE_GETTOKENBYPWD:
                    case SsoSdkConstants.SERVICE_GETTOKENBYSMSCODE:
                    case SsoSdkConstants.SERVICE_DATASMSFORSELECT:
                        jsonobj = AuthnResult.getResultForToken(values);
                        mPassId = values.getString(SsoSdkConstants.VALUES_KEY_PASSID);
                        break;
                    case SsoSdkConstants.SERVICE_GETACCOUNTLIST:
                    case SsoSdkConstants.SERVICE_CHANGEACCOUNT:
                        jsonobj = AuthnResult.getUserList(values);
                        break;

                    // The reply's valid code is handed to callbackForRandom together with the
                    // result code.
                    case SsoSdkConstants.SERVICE_CHECKSMSCODE:
                        jsonobj =
                                AuthnResult.callbackForRandom(resultCode,
                                        values.getString(SsoSdkConstants.VALUES_KEY_VALIDCODE));
                        break;
                    // Commands not listed above are reported by result code alone; no reply string
                    // is included.
                    default:
                        jsonobj = AuthnResult.getResult(resultCode, null);
                }

            } else {
                jsonobj = AuthnResult.getResult(resultCode, values.getString(SsoSdkConstants.VALUES_KEY_RESULT_STRING));
            }
            LogUtil.info(jsonobj.toString());
            callbackToApp(jsonobj);
        }
    };

    /**
     * @param context
     */
    public AuthnHelper(Context context) {
        mContext = context;
        // ServiceUtils.startService picks the service package to bind, and the result goes into a
        // static field. The newest AuthnHelper therefore decides the target for every instance. A
        // null or empty result sends every request down requestService's download-URI path.
        mLatestSvcPkgName = new ServiceUtils(mContext).startService();
    }


    /**
     * @param isDefaultUI
     */
    public void setDefaultUI(boolean isDefaultUI) {
        LogUtil.info("isDefaultUI = " + isDefaultUI);
        this.mIsDefaultUI = isDefaultUI;
    }

    /**
     * 获取accessToken api. If login type is empty or contains "default", the built-in login types are used.
     * 
     * @param appid
     *            application id
     * @param appkey
     *            application key
     * @param username
     *            default account
     * @param loginType
     * @param listener
     */
    public void getAccessToken(String appid, String appkey, String username, String loginType,
            TokenListener listener) {
        LogUtil.info("getAccessToken start.");
        // Differs from getAppPassword only in the ISSIPAPP flag passed to the service.
        startGetToken(appid, appkey, username, loginType, SsoSdkConstants.VALUES_ISSIPAPP_FALSE, listener);
    }

    public void getAppPassword(String appid, String appkey, String username, String loginType,
            TokenListener listener) {
        LogUtil.info("getAppPassword start.");
        startGetToken(appid, appkey, username, loginType, SsoSdkConstants.VALUES_ISSIPAPP_TRUE, listener);
    }

    /**
     * Checks run in the order listener, appid and appkey, whitespace, then busy flag, so an
     * argument error never touches isRunning. Only a call that passes all of them sends one
     * checkappsign bundle whose next command is SERVICE_GETTOKEN.
     */
    private void startGetToken(String appid, String appkey, String username, String loginType, String isGetSipPwd,
            TokenListener listener) {
        LogUtil.info("startGetToken start.");

        // check listener
        if (listener == null) {
            // With no listener the call ends without changing any state, not even mListener.
            LogUtil.error("startGetToken, listener is null.");
            return;
        } else {
            mListener = listener;
        }

        // check appid & appkey
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)) {
            LogUtil.error("startGetToken, appid or appkey is null.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }

        // 去除appid & appkey前后的空格
        appid = appid.trim();
        appkey = appkey.trim();
        // A value like "  " passes the first isEmpty check but trims to "", so it is caught here;
        // the trimmed values are what procCheckApp stores.
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)) {
            LogUtil.error("startGetToken, appid or appkey contains only space.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }

        // 是否正在执行
        if (isRunning) {
            LogUtil.error("startGetToken running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        } else {
            isRunning = true;
        }

        // loginType
        if (TextUtils.isEmpty(loginType) || loginType.indexOf(SsoSdkConstants.LOGIN_TYPE_DEFAULT) != -1) {
            loginType = "gba,wap,datasms,mannal";
        }

        Bundle values = new Bundle();
        values.putBoolean(SsoSdkConstants.VALUES_KEY_ISDEFAULT, mIsDefaultUI);
        values.putString(SsoSdkConstants.VALUES_KEY_LOGINTYPE, loginType);
        values.putBoolean(SsoSdkConstants.VALUES_KEY_ISTEST, mIsTest);
        values.putString(SsoSdkConstants.VALUES_KEY_ISSIPAPP, isGetSipPwd);// 是否请求sip密码。
        // The same username fills both the account key and the display-name key.
        values.putString(SsoSdkConstants.VALUES_KEY_USERNAME, username);
        values.putString(SsoSdkConstants.VALUES_KEY_SHOW_UNAME, username);
        // procCheckApp must come before requestService: it fills in the command ids, appid, appkey
        // and package name, and records mAppid for later changeAccount and cleanSSO calls.
        procCheckApp(values, appid, appkey, SsoSdkConstants.SERVICE_GETTOKEN);
        requestService(values, mCallback);
    }


    /**
     * authnType must be one of the three AUTHN_ACCOUNT constants handled in
     * startGetTokenByCondition, or the listener gets 102203.
     */
    public void getAccessTokenByCondition(String appid, String appkey, int authnType, String username,
            String content, TokenListener listener) {
        LogUtil.info("getAccessTokenByCondition start.");
        startGetTokenByCondition(appid, appkey, authnType, username, content,
                SsoSdkConstants.VALUES_ISSIPAPP_FALSE, listener);
    }

    public void getAppPasswordByCondition(String appid, String appkey, int authnType, String username,
            String content, TokenListener listener) {
        LogUtil.info("getAppPasswordByCondition start.");
        startGetTokenByCondition(appid, appkey, authnType, username, content,
                SsoSdkConstants.VALUES_ISSIPAPP_TRUE, listener);
    }

    /**
     * Like startGetToken, but username is also required and authnType picks the next command. The
     * whitespace check looks at trimmed copies, while the untrimmed strings are what get sent and
     * stored in mAppid.
     */
    private void startGetTokenByCondition(String appid, String appkey, int authnType, String username,
            String content, String isGetSipPwd, TokenListener listener) {
        LogUtil.info("startGetTokenByCondition start.");
        int commandId;

        // check listener
        if (listener == null) {
            LogUtil.error("startGetTokenByCondition, listener is null.");
            return;
        } else {
            mListener = listener;
        }

        // check input param
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(username)) {
            LogUtil.error("startGetTokenByCondition, input param is null.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }

        // input param不能只含空格
        if (TextUtils.isEmpty(appid.trim()) || TextUtils.isEmpty(appkey.trim())
                || TextUtils.isEmpty(username.trim())) {
            LogUtil.error("startGetTokenByCondition, input param contains only white space char.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }

        // 是否正在执行
        if (isRunning) {
            LogUtil.error("startGetTokenByCondition running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        } else {
            isRunning = true;
        }

        // checkappsign needed command id
        switch (authnType) {
            case SsoSdkConstants.AUTHN_ACCOUNT_SELECTED:
                commandId = SsoSdkConstants.SERVICE_GETTOKENBYSELECTED;
                break;
            case SsoSdkConstants.AUTHN_ACCOUNT_PASSWORD:
                commandId = SsoSdkConstants.SERVICE_GETTOKENBYPWD;
                break;
            case SsoSdkConstants.AUTHN_ACCOUNT_SMSCODE:
                commandId = SsoSdkConstants.SERVICE_GETTOKENBYSMSCODE;
                break;
            default:
                LogUtil.info("startGetTokenByCondition, authnType is [" + authnType + "].");
                callbackToApp(AuthnResult.getResult(102203));
                return;
        }

        Bundle values = new Bundle();
        values.putBoolean(SsoSdkConstants.VALUES_KEY_ISDEFAULT, this.mIsDefaultUI);
        values.putString(SsoSdkConstants.VALUES_KEY_USERNAME, username);
        values.putString(SsoSdkConstants.VALUES_KEY_SHOW_UNAME, username);
        values.putString(SsoSdkConstants.VALUES_KEY_ISSIPAPP, isGetSipPwd);// 是否请求sip密码。
        // content goes under the password key for every authnType, the SMS-code case included.
        values.putString(SsoSdkConstants.VALUES_KEY_PASSWORD, content);
        procCheckApp(values, appid, appkey, commandId);
        requestService(values, mCallback);
    }

    /**
     * Needs an earlier reply with result 102000 and reuses mAppid from the last procCheckApp-based
     * request. It sends SERVICE_CHANGEACCOUNT directly, with no checkappsign step.
     */
    public void changeAccount(String username, TokenListener listener) {
        LogUtil.info("changAccount start.");
        // check listener
        if (listener == null) {
            LogUtil.info("changAccount, listener is null.");
            return;
        } else {
            mListener = listener;
        }

        // 是否正在执行
        if (isRunning) {
            LogUtil.info("changAccount running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        }

        // checkappsign是否执行成功
        if (!isCheckAppSignOk) {
            LogUtil.info("changAccount, checkappsign failed.");
            callbackToApp(AuthnResult.getResult(102202));
            return;
        } else {
            // The busy flag is taken before the username check; the 102203 path below clears it
            // again through callbackToApp.
            isRunning = true;
        }

        if (TextUtils.isEmpty(username)) {
            LogUtil.info("changAccount, appid or username is null.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }

        Bundle values = new Bundle();
        values.putBoolean(SsoSdkConstants.VALUES_KEY_ISDEFAULT, this.mIsDefaultUI);
        values.putString(SsoSdkConstants.VALUES_KEY_USERNAME, username);
        values.putInt(SsoSdkConstants.VALUES_KEY_COMMANDID, SsoSdkConstants.SERVICE_CHANGEACCOUNT);
        values.putString(SsoSdkConstants.VALUES_KEY_APPID, mAppid);
        requestService(values, mCallback);

    }


    /**
     * 获取历史登录用户的接口 getAccountList
     * 
     * @param listener
     */
    public void getAccountList(String appid, String appkey, TokenListener listener) {
        // No trim check here, so an appid or appkey made only of spaces is sent as given.
        LogUtil.info("getAccountList start.");
        // check listener
        if (listener == null) {
            LogUtil.info("getAccountList, listener is null.");
            return;
        } else {
            mListener = listener;
        }

        // check param
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey)) {
            LogUtil.info("getAccountList, appid or appkey is null.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }

        // 是否正在执行
        if (isRunning) {
            LogUtil.info("getAccountList running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        } else {
            isRunning = true;
        }

        // The bundle holds only the checkappsign fields, with SERVICE_GETACCOUNTLIST as next
        // command; its reply is built by AuthnResult.getUserList.
        Bundle values = new Bundle();
        procCheckApp(values, appid, appkey, SsoSdkConstants.SERVICE_GETACCOUNTLIST);
        requestService(values, mCallback);

    }

    /**
     * 退出应用清除当前登录帐号信息 cleanSSO
     * 
     * @param listener
     */
    public void cleanSSO(TokenListener listener) {
        // Neither tests nor sets isRunning. A null listener does not stop it: the command is still
        // sent and its result reaches no one.
        LogUtil.info("cleanSSO start.");
        // check listener
        if (listener == null) {
            LogUtil.info("changAccount, listener is null.");
        }
        mListener = listener;

        if (!isCheckAppSignOk) {
            LogUtil.info("cleanSSO, check app sign first please.");
            callbackToApp(AuthnResult.getResult(102202));
            return;
        }

        Bundle values = new Bundle();
        values.putInt(SsoSdkConstants.VALUES_KEY_COMMANDID, SsoSdkConstants.SERVICE_CLEANSSO);
        values.putString(SsoSdkConstants.VALUES_KEY_APPID, this.mAppid);
        // mPassId comes from the last token reply and is null if none has arrived.
        values.putString(SsoSdkConstants.VALUES_KEY_PASSID, mPassId);
        requestService(values, mCallback);
    }

    // 运营商短信验证码获取 getSmsCode
    public void getSmsCode(String appid, String appkey, String phoneNo, String busiType,
            TokenListener listener) {
        // Neither the listener check nor the busy flag stops this request. busiType is not checked
        // and may be null. Sending goes through startGetSmsCode.
        LogUtil.info("getSmsCode start.");

        // check listener
        if (listener == null) {
            LogUtil.info("getSmsCode, listener is null.");
        }
        mListener = listener;

        // check param
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(phoneNo)) {
            LogUtil.info("getSmsCode, input param is null.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }

        Bundle values = new Bundle();
        values.putString(SsoSdkConstants.VALUES_KEY_USERNAME, phoneNo);
        values.putString(SsoSdkConstants.VALUES_KEY_BUSITYPE, busiType);
        procCheckApp(values, appid, appkey, SsoSdkConstants.SERVICE_GETSMSCODE);
        startGetSmsCode(values);

    }

    // 验证运营商验证码是否正确 checkSmsCode
    public void checkSmsCode(String appid, String appkey, String phoneNo, String validCode,
            String busiType, TokenListener listener) {
        LogUtil.info("checkSmsCode start.");

        // check listener
        if (listener == null) {
            LogUtil.info("checkSmsCode, listener is null.");
            return;
        } else {
            mListener = listener;
        }

        // check param
        // phoneNo允许为null
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(validCode)) {
            LogUtil.info("checkSmsCode, input param is null.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }

        // Unlike getSmsCode, this request takes the busy flag, so it cannot overlap another
        // guarded request.
        if (isRunning) {
            LogUtil.info("checkSmsCode running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        } else {
            isRunning = true;
        }

        Bundle values = new Bundle();
        values.putBoolean(SsoSdkConstants.VALUES_KEY_ISDEFAULT, this.mIsDefaultUI);
        values.putString(SsoSdkConstants.VALUES_KEY_USERNAME, phoneNo);
        values.putString(SsoSdkConstants.VALUES_KEY_BUSITYPE, busiType);
        values.putString(SsoSdkConstants.VALUES_KEY_VALIDCODE, validCode);
        procCheckApp(values, appid, appkey, SsoSdkConstants.SERVICE_CHECKSMSCODE);
        requestService(values, mCallback);

    }

    /**
     * simno must equal SELECT_SIM_1 or SELECT_SIM_2 and random must be nonzero: SELECT_SIM_2 with
     * random 0 gets 102203, as does any other simno. Valid input also needs an earlier 102000
     * reply. The bundle skips procCheckApp, carries no appid, and isRunning is neither checked nor
     * set.
     */
    public void selectSimLogin(int simno, long random, TokenListener listener) {
        LogUtil.info("selectSimLogin start.");

        // check listener
        if (listener == null) {
            LogUtil.info("selectSimLogin, listener is null.");
            return;
        } else {
            mListener = listener;
        }

        // check param
        if ((SsoSdkConstants.SELECT_SIM_1 != simno && SsoSdkConstants.SELECT_SIM_2 != simno)
                || random == 0) {
            LogUtil.info("selectSimLogin, simno is " + simno + ".");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }

        // checkappsign是否执行成功
        if (!isCheckAppSignOk) {
            LogUtil.info("selectSimLogin, check app sign first please.");
            callbackToApp(AuthnResult.getResult(102202));
            return;
        }

        Bundle values = new Bundle();
        values.putInt(SsoSdkConstants.VALUES_KEY_COMMANDID, SsoSdkConstants.SERVICE_DATASMSFORSELECT);
        values.putInt(SsoSdkConstants.VALUES_KEY_SIMNO, simno);
        values.putLong(SsoSdkConstants.VALUES_KEY_RANDOMSSO, random);
        startGetSmsCode(values);
    }


    /**
     * @param values
     */
    public void startGetSmsCode(Bundle values) {
        // Forwards the bundle with a null callback argument; when requestService has to bind
        // first, onServiceConnected sends it with mCallback instead.
        requestService(values, null);
    }

    /***
     * 注册接口
     * 
     * @param appid
     * @param appkey
     * @param phoneNo
     * @param password
     * @param validCode
     * @param listener
     */

    public void registerUser(String appid, String appkey, String phoneNo, String password,
            String validCode, TokenListener listener) {
        LogUtil.info("registerUser start.");

        // check listener
        if (listener == null) {
            LogUtil.info("registerUser, listener is null.");
            return;
        } else {
            mListener = listener;
        }

        // check param
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(phoneNo)
                || TextUtils.isEmpty(password) || TextUtils.isEmpty(validCode)) {
            LogUtil.info("registerUser, input param is null.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }

        // 是否正在执行
        if (isRunning) {
            LogUtil.info("registerUser running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        } else {
            isRunning = true;
        }

        Bundle values = new Bundle();
        values.putBoolean(SsoSdkConstants.VALUES_KEY_ISDEFAULT, this.mIsDefaultUI);
        values.putString(SsoSdkConstants.VALUES_KEY_USERNAME, phoneNo);
        values.putString(SsoSdkConstants.VALUES_KEY_PASSWORD, password);
        values.putString(SsoSdkConstants.VALUES_KEY_VALIDCODE, validCode);
        // registerForRandom below differs only in sending its randomCode under the same valid-code
        // key with SERVICE_REGISTERFORRANDOM as next command.
        procCheckApp(values, appid, appkey, SsoSdkConstants.SERVICE_REGISTERUSER);
        requestService(values, mCallback);
    }

    /***
     * 注册接口
     * 
     * @param appid
     * @param appkey
     * @param phoneNo
     * @param password
     * @param randomCode
     * @param listener
     */
    public void registerForRandom(String appid, String appkey, String phoneNo, String password,
            String randomCode, TokenListener listener) {
        // Logs use the registerUser wording, so log lines alone do not tell the two register paths
        // apart.
        LogUtil.info("registerUser start.");

        // check listener
        if (listener == null) {
            LogUtil.info("registerUser, listener is null.");
            return;
        } else {
            mListener = listener;
        }

        // check param
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(phoneNo)
                || TextUtils.isEmpty(password) || TextUtils.isEmpty(randomCode)) {
            LogUtil.info("registerUser, input param is null.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }

        // 是否正在执行
        if (isRunning) {
            LogUtil.info("registerUser running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        } else {
            isRunning = true;
        }

        Bundle values = new Bundle();
        values.putBoolean(SsoSdkConstants.VALUES_KEY_ISDEFAULT, this.mIsDefaultUI);
        values.putString(SsoSdkConstants.VALUES_KEY_USERNAME, phoneNo);
        values.putString(SsoSdkConstants.VALUES_KEY_PASSWORD, password);
        values.putString(SsoSdkConstants.VALUES_KEY_VALIDCODE, randomCode);
        procCheckApp(values, appid, appkey, SsoSdkConstants.SERVICE_REGISTERFORRANDOM);
        requestService(values, mCallback);
    }

    /**
     * Same checks and bundle shape as registerUser, with SERVICE_RESETPASSWORD as next command;
     * resetPwdForRandom mirrors it with a random code under the valid-code key.
     */
    public void resetPassword(String appid, String appkey, String phoneNo, String password,
            String validCode, TokenListener listener) {
        LogUtil.info("resetPassword start.");

        // check listener
        if (listener == null) {
            LogUtil.info("resetPassword, listener is null.");
            return;
        } else {
            mListener = listener;
        }

        // check param
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(phoneNo)
                || TextUtils.isEmpty(password) || TextUtils.isEmpty(validCode)) {
            LogUtil.info("resetPassword, input param is null.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }

        // 是否正在执行
        if (isRunning) {
            LogUtil.info("resetPassword running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        } else {
            isRunning = true;
        }

        Bundle values = new Bundle();
        values.putBoolean(SsoSdkConstants.VALUES_KEY_ISDEFAULT, this.mIsDefaultUI);
        values.putString(SsoSdkConstants.VALUES_KEY_USERNAME, phoneNo);
        values.putString(SsoSdkConstants.VALUES_KEY_PASSWORD, password);
        values.putString(SsoSdkConstants.VALUES_KEY_VALIDCODE, validCode);
        procCheckApp(values, appid, appkey, SsoSdkConstants.SERVICE_RESETPASSWORD);
        requestService(values, mCallback);
    }
    
    public void resetPwdForRandom(String appid, String appkey, String phoneNo, String password,
            String randomCode, TokenListener listener) {
        LogUtil.info("resetPwdForRandom start.");

        // check listener
        if (listener == null) {
            LogUtil.info("resetPwdForRandom, listener is null.");
            return;
        } else {
            mListener = listener;
        }

        // check param
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(phoneNo)
                || TextUtils.isEmpty(password) || TextUtils.isEmpty(randomCode)) {
            LogUtil.info("resetPwdForRandom, input param is null.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }
        
        // 是否正在执行
        if (isRunning) {
            LogUtil.info("resetPwdForRandom running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        } else {
            isRunning = true;
        }

        Bundle values = new Bundle();
        values.putBoolean(SsoSdkConstants.VALUES_KEY_ISDEFAULT, this.mIsDefaultUI);
        values.putString(SsoSdkConstants.VALUES_KEY_USERNAME, phoneNo);
        values.putString(SsoSdkConstants.VALUES_KEY_PASSWORD, password);
        values.putString(SsoSdkConstants.VALUES_KEY_VALIDCODE, randomCode);
        procCheckApp(values, appid, appkey, SsoSdkConstants.SERVICE_RESETPWDFORRANDOM);
        requestService(values, mCallback);
    }

    /**
     * Old and new passwords go under separate keys. None of these arguments are trimmed, so values
     * made only of spaces pass the checks.
     */
    public void changePassword(String appid, String appkey, String phoneNo, String password,
            String newPassword, TokenListener listener) {
        LogUtil.info("changePassword start.");
        // check listener
        if (listener == null) {
            LogUtil.info("changePassword, listener is null.");
            return;
        } else {
            mListener = listener;
        }

        // check param
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(phoneNo)
                || TextUtils.isEmpty(password) || TextUtils.isEmpty(newPassword)) {
            LogUtil.info("changePassword, input param is null.");
            callbackToApp(AuthnResult.getResult(102203));
            return;
        }

        // 是否正在执行
        if (isRunning) {
            LogUtil.info("changePassword running.");
            callbackToApp(AuthnResult.getResult(102204));
            return;
        } else {
            isRunning = true;
        }

        Bundle values = new Bundle();
        values.putBoolean(SsoSdkConstants.VALUES_KEY_ISDEFAULT, this.mIsDefaultUI);
        values.putString(SsoSdkConstants.VALUES_KEY_USERNAME, phoneNo);
        values.putString(SsoSdkConstants.VALUES_KEY_PASSWORD, password);
        values.putString(SsoSdkConstants.VALUES_KEY_NEWPASSWORD, newPassword);
        procCheckApp(values, appid, appkey, SsoSdkConstants.SERVICE_CHANGEPASSWORD);
        requestService(values, mCallback);
    }

    /**
     * Fills the bundle for a checkappsign request that is followed by nextCommandId.
     */
    private void procCheckApp(Bundle values, String appid, String appkey, int nextCommandId) {
        values.putInt(SsoSdkConstants.VALUES_KEY_COMMANDID, nextCommandId);
        // Recorded here so that later changeAccount and cleanSSO calls, which take no appid, can
        // send it.
        mAppid = appid;
        // The outgoing command id from this method is always SERVICE_CHECKAPPSIGN, and the
        // caller's command travels in VALUES_KEY_NEXTCOMMANDID. For example, getAccountList sends
        // SERVICE_CHECKAPPSIGN with next command SERVICE_GETACCOUNTLIST.
        values.putInt(SsoSdkConstants.VALUES_KEY_COMMANDID, SsoSdkConstants.SERVICE_CHECKAPPSIGN);
        values.putInt(SsoSdkConstants.VALUES_KEY_NEXTCOMMANDID, nextCommandId);
        values.putString(SsoSdkConstants.VALUES_KEY_APPKEY, appkey);
        values.putString(SsoSdkConstants.VALUES_KEY_PACKAGENAME, mContext.getPackageName());
        values.putBoolean(SsoSdkConstants.VALUES_KEY_ISTEST, this.mIsTest);
        LogUtil.info("procCheckApp, the app packagename is " + mContext.getPackageName());
        values.putString(SsoSdkConstants.VALUES_KEY_APPID, mAppid);
    }

    /**
     * Sends the request to the sso service, binding to it first if needed.
     */
    private void requestService(final Bundle values, final IPCCallback callback) {
        // With no service package known, a worker thread asks HttpUtil.getLatestAPKUri for a URI
        // and reports it as result 102002; no bind is tried and the bundle is not sent.
        if (TextUtils.isEmpty(mLatestSvcPkgName)) {
            LogUtil.error("no ssoservice exist.");
            new Thread() {
                @Override
                public void run() {
                    final String uri = HttpUtil.getLatestAPKUri();
                    // 结果回到主线程，与其他调用同一线程读写状态
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callbackToApp(AuthnResult.callbackForUri(102002, uri));
                        }
                    });
                }
            }.start();

            return;
        }

        // Every bundle that reaches the service carries the SDK version, whichever branch below
        // sends it.
        values.putString(SsoSdkConstants.VALUES_KEY_SDKVERSION, CMCC_SSO_SDK_VERION);

        // An interface still held from an open binding is reused directly, and the callback
        // argument goes with this call.
        if (mIService != null) {
            try {
                mIService.callback(values, callback);
            } catch (RemoteException e) {
                e.printStackTrace();
                // A failed remote call ends the request with 102001, which also unbinds and clears
                // isRunning.
                callbackToApp(AuthnResult.getResult(102001));
            }
        } else {
            LogUtil.info("ServiceConnection, cmcc-sso-sdk.jar version[" + CMCC_SSO_SDK_VERION + "].");

            // 上一个请求还在绑定中：先解绑，再换成新的连接
            if (mServiceConnection != null) {
                mContext.getApplicationContext().unbindService(mServiceConnection);
            }
            // values is captured here, and any earlier pending connection was unbound above, so
            // only the latest request is sent when the connection comes up.
            mServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // Kept in mIService so requests made before the next callbackToApp reuse this
                    // binding instead of binding again.
                    mIService = ISsoService.Stub.asInterface(service);
                    if (mIService == null) {
                        LogUtil.info("com.cmcc.hysso.service.SsoService get token, mIService = null.");
                    } else {
                        try {
                            // On connect the bundle is sent with mCallback, whatever callback was
                            // passed to requestService.
                            mIService.callback(values, mCallback);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            callbackToApp(AuthnResult.getResult(102001));
                        }
                    }

                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Losing the service process ends the open request with 102001.
                    callbackToApp(AuthnResult.getResult(102001));
                }
            };

            Intent intent = new Intent();
            intent.setAction(ServiceUtils.SSOSERVICE_ACTION);
            intent.setClassName(mLatestSvcPkgName, ServiceUtils.NAME_SSOSERVICE);
            // BIND_AUTO_CREATE creates the service if needed; a false return means no connection
            // will arrive, so the request is ended at once.
            if (!mContext.getApplicationContext().bindService(intent, mServiceConnection,
                    Context.BIND_AUTO_CREATE)) {
                LogUtil.error("bind service failed.");
                callbackToApp(AuthnResult.getResult(102001));
            }
        }
    }

    /**
     * Unbinds the service, clears the running state and passes the result to the listener.
     * 
     * @param values
     */
    private void callbackToApp(JSONObject values) {
        // Cleanup runs before the listener is called, so onGetTokenComplete can start a new
        // request: by then isRunning is false and the next requestService binds afresh.
        if (mServiceConnection != null) {
            mContext.getApplicationContext().unbindService(mServiceConnection);
            mServiceConnection = null;
        }
        mIService = null;
        isRunning = false;
        if (mListener != null) {
            LogUtil.debug(values.toString());
            this.mListener.onGetTokenComplete(values);
        }
    }

}
