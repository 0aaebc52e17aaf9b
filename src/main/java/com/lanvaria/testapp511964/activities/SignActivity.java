/*
 * Shows a sign-up form for one activity and posts the entered fields to the server. The activity
 * record arrives as the serializable "sign" extra, and its per-field flags decide which inputs are
 * shown. Pressing the sign button reads every input and builds request parameters with the
 * activity id and the current user's id, then posts them. The reply comes back through
 * onOperationSuccess, which closes the screen only on a success message.
 */
package com.lanvaria.testapp511964.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.data.InfoBean;
import com.lanvaria.testapp511964.http.CoreHttpClient;
import com.lanvaria.testapp511964.util.Constants;
import com.lanvaria.testapp511964.util.MyApplaction;
import com.loopj.android.http.RequestParams;

public class SignActivity extends BaseActivity implements OnClickListener {

	private Button btn_sign, btn_cancle;

	private EditText name, phone, workname, teamleader, teamname, recomm;
	/**
	 * These hold a snapshot of the inputs, taken on each sign press and read only inside sign().
	 */
	private String mName, mPhone, mWorkName, mTeamLeader, mTeamName, mRecomm;

	/**
	 * Activity record from the launching intent. It may be null; then every input keeps the
	 * visibility the layout gives it and an empty activity id is sent.
	 */
	private InfoBean mSign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		super.initTitle("活动报名");
		init();
	}

	private void init() {
		btn_sign = (Button) findViewById(R.id.btn_sign);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);

		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		workname = (EditText) findViewById(R.id.workname);
		teamleader = (EditText) findViewById(R.id.teamleader);
		teamname = (EditText) findViewById(R.id.teamname);
		recomm = (EditText) findViewById(R.id.recomm);

		btn_sign.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);

		mSign = (InfoBean) getIntent().getSerializableExtra("sign");

		// A flag of 0 hides its input with GONE, so it takes no space; any other value shows it.
		// Hidden inputs are still read and sent, normally as empty strings.
		if (mSign != null) {
			name.setVisibility((mSign.getNameflag() == 0) ? View.GONE
					: View.VISIBLE);
			phone.setVisibility((mSign.getConnectflag() == 0) ? View.GONE
					: View.VISIBLE);
			workname.setVisibility((mSign.getArticlenamflag() == 0) ? View.GONE
					: View.VISIBLE);
			teamleader
					.setVisibility((mSign.getTeamleaderflag() == 0) ? View.GONE
							: View.VISIBLE);
			teamname.setVisibility((mSign.getTeamflag() == 0) ? View.GONE
					: View.VISIBLE);
			recomm.setVisibility((mSign.getRecommendunitflag() == 0) ? View.GONE
					: View.VISIBLE);
		}

	}

	private void sign() {

		mName = name.getText().toString();
		mPhone = phone.getText().toString();
		mWorkName = workname.getText().toString();
		mTeamLeader = teamleader.getText().toString();
		mTeamName = teamname.getText().toString();
		mRecomm = recomm.getText().toString();

		RequestParams params = new RequestParams();
		// activityId falls back to an empty string when no record was passed.
		params.put("activityId", mSign == null ? "" : mSign.getId());
		params.put("userid", MyApplaction.getInstance().getDB()
				.getCurrentUser().getId());
		params.put("name", TextUtils.isEmpty(mName) ? "" : mName);
		params.put("teamLeader", TextUtils.isEmpty(mTeamLeader) ? "" : mTeamLeader);
		params.put("recommendUnit", TextUtils.isEmpty(mRecomm) ? "" : mRecomm);
		params.put("team", TextUtils.isEmpty(mTeamName) ? "" : mTeamName);
		params.put("articleName", TextUtils.isEmpty(mWorkName) ? "" : mWorkName);

		params.put("connect", TextUtils.isEmpty(mPhone) ? "" : mPhone);
		CoreHttpClient.post("/activity_signUp", params, this, Constants.REQUEST_TYPE.SIGN_UP);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sign:
			sign();
			break;
		case R.id.btn_cancle:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onOperationSuccess(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		if (!TextUtils.isEmpty(msg) && msg.contains("成功")) {
			finish();
		}
	}
}
