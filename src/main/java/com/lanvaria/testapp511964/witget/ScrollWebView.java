/*
 * Forwards each WebView scroll change, after the normal handling, to one optional listener set
 * through setOnCustomScroolChangeListener; passing null stops the callbacks.
 */
package com.lanvaria.testapp511964.witget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动的WebView
 */
public class ScrollWebView extends WebView {

	public interface ScrollInterface {
		/**
		 * Receives the new horizontal and vertical offsets, then the old ones, as the view reports
		 * them.
		 */
		void onSChanged(int l, int t, int oldl, int oldt);
	}

	private ScrollInterface mScrollInterface;

	public ScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollInterface != null) {
			mScrollInterface.onSChanged(l, t, oldl, oldt);
		}
	}

	public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
		this.mScrollInterface = scrollInterface;
	}
}
