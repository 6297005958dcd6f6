/*
 * Builds an untitled Dialog whose content is a white horizontal row of an indeterminate
 * ProgressBar and a dark-grey label, laid out in code with no XML; the caller owns the returned
 * dialog.
 */
package com.wb.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载对话框: a spinner with "正在加载", built in code. Callers show() and dismiss() it.
 */
public class Loading {

	public static Dialog getLoding(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp in pixels, e.g. 48 px at density 3.0; it pads every side of the row and spaces the
		// label from the spinner.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(Color.WHITE);
		layout.addView(new ProgressBar(context));
		TextView tv = new TextView(context);
		tv.setText("正在加载");
		tv.setTextColor(Color.DKGRAY);
		tv.setPadding(pad, 0, 0, 0);
		layout.addView(tv);
		dialog.setContentView(layout);
		// A transparent window background leaves only the white row visible, without the
		// platform's default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
