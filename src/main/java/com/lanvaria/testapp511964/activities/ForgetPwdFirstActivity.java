/*
 * Handles the first step of password recovery: the user enters a phone number, requests a
 * verification code, then types the code to go on. The code the server returns is kept in
 * authCode, and the next button compares the typed code against it. On a match, the phone number
 * is handed to ForgetPwdFinishActivity. While a request is pending, a one-minute countdown view
 * replaces the get-code button, and onEnd swaps them back.
 */
package com.lanvaria.testapp511964.activities;

import android.content.Intent;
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

@ContentView(R.layout.activity_forgetpwd)
public class ForgetPwdFirstActivity extends BaseActivity  implements CountdownView.OnCountdownEndListener{

	@ViewInject(R.id.cv_flashSale_forget)
	private CountdownView cv_flashSale;
	
	@ViewInject(R.id.input_phone_num)
	private EditText et_phoneNum;
	
	@ViewInject(R.id.et_verify_code)
	private EditText verifyCode;
	
	@ViewInject(R.id.btn_getCode_view)
	private TextView btn_getCode;  //获取验证码
	
	@ViewInject(R.id.btn_next_view)
	private TextView btn_next; //下一步按钮
	
	/**
	 * Set by onGetCodeSuccess and empty until then, so nextVerify rejects every entry before a
	 * code has arrived.
	 */
	private String authCode = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		cv_flashSale = (CountdownView) findViewById(R.id.cv_flashSale_forget);
		// Lets onEnd restore the get-code button once the countdown finishes.
		cv_flashSale.setOnCountdownEndListener(this);
	}

	@Override
	public void onEnd(CountdownView cv) {
		btn_getCode.setVisibility(View.VISIBLE);
		cv_flashSale.setVisibility(View.GONE);
	}

	@OnClick({R.id.btn_getCode_view,R.id.btn_next_view,R.id.back_init})
	public void onViewClick(View view)
	{
		OnDoubleClickUtil.confiltClick(view);
		switch (view.getId()) {
		case R.id.btn_getCode_view: //获取验证码
			String phoneNum = et_phoneNum.getText().toString();
			// A code is requested only for a non-empty number that passes
			// StringUtils.isMobileNumber; otherwise only a toast is shown and nothing is sent.
			if(!TextUtils.isEmpty(phoneNum)&&StringUtils.isMobileNumber(phoneNum))
			{
				btn_getCode.setVisibility(View.GONE);
				cv_flashSale.setVisibility(View.VISIBLE);
				// 60*1000 = 60000 ms, so the button stays hidden for one minute.
				cv_flashSale.start(60*1000);
				getCode(phoneNum);
			}else{
				showToast("请输入手机号");
			}
		
			break;
		case R.id.btn_next_view:  //下一步
			nextVerify();
			break;
		case R.id.back_init:
			this.finish();
		default:
			break;
		}
	}
	
	@Override
	public void onGetCodeSuccess(String result) {
		super.onGetCodeSuccess(result);
		// The server reply itself is stored as the expected code that nextVerify checks against.
		authCode = result;
	}
	
	@Override
	public void onGetCodeListFailed(String result) {
		super.onGetCodeListFailed(result);
		
		showToast(result);
		
	}
	
	private void getCode(String phoneNum)
	{
		RequestParams params=new RequestParams();
		params.put("phone", phoneNum);
		// The key is the MD5 of the phone number concatenated with a fixed suffix, sent alongside
		// the number.
		params.put("key", MD5.getMD5Code(phoneNum+"YOUR_SIGN_KEY"));
		CoreHttpClient.post("/user_sendAValidateMsg", params, this, Constants.REQUEST_TYPE.GET_CODE);
	}
	
	private void nextVerify()
	{
		String code = verifyCode.getText().toString();
		// Both conditions are needed: typing "1234" passes only if authCode is "1234", while an
		// empty entry against a still-empty authCode is rejected.
		if (code.equals(authCode) && !authCode.isEmpty()) {
			verifyCode.setText("");
			Intent intent = new Intent(this, ForgetPwdFinishActivity.class);
			intent.putExtra("phoneNum", et_phoneNum.getText().toString());
			// finish() only schedules closing, so the startActivity below still launches the next
			// screen, and this screen does not remain on the back stack.
			finish();
			startActivity(intent);
		} else {
			showToast("请输入正确的验证码");
			verifyCode.setText("");
		}
	}
}
