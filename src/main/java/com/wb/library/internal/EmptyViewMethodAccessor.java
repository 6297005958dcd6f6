/*
 * Two entry points for attaching an empty view: a plain one and an internal one.
 */
package com.wb.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);

	public void setEmptyView(View emptyView);

}
