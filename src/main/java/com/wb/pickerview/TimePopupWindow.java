package com.wb.pickerview;

import android.widget.PopupWindow;

/**
 * Date/time picker popup. Its callers only declare a field of this type and never show it.
 */
public class TimePopupWindow extends PopupWindow {
}
