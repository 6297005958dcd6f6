package com.wb.rmm.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small loading dialog: a spinner and a line of text.
 */
public class ProgressDialog extends Dialog {

	private final TextView mMessage;

	public ProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		mMessage = new TextView(context);
		mMessage.setPadding(pad, 0, 0, 0);
		layout.addView(mMessage);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}

	public static ProgressDialog createDialog(Context context) {
		return new ProgressDialog(context);
	}

	public ProgressDialog setMessage(String message) {
		mMessage.setText(message);
		return this;
	}
}
