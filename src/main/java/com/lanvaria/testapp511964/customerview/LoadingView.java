/*
 * Draws a circular progress ring made of two thin grey circles, a thick purple arc between them
 * whose length follows the progress, and a centered percent label. change() animates from the last
 * value it reached to a new value over one second. On each frame it updates the arc angle and the
 * percent and redraws. Once an animation finishes, its end value becomes the start of the next
 * one.
 */
package com.lanvaria.testapp511964.customerview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvaria.testapp511964.util.DensityUtils;

public class LoadingView extends View {

	/**
	 * Taken from the view's size at each draw.
	 */
	public int width;
	public int height;
	private Context mContext;
	/**
	 * The percent shown in the label, stored as a whole number in a float, so 50 prints as 50.0%.
	 */
	public float pos;
	/**
	 * Arc length in degrees, from 0 to 360 as the progress goes from 0 to total.
	 */
	public float sweep;
	/**
	 * Raw progress value the next animation starts from; it changes only when an animation ends.
	 */
	public float start =0;
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		width = getWidth();
		height = getHeight();
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);//设置空心
		paint.setStrokeWidth(1);//1个像素宽度
		paint.setColor(Color.argb(0xff, 0x9a, 0x98, 0x9b));
		//绘制灰色空心圆环
		canvas.drawCircle(width/2, height/2, width/2, paint);
		canvas.drawCircle(width/2, height/2, width/2-12, paint);
		// Insetting by 6 puts the centre of the 12-pixel stroke halfway between the circles of
		// radius width/2 and width/2-12, so the arc fills the gap between them.
		RectF rect = new RectF(6, 6, width-6, height-6);  
		paint.setStrokeWidth(12);//12个像素宽度
		paint.setColor(Color.argb(0xff, 0x70, 0x10, 0xA1));
		//紫色圆弧，以底部为中心向两侧展开sweep角度
		canvas.drawArc(rect, 90-sweep/2, sweep, false, paint);
		paint.setStrokeWidth(1);
		paint.setTextSize(DensityUtils.dp2px(mContext, 10));
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float fm = fontMetrics.bottom - fontMetrics.top;
		TextPaint FontPaint = new TextPaint();
		FontPaint.setTextSize(DensityUtils.dp2px(mContext, 10));
		// Centers the text vertically: fm is the full text height, so the text box ends (height -
		// fm)/2 above the bottom, and the baseline sits fontMetrics.bottom above that.
		float baseline = height - (height - fm) / 2 - fontMetrics.bottom;
		
		//绘制文本
		canvas.drawText(pos+"%", width/2 - FontPaint.measureText(pos+"%")/2,baseline,paint);
		
	}
	/**
	 * 以动画方式将进度从上次的值过渡到新的值
	 * @param end 新的进度值
	 * @param total 总量
	 */
	public void change(float end,final float total){
		//设置动画属性
		ValueAnimator tranAnimator = ValueAnimator.ofFloat(start, end);
		// Each frame maps the animated value to a fraction of total, e.g. 512 of 1024 gives a
		// 180-degree arc and a label of 50.0%.
		tranAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator tranAnimator) {
				sweep= ((Float)tranAnimator.getAnimatedValue()/total)*360;
				pos=(int) (((Float)tranAnimator.getAnimatedValue()/total)*100);
				invalidate();
			}

		});
		tranAnimator.addListener(new Animator.AnimatorListener() {
			//动画结束时记录当前进度，作为下次动画的起点
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				start = end;
				invalidate();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		tranAnimator.setDuration(1000);
		// A change() made before the previous animation ends starts again from the older start
		// value, because start is only updated when an animation ends.
		tranAnimator.start();
	}


}
