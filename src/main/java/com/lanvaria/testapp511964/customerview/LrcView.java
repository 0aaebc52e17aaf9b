/*
 * Draws a list of lyric lines centred horizontally. The line at index sits at the vertical middle
 * in a larger yellow paint, and the other lines are spaced one line height apart above and below
 * it. Callers set the lines and the current index, but neither setter redraws, so the caller must
 * invalidate the view afterwards.
 */
package com.lanvaria.testapp511964.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.lanvaria.testapp511964.data.LrcContent;

import java.util.List;

/**
 * 歌词显示控件：居中绘制每行歌词，当前行高亮并保持在控件中间
 */
public class LrcView extends TextView {

	private List<LrcContent> mLrcList;
	private int index = 0;
	private Paint normalPaint;   // 普通歌词
	private Paint currentPaint;  // 当前歌词
	private float textSize;
	private float lineHeight;

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		// Line spacing is twice the text size, so at 16sp on a 2.0-density screen that gives 32 px
		// text and 64 px rows.
		lineHeight = textSize * 2;

		normalPaint = new Paint();
		normalPaint.setAntiAlias(true);
		normalPaint.setTextAlign(Paint.Align.CENTER);
		normalPaint.setTextSize(textSize);
		normalPaint.setColor(getCurrentTextColor());

		currentPaint = new Paint();
		currentPaint.setAntiAlias(true);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setTextSize(textSize * 1.2f);
		currentPaint.setColor(Color.YELLOW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mLrcList == null || mLrcList.isEmpty()) {
			return;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// 当前行画在中间，其余各行按行距上下排开
		for (int i = 0; i < mLrcList.size(); i++) {
			float y = centerY + (i - index) * lineHeight;
			if (y < -lineHeight || y > getHeight() + lineHeight) {
				continue;
			}
			String text = mLrcList.get(i).getLrcStr();
			if (text == null) {
				continue;
			}
			canvas.drawText(text, centerX, y, i == index ? currentPaint : normalPaint);
		}
	}

	public void setmLrcList(List<LrcContent> mLrcList) {
		this.mLrcList = mLrcList;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
