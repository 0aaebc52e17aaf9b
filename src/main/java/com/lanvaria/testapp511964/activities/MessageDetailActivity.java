/*
 * Shows one message: tapping the back area finishes the activity, the title is fixed, and the time
 * and content text come from the launching intent's "time" and "content" extras.
 */
package com.lanvaria.testapp511964.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaria.testapp511964.R;

public class MessageDetailActivity extends BaseActivity {

	private final static String TAG = "MessageDetailActivity";

	private RelativeLayout mBack_RL;
	private TextView mTitleTV;

	private TextView messageTime;
	private TextView messageContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_message_detail);
		this.mBack_RL = (RelativeLayout) this.findViewById(R.id.back_RL);
		this.mBack_RL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.mTitleTV = (TextView) this.findViewById(R.id.titleTV);
		this.mTitleTV.setText("消息详情");

		this.initView();
	}

	private void initView() {
		this.messageTime = (TextView) this.findViewById(R.id.messageTime);
		this.messageContent = (TextView) this.findViewById(R.id.messageContent);

		// The caller must attach extras; a missing key gives null from getString, which leaves
		// that TextView empty.
		Bundle bundle = getIntent().getExtras();
		this.messageTime.setText(bundle.getString("time"));
		this.messageContent.setText(bundle.getString("content"));
	}
}
