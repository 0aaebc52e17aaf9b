/*
 * Shows the start layout for a fixed time, then replaces itself with the screen for choosing how
 * to enter the app. Views are bound by xUtils injection from the class annotations, so inject must
 * run in onCreate before startLayout is used.
 */
package com.lanvaria.testapp511964.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.RelativeLayout;

import com.lanvaria.testapp511964.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.init)
public class SplashActivity extends BaseActivity {

	@ViewInject(R.id.start_layout)
	private RelativeLayout startLayout;

	private AlphaAnimation aa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setSplashView();
	}

	private void setSplashView() {
		// Alpha from 1 to 1 keeps the layout fully opaque, so the animation only serves as a 1200
		// ms timer whose end triggers navigation.
		aa = new AlphaAnimation(1, 1);
		aa.setDuration(1200);
		startLayout.startAnimation(aa);
		aa.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				goSelectLogin();
			}
		});
	}

	/**
	 * 跳转到选择登录方式页
	 */
	private void goSelectLogin() {
		Intent i = new Intent(this, SelectEnterHomeWayActivity.class);
		// Finishing first drops the splash from the back stack, so Back from the next screen does
		// not return here.
		finish();
		startActivity(i);
	}
}
