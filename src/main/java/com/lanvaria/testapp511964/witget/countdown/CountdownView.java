/*
 * Draws the remaining whole seconds of a countdown centred in the view. start replaces any running
 * CountDownTimer, whose ticks update remainTime and redraw, and whose finish sets it to zero and
 * calls the end listener. The measured size fits a two-digit seconds label plus padding.
 */
package com.lanvaria.testapp511964.witget.countdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lanvaria.testapp511964.R;

/**
 * 倒计时控件：显示剩余秒数（如"59秒"），到0时回调onEnd
 */
public class CountdownView extends View {

	public interface OnCountdownEndListener {
		void onEnd(CountdownView cv);
	}

	private OnCountdownEndListener mOnCountdownEndListener;
	private CountDownTimer mTimer;
	private long remainTime;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountdownView);
		float defSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		textPaint.setTextSize(a.getDimension(R.styleable.CountdownView_timeTextSize, defSize));
		textPaint.setColor(a.getColor(R.styleable.CountdownView_timeTextColor, Color.BLACK));
		a.recycle();
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnCountdownEndListener(OnCountdownEndListener listener) {
		this.mOnCountdownEndListener = listener;
	}

	/**
	 * 开始倒计时
	 * @param millis 毫秒
	 */
	public void start(long millis) {
		// Cancelling the old timer keeps its ticks and end callback from reaching this view after
		// a restart.
		if (mTimer != null) {
			mTimer.cancel();
		}
		remainTime = millis;
		invalidate();
		// CountDownTimer posts its callbacks through a Handler made on the calling thread, so
		// start must run on a thread with a Looper, normally the UI thread.
		mTimer = new CountDownTimer(millis, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				remainTime = millisUntilFinished;
				invalidate();
			}

			@Override
			public void onFinish() {
				remainTime = 0;
				invalidate();
				if (mOnCountdownEndListener != null) {
					mOnCountdownEndListener.onEnd(CountdownView.this);
				}
			}
		};
		mTimer.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Measuring a two-digit label keeps the width fixed as the number shrinks; resolveSize
		// lets the parent's spec win.
		int w = (int) Math.ceil(textPaint.measureText("60秒")) + getPaddingLeft() + getPaddingRight();
		int h = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 向上取整，刚开始显示60秒
		long seconds = (remainTime + 999) / 1000;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Moving the baseline by half of ascent plus descent, ascent being negative, centres the
		// glyphs vertically.
		float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
		// Example: 58400 ms left prints 59 seconds, since (58400 + 999) / 1000 = 59.
		canvas.drawText(seconds + "秒", getWidth() / 2f, y, textPaint);
	}
}
