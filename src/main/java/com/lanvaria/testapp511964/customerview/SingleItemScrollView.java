/*
 * A ScrollView whose items, supplied by its Adapter, are stacked in one vertical LinearLayout and
 * each fill a full page of the view's height. onMeasure resizes the items to the current height
 * and fling is disabled. When the finger lifts, the view scrolls to the nearest page boundary.
 */
package com.lanvaria.testapp511964.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 多页面纵向滚动：每一项占满一屏（本控件的高度），手指抬起时滚动对齐到整页
 */
public class SingleItemScrollView extends ScrollView implements View.OnClickListener {

	public static abstract class Adapter {
		public abstract View getView(SingleItemScrollView parent, int pos);

		public abstract int getCount();
	}

	private LinearLayout mContainer;

	public SingleItemScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
	}

	public void setAdapter(Adapter adapter) {
		removeAllViews();
		mContainer = new LinearLayout(getContext());
		mContainer.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(this, i);
			mContainer.addView(item, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, getHeight()));
		}
		addView(mContainer);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 每一项的高度等于本控件的高度
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (mContainer != null && height > 0) {
			for (int i = 0; i < mContainer.getChildCount(); i++) {
				mContainer.getChildAt(i).getLayoutParams().height = height;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void fling(int velocityY) {
		// 不惯性滚动，抬手时对齐到整页
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = super.onTouchEvent(ev);
		int action = ev.getAction();
		// Cancel snaps as well, so an interrupted drag does not stop between pages.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			int h = getHeight();
			if (h > 0) {
				// Adding half a page rounds to the nearest page: with h 800 and scrollY 1300,
				// (1300+400)/800 = 2, so the view settles at 1600.
				int page = (getScrollY() + h / 2) / h;
				smoothScrollTo(0, page * h);
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
	}
}
