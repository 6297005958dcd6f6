package com.wb.rmm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of strings: the selected one sits in the middle, larger and darker, its
 * neighbours above and below fade out. Dragging up or down moves the selection; when the finger
 * lifts, the listener gets the selected text.
 */
public class PickerView extends View {

	public interface onSelectListener {
		void onSelect(String text);
	}

	private List<String> mData = new ArrayList<String>();
	private int mCurrent;
	private float mMoveLen;
	private float mLastY;
	private final float mMaxTextSize, mMinTextSize, mItemHeight;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener mListener;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().density;
		mMaxTextSize = 20 * d;
		mMinTextSize = 14 * d;
		mItemHeight = 40 * d;
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(0xFF333333);
	}

	public void setData(List<String> data) {
		mData = data == null ? new ArrayList<String>() : data;
		mCurrent = 0;
		mMoveLen = 0;
		invalidate();
	}

	/** Shows item index in the middle; the listener is not called. */
	public void setSelected(int index) {
		if (index >= 0 && index < mData.size()) {
			mCurrent = index;
			mMoveLen = 0;
			invalidate();
		}
	}

	public void setOnSelectListener(onSelectListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData.isEmpty()) {
			return;
		}
		float centerY = getHeight() / 2f;
		int rows = (int) (getHeight() / mItemHeight / 2) + 1;
		for (int i = -rows; i <= rows; i++) {
			int index = mCurrent + i;
			if (index < 0 || index >= mData.size()) {
				continue;
			}
			float y = centerY + i * mItemHeight + mMoveLen;
			// 0 in the middle, 1 one row or more away
			float off = Math.min(1f, Math.abs(y - centerY) / mItemHeight);
			mPaint.setTextSize(mMaxTextSize - (mMaxTextSize - mMinTextSize) * off);
			mPaint.setAlpha((int) (255 - 150 * Math.min(1f, Math.abs(y - centerY) / (mItemHeight * 2))));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			canvas.drawText(mData.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastY;
			mLastY = event.getY();
			// a drag of more than half a row moves the selection by one
			while (mMoveLen > mItemHeight / 2 && mCurrent > 0) {
				mCurrent--;
				mMoveLen -= mItemHeight;
			}
			while (mMoveLen < -mItemHeight / 2 && mCurrent < mData.size() - 1) {
				mCurrent++;
				mMoveLen += mItemHeight;
			}
			mMoveLen = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mMoveLen));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoveLen = 0;
			invalidate();
			if (mListener != null && !mData.isEmpty()) {
				mListener.onSelect(mData.get(mCurrent));
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
