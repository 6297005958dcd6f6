/*
 * Adds a non-selectable first header, a frame holding a picture and an overlay layer, and resizes
 * it from the list's own touch handling. While the header is fully in view, finger movement
 * changes its height, and moves that leave it stretched are kept from the list. On lift or cancel
 * a 200 ms animation returns it to its base height of 220 dp, and a new touch stops that animation
 * where it is.
 */
package com.wb.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * ListView with a picture header. Pulling down while the list is at its top makes the header taller
 * (the picture zooms); on release the header springs back to its normal height.
 */
public class PullToZoomListView extends ListView {

	private FrameLayout headerContainer;
	private ImageView headerImage;
	private FrameLayout shadow;
	private int headerHeight;
	/**
	 * -1 means no gesture is in progress; the first ACTION_MOVE then takes its own y as reference,
	 * giving a delta of zero.
	 */
	private float lastY = -1;
	private ValueAnimator springBack;

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headerHeight = (int) (220 * context.getResources().getDisplayMetrics().density);
		headerContainer = new FrameLayout(context);
		headerImage = new ImageView(context);
		headerContainer.addView(headerImage, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		shadow = new FrameLayout(context);
		headerContainer.addView(shadow, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		headerContainer.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
		addHeaderView(headerContainer, null, false);
	}

	/** The picture shown in the header. */
	public ImageView getHeaderView() {
		return headerImage;
	}

	/** The layer over the header picture, for the caller's own views. */
	public ViewGroup getShadow() {
		return shadow;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		lp.height = height;
		headerContainer.setLayoutParams(lp);
	}

	private boolean atTop() {
		// getTop() >= 0 requires the header's top edge to be on screen, not just row 0 partly
		// visible.
		return getFirstVisiblePosition() == 0 && headerContainer.getTop() >= 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (springBack != null) {
				springBack.cancel();
			}
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY < 0) {
				lastY = ev.getY();
			}
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			int current = headerContainer.getLayoutParams().height;
			// Moving up is handled here too while the header is stretched, so the list scrolls
			// only once the header is back at base height.
			if (atTop() && (dy > 0 || current > headerHeight)) {
				// Half the movement is applied, clamped to base..2×base: with base 660 px (density
				// 3.0) and current 700, a 100 px move gives 750; nothing exceeds 1320.
				int h = Math.max(headerHeight, Math.min(headerHeight * 2, current + (int) (dy / 2)));
				setHeaderHeight(h);
				if (h > headerHeight) {
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			int from = headerContainer.getLayoutParams().height;
			if (from > headerHeight) {
				springBack = ValueAnimator.ofInt(from, headerHeight);
				springBack.setDuration(200);
				springBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						setHeaderHeight((Integer) animation.getAnimatedValue());
					}
				});
				springBack.start();
				// the drag belonged to the header: no row click
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		// Down, up, cancel and any move that leaves the header at base height reach the ListView.
		return super.onTouchEvent(ev);
	}
}
