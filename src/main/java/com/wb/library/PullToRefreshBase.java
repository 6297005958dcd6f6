package com.wb.library;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout of header loading view, refreshable view and footer loading view.
 * Dragging down while the refreshable view is at its top (or up while it is at its end) pulls out
 * the header (footer); released past the threshold it stays out and the listener is called, until
 * onRefreshComplete() hides it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final LoadingLayout header, footer;
	private OnRefreshListener2<T> listener;
	private final int touchSlop, threshold;
	private float downY;
	private boolean dragging, refreshing;
	/** 1 while pulling the header out, -1 while pulling the footer out */
	private int pullFrom;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在加载...");
		footer = new LoadingLayout(context, "上拉加载", "松开加载", "正在加载...");
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		header.setVisibility(View.GONE);
		footer.setVisibility(View.GONE);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first content at the top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its last content at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Shows the header as refreshing and calls onPullDownToRefresh. */
	public void setRefreshing() {
		pullFrom = 1;
		startRefresh();
	}

	/** Hides the header and footer after the data have been (re)loaded. */
	public void onRefreshComplete() {
		refreshing = false;
		showLoading(header, 0);
		showLoading(footer, 0);
	}

	/** Labels, icon and typeface of both header and footer. */
	public ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				header.setReleaseLabel(releaseLabel);
				footer.setReleaseLabel(releaseLabel);
			}

			@Override
			public void setPullLabel(CharSequence pullLabel) {
				header.setPullLabel(pullLabel);
				footer.setPullLabel(pullLabel);
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				header.setRefreshingLabel(refreshingLabel);
				footer.setRefreshingLabel(refreshingLabel);
			}

			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				header.setLastUpdatedLabel(label);
				footer.setLastUpdatedLabel(label);
			}

			@Override
			public void setLoadingDrawable(Drawable imageDrawable) {
				header.setLoadingDrawable(imageDrawable);
				footer.setLoadingDrawable(imageDrawable);
			}

			@Override
			public void setTextTypeface(Typeface tf) {
				header.setTextTypeface(tf);
				footer.setTextTypeface(tf);
			}
		};
	}

	private void showLoading(LoadingLayout layout, int height) {
		LayoutParams lp = (LayoutParams) layout.getLayoutParams();
		lp.height = height;
		layout.setLayoutParams(lp);
		layout.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
	}

	private void startRefresh() {
		LoadingLayout layout = pullFrom == 1 ? header : footer;
		refreshing = true;
		layout.refreshing();
		showLoading(layout, threshold);
		if (listener != null) {
			if (pullFrom == 1) {
				listener.onPullDownToRefresh(this);
			} else {
				listener.onPullUpToRefresh(this);
			}
		}
	}

	/** Starts a drag once the finger has moved past the touch slop towards a free edge. */
	private boolean checkDragStart(MotionEvent ev) {
		if (refreshing || dragging) {
			return dragging;
		}
		float dy = ev.getY() - downY;
		if (dy > touchSlop && isReadyForPullStart()) {
			pullFrom = 1;
		} else if (dy < -touchSlop && isReadyForPullEnd()) {
			pullFrom = -1;
		} else {
			return false;
		}
		dragging = true;
		downY = ev.getY();
		(pullFrom == 1 ? header : footer).pullToRefresh();
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			return checkDragStart(ev);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			return !refreshing;
		case MotionEvent.ACTION_MOVE:
			if (!checkDragStart(ev)) {
				return true;
			}
			LoadingLayout layout = pullFrom == 1 ? header : footer;
			int height = (int) Math.max(0, (ev.getY() - downY) * pullFrom / 2);
			showLoading(layout, height);
			if (height >= threshold) {
				layout.releaseToRefresh();
			} else {
				layout.pullToRefresh();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				LoadingLayout pulled = pullFrom == 1 ? header : footer;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP
						&& pulled.getLayoutParams().height >= threshold) {
					startRefresh();
				} else {
					showLoading(pulled, 0);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
