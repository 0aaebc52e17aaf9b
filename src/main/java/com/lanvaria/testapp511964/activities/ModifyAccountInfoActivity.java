/*
 * Edits the current user's nickname, gender and signature. The fields are pre-filled from the
 * locally stored current user, and the button sends two separate POSTs, one for nickname and
 * gender and one for the signature, without waiting between them. Only a successful profile update
 * replaces the stored user and closes the screen with RESULT_OK; signature success does nothing
 * beyond the base class, and either failure shows the server's message.
 */
package com.lanvaria.testapp511964.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.bean.UserInfo;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.util.Constants;
import com.loopj.android.http.RequestParams;

public class ModifyAccountInfoActivity extends BaseActivity {

	private EditText edit_nick_name;
	private RadioButton male;
	private RadioButton female;
	private Button btn_modify;
	private EditText edit_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_account_info);
		super.initTitle("账号管理");
		initView();
	}

	private void initView() {
		edit_nick_name = (EditText) findViewById(R.id.edit_nick_name);
		male = (RadioButton) findViewById(R.id.male);
		female = (RadioButton) findViewById(R.id.female);
		edit_content = (EditText) findViewById(R.id.edit_content);
		btn_modify = (Button) findViewById(R.id.btn_modify);
		edit_nick_name.setText(this.getApp().getDB().getCurrentUser().getNickName());
		// Gender "1" checks female; any other value, including null or "0", checks male.
		if("1".equals(this.getApp().getDB().getCurrentUser().getGender())){
			female.setChecked(true);
		}else{
			male.setChecked(true);
		}
		edit_content.setText(this.getApp().getDB().getCurrentUser().getSigned());
		btn_modify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RequestParams params1 = new RequestParams();
				params1.put("userName", getApp().getDB().getCurrentUser().getUserNO());
				params1.put("nickName", edit_nick_name.getText().toString().trim()+"");
				// Mirrors the mapping used when filling the form: male sends 0 and anything else
				// sends 1.
				if(male.isChecked()){
					params1.put("gender", 0);
				}else{
					params1.put("gender", 1);
				}
				
				// Both requests go out at once; the profile reply and the signature reply are
				// handled by separate callbacks and may arrive in either order.
				CoreHttpClient.post("/user_updateInfo", params1, ModifyAccountInfoActivity.this,
						Constants.REQUEST_TYPE.PERSON_INFO);
				
				RequestParams params2 = new RequestParams();
				params2.put("userId", getApp().getDB().getCurrentUser().getId());
				params2.put("signed", edit_content.getText().toString().trim()+"");
				CoreHttpClient.post("/user_signed", params2, ModifyAccountInfoActivity.this,
						Constants.REQUEST_TYPE.GET_SIGNED);
				
			}
		});
	}

	/**
	 * 设置个人信息成功
	 */
	@Override
	public void onSetPersonInfoSuccess(UserInfo bean) {
		super.onSetPersonInfoSuccess(bean);
		// Deletes before inserting, so the stored current user becomes the bean the server
		// returned.
		this.getApp().getDB().deleteCurrentUser();
		this.getApp().getDB().insertCurrentUser(bean);
		this.showToast("个人信息修改成功");
		ModifyAccountInfoActivity.this.setResult(RESULT_OK);
		finish();
	}

	/**
	 * 设置个人信息失败
	 */
	@Override
	public void onSetPersonInfoFailed(String result) {
		super.onSetPersonInfoFailed(result);
		this.showToast(result);
	}
	/**
	 * 获取用户签名
	 */
	@Override
	public void onGetSignedSuccess(String bean) {
		super.onGetSignedSuccess(bean);
	}

	/**
	 * 获取用户签名失败
	 */
	@Override
	public void onGetSignedFailed(String result) {
		super.onGetSignedFailed(result);
		this.showToast(result);
	}
}
