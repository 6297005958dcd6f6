// Stand-in for andbase (com.ab.view.pullview.AbPullToRefreshView): a vertical LinearLayout wrapping a
// list (given in XML). Pulling down while the list is at its top shows the header and calls
// OnHeaderRefreshListener; pulling up while it is at its end shows the footer and calls
// OnFooterLoadListener. onHeaderRefreshFinish()/onFooterLoadFinish() hide them again.
// headerRefreshing()/footerLoading() start the same actions without a gesture (for tests).
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class AbPullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    private AbListViewHeader headerView;
    private AbListViewFooter footerView;
    private OnHeaderRefreshListener headerRefreshListener;
    private OnFooterLoadListener footerLoadListener;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private int pullDistance;

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
        headerView = new AbListViewHeader(context);
        footerView = new AbListViewFooter(context);
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    // The inflated children sit between header and footer and share the height left by them.
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
            child.setLayoutParams(lp);
        }
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerRefreshListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        footerLoadListener = listener;
    }

    public AbListViewHeader getHeaderView() {
        return headerView;
    }

    public AbListViewFooter getFooterView() {
        return footerView;
    }

    /** Shows the header and asks the listener to refresh (unless a refresh or load is running). */
    public void headerRefreshing() {
        if (refreshing || loading) return;
        refreshing = true;
        headerView.setVisibility(VISIBLE);
        if (headerRefreshListener != null) headerRefreshListener.onHeaderRefresh(this);
    }

    /** Shows the footer and asks the listener to load more (unless a refresh or load is running). */
    public void footerLoading() {
        if (refreshing || loading) return;
        loading = true;
        footerView.setVisibility(VISIBLE);
        if (footerLoadListener != null) footerLoadListener.onFooterLoad(this);
    }

    public void onHeaderRefreshFinish() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    public void onFooterLoadFinish() {
        loading = false;
        footerView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && !loading) {
            View list = content();
            float dy = ev.getY() - downY;
            if (list != null && dy > pullDistance && !list.canScrollVertically(-1)) {
                headerRefreshing();
                return true;
            }
            if (list != null && dy < -pullDistance && !list.canScrollVertically(1)) {
                footerLoading();
                return true;
            }
        }
        return false;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) return child;
        }
        return null;
    }
}
