/*
 * Resets a password on a single screen, using a phone number, a new password entered twice, and a
 * verification code. The code button disables itself, starts a once-per-second countdown on
 * mHandler and posts a send-code request. onGetCodeSuccess stores the server's code in code, and
 * submit compares the typed code with it before posting the MD5 of the new password to
 * /user_findPassword. On a successful reset the server message is shown and the screen closes; on
 * a failure only the message is shown.
 */
package com.lanvaria.testapp511964.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.MD5;
import com.loopj.android.http.RequestParams;

public class ForgetRegistersActivity extends BaseActivity {
	private EditText userPhoneEdt, pwdEdt, secpsdEdt, codeEdt;
	private Button btn_code, submitBtn;
	/**
	 * code stays null until onGetCodeSuccess, so submitting before a code arrives always ends in
	 * the wrong-code toast.
	 */
	private String userName, password, code, secPsd;
	private Handler mHandler;
	private Runnable mRunnable;
	/**
	 * Seconds left in the countdown; reset to 60 when it reaches zero so the next request starts a
	 * full minute.
	 */
	private int time = 60;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpsd_srue);
		initView();
	}
	private void initView() {
		super.initTitle("忘记密码");
		userPhoneEdt = (EditText) findViewById(R.id.edit_user);
		pwdEdt = (EditText) findViewById(R.id.edit_psd);
		secpsdEdt = (EditText) findViewById(R.id.edit_secpsd);
		codeEdt = (EditText) findViewById(R.id.edit_code);
		btn_code = (Button) findViewById(R.id.code_btn);
		btn_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				userName = userPhoneEdt.getText().toString();
				if (TextUtils.isEmpty(userName)) {
					showToast("手机号为空");
				} else {
					// Disabled at once so repeated taps cannot send further requests while the
					// countdown runs.
					btn_code.setEnabled(false);
					// post has no delay, so the first tick runs immediately and shows "59秒".
					mHandler.post(mRunnable);
					RequestParams params=new RequestParams();
					params.put("phone", userName);
					CoreHttpClient.post("/user_sendAValidateMsg", params, ForgetRegistersActivity.this, Constants.REQUEST_TYPE.GET_CODE);
				}
			}
		});
		// Created after the click listener is set, but onCreate completes before any click can be
		// handled, so mHandler and mRunnable are ready by then.
		mHandler = new Handler();
		mRunnable = new Runnable() {
			@Override
			public void run() {
				// Trace: at 60 the first run shows 59 and reschedules one second later; the run
				// that shows 0 leaves time at 0, and the next run restores the label and button
				// and resets time to 60.
				if (time > 0) {
					time--;
					btn_code.setText(null);
					btn_code.setText(time + "秒");
					btn_code.setEnabled(false);
					mHandler.postDelayed(this, 1000);
				} else {
					btn_code.setText("获取验证码");
					btn_code.setEnabled(true);
					time = 60;
				}
			}
		};
		submitBtn = (Button) findViewById(R.id.btn_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String codeTxt = codeEdt.getText().toString().trim();
				userName = userPhoneEdt.getText().toString().trim();
				password = pwdEdt.getText().toString().trim();
				secPsd = secpsdEdt.getText().toString().trim();

				// Checks stop at the first failure, so only one toast is shown per tap.
				if (TextUtils.isEmpty(userName)) {
					showToast("用户名不能为空");
				} else if (TextUtils.isEmpty(password)) {
					showToast("密码不能为空");
				} else if (!TextUtils.equals(password, secPsd)) {
					showToast("密码输入不一致");
				} else if (TextUtils.isEmpty(codeTxt)) {
					showToast("验证码不能为空");
				} else if (!TextUtils.equals(codeTxt, code)) {
					showToast("验证码错误");
				} else {
					//密码加密
					password = MD5.getMD5Code(password);
					// Only the digest of the new password is sent; the password field now holds
					// the digest, not the typed text.
					RequestParams params = new RequestParams();
					// The phone number entered above is sent as userName.
					params.put("userName", userName);
					params.put("newPassword", password);
					CoreHttpClient.post("/user_findPassword", params,
							ForgetRegistersActivity.this,
							Constants.REQUEST_TYPE.FIND_PASSWORD);
				}
			}

		});
	}
	
	@Override
	public void onGetCodeSuccess(String result) {
		super.onGetCodeSuccess(result);
		code = result;
	}
	
	@Override
	public void onGetCodeListFailed(String result) {
		super.onGetCodeListFailed(result);
		
		showToast(result);
		
	}
	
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
}
