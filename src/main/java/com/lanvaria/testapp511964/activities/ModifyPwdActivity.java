/*
 * Changes the password after local checks: the old password, the new password and the security
 * answer must be non-empty, and the confirmation must match, with each failure showing a toast and
 * stopping. Both passwords are hashed through MD5.getMD5Code before being sent with the username
 * and the plain answer. Success shows a toast and finishes; failure shows the server's message.
 */
package com.lanvaria.testapp511964.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.MD5;
import com.loopj.android.http.RequestParams;

public class ModifyPwdActivity extends BaseActivity {

	private EditText oldPwdEdt;
	private EditText psdEdt;
	private EditText secpsdEdt;
	private TextView questionTv;
	private EditText answerEdt;
	private Button submitBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_modify_pwd);
		this.initView();
	}

	private void initView() {
		super.initTitle("修改密码");
		this.questionTv = (TextView) this.findViewById(R.id.question);
		// Shows the stored security question so the user knows which answer the server expects.
		this.questionTv.setText(this.getApp().getDB().getCurrentUser().getQuestion());
		this.oldPwdEdt = (EditText) this.findViewById(R.id.edit_old_pwd);
		this.psdEdt = (EditText) this.findViewById(R.id.edit_psd);
		this.secpsdEdt = (EditText) this.findViewById(R.id.edit_secpsd);
		this.answerEdt = (EditText) this.findViewById(R.id.edit_answer);
		this.submitBtn = (Button) this.findViewById(R.id.btn_submit);
		this.submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All inputs are trimmed, so " abc " and "abc" count as the same password.
				String oldPwd = ModifyPwdActivity.this.oldPwdEdt.getText().toString().trim();
				String psd = ModifyPwdActivity.this.psdEdt.getText().toString().trim();
				String secpsd = ModifyPwdActivity.this.secpsdEdt.getText().toString().trim();
				String answer = ModifyPwdActivity.this.answerEdt.getText().toString().trim();
				if (TextUtils.isEmpty(oldPwd)) {
					ModifyPwdActivity.this.showToast("旧密码不能为空");
					return;
				}
				if (TextUtils.isEmpty(psd)) {
					ModifyPwdActivity.this.showToast("新密码不能为空");
					return;
				}
				if (TextUtils.isEmpty(answer)) {
					ModifyPwdActivity.this.showToast("问题答案不能为空");
					return;
				}
				// The confirmation has no empty check of its own; because psd is already
				// non-empty, an empty confirmation fails here.
				if (TextUtils.equals(psd, secpsd) == false) {
					ModifyPwdActivity.this.showToast("新密码输入不一致");
					return;
				}

				// Hashing happens after validation so the checks see the typed text; the answer is
				// sent unhashed.
				oldPwd = MD5.getMD5Code(oldPwd);
				psd = MD5.getMD5Code(psd);

				RequestParams params = new RequestParams();
				params.put("userName", ModifyPwdActivity.this.getApp().getDB().getCurrentUser().getUserNO());
				params.put("password", oldPwd);
				params.put("answer", answer);
				params.put("newPassword", psd);
				CoreHttpClient.post("/user_updatePassword", params, ModifyPwdActivity.this,
						Constants.REQUEST_TYPE.UPDATE_PASSWORD);
			}
		});
	}

	@Override
	public void onUpdatePasswordSuccess(String result) {
		super.onUpdatePasswordSuccess(result);
		this.showToast("密码修改成功");
		this.finish();
	}

	@Override
	public void onUpdatePasswordFailed(String result) {
		super.onUpdatePasswordFailed(result);
		this.showToast(result);
	}
}
