/*
 * A login screen whose layout, views and click handlers are wired by xUtils annotations. It hashes
 * the password, adds a key made from the user name plus a fixed suffix, posts to /user_login and
 * shows a loading dialog that loginSuccess or loginFailed dismisses. On success the key is saved
 * and the user is stored, and the optional "url" extra decides the next step: a non-empty value
 * finishes back to the caller, while null opens the main screen.
 */
package com.lanvaria.testapp511964.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.bean.UserInfo;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.MD5;
import com.lanvaria.testapp511964.util.OnDoubleClickUtil;
import com.lanvaria.testapp511964.util.SharedPreferenceUtil;
import com.lanvaria.testapp511964.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.RequestParams;

@ContentView(R.layout.activity_new_login)
public class LoginNewActivity extends BaseActivity
{
	@ViewInject(R.id.et_userName)
	private EditText et_userName; // 用户名
	@ViewInject(R.id.et_pwd)
	private EditText et_pwd; // 密码

	private String toUrl; // 启动时传入的地址 为null时登录成功后跳到首页

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		toUrl = getIntent().getStringExtra("url");
	}

	@OnClick({ R.id.btn_login, R.id.btn_register, R.id.back_init, R.id.btn_forgotPwd, R.id.iv_del })
	public void onViewClick(View v)
	{
		// 防止双击
		OnDoubleClickUtil.confiltClick(v);
		switch (v.getId())
		{
		case R.id.btn_register: // 注册
			// Both fields are cleared before leaving, so returning to this screen shows an empty
			// form.
			et_userName.setText("");
			et_pwd.setText("");
			Intent register = new Intent(this, RegisterActivity.class);
			startActivity(register);
			break;
		case R.id.btn_login: // 登陆
			login();
			break;
		case R.id.iv_del:
			et_userName.setText("");
			break;
		case R.id.btn_forgotPwd:
			// 忘记密码
			et_userName.setText("");
			et_pwd.setText("");
			Intent forgetPwd = new Intent(this, ForgetPwdFirstActivity.class);
			startActivity(forgetPwd);
			break;
		case R.id.back_init:
			finish();
			break;
		default:
			break;
		}

	}

	// 登陆接口
	private void login()
	{

		String userName = et_userName.getText().toString();
		String password = et_pwd.getText().toString();

		if (TextUtils.isEmpty(userName))
		{
			showToast("用户名不能为空");
		}
		else if (TextUtils.isEmpty(password))
		{
			showToast("密码不能为空");
		}
		else
		{
			password = MD5.getMD5Code(password);
			RequestParams params = new RequestParams();
			params.put("userName", userName);
			params.put("password", password);
			// The key is the MD5 of the user name joined with a fixed suffix. loginSuccess
			// rebuilds it the same way and saves it.
			params.put("key", MD5.getMD5Code(userName + "LOGIN_KEY_SALT_PLACEHOLDER"));
			CoreHttpClient.post("/user_login", params, this, Constants.REQUEST_TYPE.LOGIN);
			// The dialog is shown once the request is issued, and both result callbacks call
			// dismiss.
			showLoad(); // 加载dialog
		}

	}

	@Override
	public void loginSuccess(UserInfo bean)
	{
		super.loginSuccess(bean);
		dismiss();// 加载dialog关闭
		// The key is rebuilt from the current field text, so it equals the submitted key only if
		// the user-name field is unchanged since login() ran.
		SharedPreferenceUtil.putKey(getApplicationContext(), MD5.getMD5Code(et_userName.getText().toString() + "LOGIN_KEY_SALT_PLACEHOLDER"));
		getApp().getDB().insertCurrentUser(bean);
		if (toUrl != null)
		{
			// url不为空时关闭当前页 为null时跳首页
			if (!toUrl.isEmpty())
			{
				finish();
				ToastUtil.showShortToast(this, "登录成功");
			}
		}
		else
		{
			ToastUtil.showShortToast(this, "登录成功");
			goMain();
		}

	}

	@Override
	public void loginFailed(String result)
	{
		super.loginFailed(result);
		dismiss();// 加载dialog关闭
		showToast(result);
	}

	/**
	 * Only this activity is finished here; unlike LoginActivity, no call clears the other
	 * activities.
	 */
	private void goMain()
	{
		Intent intent = new Intent(this, MainAcitivity.class);
		startActivity(intent);
		finish();
	}
}
