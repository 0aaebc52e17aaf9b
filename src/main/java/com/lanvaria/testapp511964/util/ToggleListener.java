/*
 * Handles a ToggleButton with a separate ImageButton slider in a RelativeLayout: each change
 * re-anchors the slider to the toggle's right edge when checked or its left edge when not, swaps
 * the toggle's background and text side, and plays a 200 ms slide.
 */
package com.lanvaria.testapp511964.util;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.lanvaria.testapp511964.R;

/**
 * 性别选择Toggle:选中为女,未选中为男,移动滑块并切换背景
 */
public class ToggleListener implements CompoundButton.OnCheckedChangeListener {

	private Context context;
	private ToggleButton toggle;
	private ImageButton toggleButton;

	public ToggleListener(Context context, ToggleButton toggle, ImageButton toggleButton) {
		this.context = context;
		this.toggle = toggle;
		this.toggleButton = toggleButton;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toggleButton.getLayoutParams();
		TranslateAnimation animation;
		if (isChecked) {// 女
			params.addRule(RelativeLayout.ALIGN_LEFT, -1);
			params.addRule(RelativeLayout.ALIGN_RIGHT, toggle.getId());
			toggle.setBackgroundResource(R.drawable.female_background);
			// Text sits on the side the slider leaves free: left when checked, right when not.
			toggle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			// The slide starts 2 dp right of the new spot and ends on it; the unchecked branch
			// starts 2 dp left.
			animation = new TranslateAnimation(DensityUtils.dip2px(context, 2), 0, 0, 0);
		} else {// 男
			params.addRule(RelativeLayout.ALIGN_RIGHT, -1);
			params.addRule(RelativeLayout.ALIGN_LEFT, toggle.getId());
			toggle.setBackgroundResource(R.drawable.male_background);
			toggle.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			animation = new TranslateAnimation(-DensityUtils.dip2px(context, 2), 0, 0, 0);
		}
		// The rules were changed on the existing params object; setting it again makes the view
		// lay out with them.
		toggleButton.setLayoutParams(params);
		animation.setDuration(200);
		toggleButton.startAnimation(animation);
	}
}
