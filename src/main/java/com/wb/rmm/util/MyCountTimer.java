package com.wb.rmm.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 60 s countdown on the send-code button: the button is disabled and shows the seconds left,
 * then gets its text back.
 */
public class MyCountTimer extends CountDownTimer {

	private final Button btn;
	private final CharSequence text;

	public MyCountTimer(Button btn) {
		super(60000, 1000);
		this.btn = btn;
		this.text = btn.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setEnabled(false);
		btn.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
	}

	@Override
	public void onFinish() {
		btn.setEnabled(true);
		btn.setText(text);
	}
}
