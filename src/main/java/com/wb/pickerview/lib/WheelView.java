package com.wb.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * Vertical wheel picker: shows a few items around the current one, which sits between two lines
 * in the middle. Dragged or flung, it settles on the nearest item.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	/** scroll position in px; item i is centred when scrollPos == i * itemHeight */
	private int scrollPos;
	private final int itemHeight;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int minFlingVelocity, maxFlingVelocity;
	private float lastY;
	private boolean scrolling;

	public WheelView(Context context) {
		super(context);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		linePaint.setColor(Color.parseColor("#D0D0D0"));
		linePaint.setStrokeWidth(2);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scroller.forceFinished(true);
		currentItem = 0;
		scrollPos = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		scroller.forceFinished(true);
		setScrollPos(Math.max(0, Math.min(adapter.getItemsCount() - 1, index)) * itemHeight);
	}

	private int maxScroll() {
		return adapter == null ? 0 : Math.max(0, adapter.getItemsCount() - 1) * itemHeight;
	}

	private void setScrollPos(int pos) {
		scrollPos = Math.max(0, Math.min(maxScroll(), pos));
		currentItem = (scrollPos + itemHeight / 2) / itemHeight;
		invalidate();
	}

	/** Moves to the current item, or ends the scroll when already there. */
	private void settle() {
		int target = currentItem * itemHeight;
		if (scrollPos != target) {
			scroller.startScroll(0, scrollPos, 0, target - scrollPos, 200);
			postInvalidateOnAnimation();
		} else {
			scrolling = false;
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			setScrollPos(scroller.getCurrY());
			postInvalidateOnAnimation();
		} else if (scrolling && velocityTracker == null) {
			settle();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrolling = true;
			setScrollPos(scrollPos - (int) (ev.getY() - lastY));
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (scrolling && Math.abs(velocity) > minFlingVelocity) {
				scroller.fling(0, scrollPos, 0, -velocity, 0, 0, 0, maxScroll());
				postInvalidateOnAnimation();
			} else {
				settle();
			}
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? 0 : adapter.getMaximumLength();
		int width = (int) (Math.max(length, 4) * textPaint.getTextSize()) + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f;
		int centerY = getHeight() / 2;
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		if (adapter == null) {
			return;
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baseline = -(fm.ascent + fm.descent) / 2;
		int first = Math.max(0, (scrollPos - centerY) / itemHeight - 1);
		int last = Math.min(adapter.getItemsCount() - 1, (scrollPos + centerY) / itemHeight + 1);
		for (int i = first; i <= last; i++) {
			String text = adapter.getItem(i);
			if (text == null) {
				continue;
			}
			textPaint.setColor(i == currentItem ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
			canvas.drawText(text, centerX, centerY + i * itemHeight - scrollPos + baseline, textPaint);
		}
	}
}
