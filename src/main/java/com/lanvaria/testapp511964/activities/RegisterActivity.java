/*
 * Registers a new account by phone number. The user first requests an SMS code, which swaps the
 * request button for a 60-second countdown, then enters the code and the password twice. getCode
 * posts the number, onGetCodeSuccess keeps the returned code in authCode, and register checks
 * every field against it before posting the account. Server replies arrive through callbacks
 * overridden from BaseActivity: each success shows the server text and closes the screen, and each
 * failure only shows it.
 */
package com.lanvaria.testapp511964.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.MD5;
import com.lanvaria.testapp511964.util.OnDoubleClickUtil;
import com.lanvaria.testapp511964.util.StringUtils;
import com.lanvaria.testapp511964.witget.countdown.CountdownView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.RequestParams;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements CountdownView.OnCountdownEndListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.et_phoneNum)
    private EditText et_phoneNum;

    @ViewInject(R.id.btn_getCode)
    private TextView btn_getCode;

    @ViewInject(R.id.cv_flashSale)
    private CountdownView cv_flashSale;

    @ViewInject(R.id.et_code)
    private EditText et_code;

    @ViewInject(R.id.et_pwd)
    private EditText et_pwd;

    @ViewInject(R.id.et_conPwd)
    private EditText et_conPwd;

    @ViewInject(R.id.btn_finish)
    private TextView btn_finish;

    /**
     * Holds the code returned by the send-code request. register proceeds only when the entered
     * code equals it, so a code must have been fetched on this screen first.
     */
    private String authCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        tv_title.setText("注册");
        btn_finish.setText("完成注册");
        // Lets onEnd swap the countdown back for the button when the timer runs out.
        cv_flashSale.setOnCountdownEndListener(this);
    }

    @Override
    public void onEnd(CountdownView cv) {
        // Runs when the countdown ends and makes the code button usable again for another request.
        btn_getCode.setVisibility(View.VISIBLE);
        cv_flashSale.setVisibility(View.GONE);
    }

    @OnClick({R.id.back_init, R.id.btn_getCode, R.id.btn_finish, R.id.iv_del})
    public void onViewClick(View view) {
        OnDoubleClickUtil.confiltClick(view);
        switch (view.getId()) {
            case R.id.iv_del:
                et_phoneNum.setText("");
                break;
            case R.id.btn_getCode:
                String phoneNum = et_phoneNum.getText().toString();
                // An empty or malformed number leaves the button in place and sends nothing, so no
                // countdown starts.
                if (TextUtils.isEmpty(phoneNum) || !StringUtils.isMobileNumber(phoneNum)) {
                    showToast("请输入手机号");
                } else {
                    btn_getCode.setVisibility(View.GONE);
                    cv_flashSale.setVisibility(View.VISIBLE);
                    // 60000 ms keeps the button hidden for 60 seconds until onEnd restores it. The
                    // countdown starts before the request is sent, whatever the request's outcome.
                    cv_flashSale.start(60000);
                    getCode(phoneNum);
                }
                break;
            case R.id.btn_finish:
                register();
                break;

            case R.id.back_init:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode(String phoneNum) {
        RequestParams params = new RequestParams();
        params.put("phone", phoneNum);

        // The key field is the MD5 of the phone number followed by a fixed suffix; register builds
        // its key the same way.
        params.put("key",
                MD5.getMD5Code(phoneNum + "YOUR_API_KEY_SALT"));
        CoreHttpClient.post("/user_sendAValidateMsg", params, this,
                Constants.REQUEST_TYPE.GET_CODE);
    }

    @Override
    public void onGetCodeSuccess(String result) {
        super.onGetCodeSuccess(result);
        authCode = result;
    }

    @Override
    public void onGetCodeListFailed(String result) {
        super.onGetCodeListFailed(result);
        showToast(result);
    }

    /**
     * 注册
     */
    private void register() {
        String userName = et_phoneNum.getText().toString();
        String code = et_code.getText().toString();
        String pwd = et_pwd.getText().toString();
        String conPwd = et_conPwd.getText().toString();

        // Checks run in a fixed order and stop at the first failure with a single toast: phone,
        // code present, code equal to authCode, both passwords present, passwords equal, then
        // password format.
        if (TextUtils.isEmpty(userName) || !StringUtils.isMobileNumber(userName)) {
            showToast("请输入手机号");
        } else if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
        } else if (!code.equals(authCode)) {
            showToast("请输入正确的验证码");
        } else if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(conPwd)) {
            showToast("密码不能为空");
        } else if (!pwd.equals(conPwd)) {
            showToast("确认密码和密码必须保持一致");
        } else if (!StringUtils.isVerifyPwd(pwd) || pwd.matches("[0-9]+") || pwd.contains(" ")) {
            showToast("请输入正确格式的密码");
        } else {
            RequestParams params = new RequestParams();
            params.put("userName", userName);
            // The password is sent as its MD5 hash.
            params.put("password", MD5.getMD5Code(pwd));
            params.put("terminalType", "android");
            params.put("key",
                    MD5.getMD5Code(userName + "YOUR_API_KEY_SALT"));
            CoreHttpClient.post("/user_register", params, this,
                    Constants.REQUEST_TYPE.REGISTER);

        }
    }

    /**
     * Shows the server message and closes the screen, the same as registerSuccess.
     */
    @Override
    public void onFindPasswordSuccess(String result) {
        super.onFindPasswordSuccess(result);
        showToast(result);
        finish();
    }

    @Override
    public void onFindPasswordFailed(String result) {
        super.onFindPasswordFailed(result);
        showToast(result);
    }

    /**
     * Closes the screen after a successful registration, so the user returns to the previous
     * activity.
     */
    @Override
    public void registerSuccess(String result) {
        super.registerSuccess(result);
        showToast(result);
        finish();
    }

    @Override
    public void registerFailed(String result) {
        super.registerFailed(result);
        showToast(result);
    }

}
