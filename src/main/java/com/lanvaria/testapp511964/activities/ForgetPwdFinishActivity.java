/*
 * Last step of a password reset. It takes the phone number from the "phoneNum" intent extra and
 * checks the two password entries. It then posts the user name, an MD5 of the new password and a
 * key derived from the phone number. The answer comes back through the overridden callbacks:
 * success shows the message and closes the screen, and failure only shows the message.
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.RequestParams;

@ContentView(R.layout.activity_forgetpwd_sure)
public class ForgetPwdFinishActivity extends BaseActivity {
	
	@ViewInject(R.id.input_pwd)
	private EditText et_password;
	
	@ViewInject(R.id.input_pwd_sure)
	private EditText et_password_sure;
	
	@ViewInject(R.id.tv_finish)
	private TextView tv_finish;
	
	private String phoneNum;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Used both as the user name and as the input to the request key.
		phoneNum=getIntent().getStringExtra("phoneNum");
	}
	
	@OnClick({R.id.tv_finish,R.id.back_init})
	public void onViewClick(View v){
		
		OnDoubleClickUtil.confiltClick(v);
		
		switch (v.getId()) {
		case R.id.tv_finish:
			finishModify();
			break;
		case R.id.back_init:
			finish();
			break;
		default:
			break;
		}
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
	
	private void finishModify() {
		String pwd_first = et_password.getText().toString();
		String pwd_second = et_password_sure.getText().toString();
		// Checks run in order (empty, mismatch, then format), and the first failure shows a toast
		// and returns without sending anything.
		if(TextUtils.isEmpty(pwd_first) || TextUtils.isEmpty(pwd_second)){
			showToast("密码不能为空");
			return;
		}
		if(!pwd_first.equals(pwd_second)){
			showToast("输入的密码不一致");
			return;
		}
		// A password must pass isVerifyPwd, must not be all digits and must contain no space; for
		// example, "123456" is rejected as all digits.
		if(!StringUtils.isVerifyPwd(pwd_first) || pwd_first.matches("[0-9]+") || pwd_first.contains(" ")){
			showToast("请输入正确格式的密码");
			return;
		}


			RequestParams params = new RequestParams();
			params.put("userName", phoneNum);
			//对新密码做MD5
			params.put("newPassWord", MD5.getMD5Code(pwd_second));


			//利用MD5生成key
			String str=phoneNum+"YOUR_KEY_SALT";
			// The key is the MD5 of the phone number followed by a fixed suffix, so it is the same
			// for every request for that number.
			String key=MD5.getMD5Code(str);
			params.put("key", key);

			// The FIND_PASSWORD type routes the answer to onFindPasswordSuccess or
			// onFindPasswordFailed.
			CoreHttpClient.post("/user_forgetPassword", params, this,
					Constants.REQUEST_TYPE.FIND_PASSWORD);
	}

}
