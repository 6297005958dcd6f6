/*
 * Setters for a pull-to-refresh loading header: the labels shown while pulling, after release,
 * while refreshing and for the last update time, plus the drawable and the text typeface.
 */
package com.wb.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	/**
	 * 设置Pull被释放时显示的标签
	 */
	public void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * 设置Pull时显示的标签
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * 设置刷新时显示的标签
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable imageDrawable);
	
	public void setTextTypeface(Typeface tf);

}
