/*
 * Collects a user name and password, hashes the password with MD5 and posts both to /user_login
 * through CoreHttpClient, with this activity as the callback target and the LOGIN request type.
 * The result arrives through the loginSuccess and loginFailed overrides; on success the user is
 * stored in the app database and the main screen opens. The register and forgot-password buttons
 * only open their screens.
 */
package com.lanvaria.testapp511964.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.ActivityManager;
import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.bean.UserInfo;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.MD5;
import com.loopj.android.http.RequestParams;

public class LoginActivity extends BaseActivity implements OnClickListener {

	private Button img_register, img_fogetpsd, btn_login;
	private EditText userNameEdt, pwdEdt;
	String name, pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	private void initView() {
		userNameEdt = (EditText) findViewById(R.id.edit_username);
		pwdEdt = (EditText) findViewById(R.id.edit_psd);

		btn_login = (Button) findViewById(R.id.btn_login);
		img_register = (Button) findViewById(R.id.img_register);
		img_fogetpsd = (Button) findViewById(R.id.img_forgetpsd);

		btn_login.setOnClickListener(this);
		img_register.setOnClickListener(this);
		img_fogetpsd.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.img_register:
			Intent intent_rg = new Intent(this, UserRegisterActivity.class);
			startActivity(intent_rg);
			break;
		case R.id.img_forgetpsd:
			Intent intent_fg = new Intent(this, ForgetRegistersActivity.class);
			startActivity(intent_fg);
			break;

		case R.id.btn_login:
			login();
			break;

		default:
			break;
		}
	}

	/**
	 * The empty checks run in order, so only the first missing field is reported and no request
	 * goes out until both fields are filled. The token is sent as an empty value.
	 */
	private void login() {
		String userName = userNameEdt.getText().toString();
		String password = pwdEdt.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			showToast("用户名不能为空");
		} else if (TextUtils.isEmpty(password)) {
			showToast("密码不能为空");
		} else {
			password =  MD5.getMD5Code(password);
			RequestParams params = new RequestParams();
			params.put("userName", userName);
			params.put("password", password);
			params.put("token", "");
			CoreHttpClient.post("/user_login", params, this, Constants.REQUEST_TYPE.LOGIN);

		}
	}


	@Override
	public void loginSuccess(UserInfo bean) {
		super.loginSuccess(bean);
		getApp().getDB().insertCurrentUser(bean);
		goMain();
	}

	@Override
	public void loginFailed(String result) {
		super.loginFailed(result);
		showToast(result);
	}

	/**
	 * After the main screen starts, this activity is finished and exitAllActivitys is called, so
	 * Back does not lead to the login form.
	 */
	private void goMain() {
		Intent intent = new Intent(this, MainAcitivity.class);
		startActivity(intent);
		finish();
		ActivityManager.exitAllActivitys();
	}
}
