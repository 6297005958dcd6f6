/*
 * Wraps ViewPager so that one flag decides whether touch gestures reach its paging logic.
 */
package com.evvera.kava;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; setCurrentItem still changes the page.
 */
public class ViewPage extends ViewPager {
	private boolean pagingEnabled = true;

	public ViewPage(Context context) {
		super(context);
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When paging is disabled, super is skipped entirely, so the pager never starts tracking a
		// drag and the touch is reported as unhandled.
		return pagingEnabled && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here lets child views keep every touch.
		return pagingEnabled && super.onInterceptTouchEvent(ev);
	}
}
