/*
 * Draws an on/off switch itself and never calls super.onDraw, so text set on it is not drawn. The
 * track fills the area inside the padding; the white thumb sits at its right end when checked and
 * its left end when not.
 */
package com.wb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch drawn in code: a rounded track (pink when on, grey when off) and a white thumb.
 * A click toggles it (CompoundButton), which calls the OnCheckedChangeListener.
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = Color.parseColor("#E8457C");
	private static final int COLOR_OFF = Color.parseColor("#CCCCCC");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setFocusable(true);
		setButtonDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Asks for 50 × 28 dp plus padding, e.g. 150 × 84 px at density 3.0 with no padding;
		// resolveSize lets an exact or smaller parent spec win.
		int w = resolveSize((int) (50 * d) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int h = resolveSize((int) (28 * d) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		// Half the track height makes full semicircular ends; the thumb's inset is at least 2 px,
		// else r/8: r = 42 gives inset 5.25 and thumb radius 36.75.
		float r = track.height() / 2;
		paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(track, r, r, paint);
		float inset = Math.max(2, r / 8);
		float cx = isChecked() ? track.right - r : track.left + r;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, track.centerY(), r - inset, paint);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Requests a redraw on every setChecked, including the one a click's toggle makes.
		invalidate();
	}
}
