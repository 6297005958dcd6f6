/*
 * Keeps one floating round button in its own system window, held in static fields shared by all
 * calls. createView removes any earlier button, builds a 56dp round TextView, places it from the
 * saved position and adds it to the WindowManager; removeNeedAssistor takes it away. A touch
 * listener tells drags from taps by the touch slop: drags move the window and save the place on
 * release, and taps go to the listener last set.
 */
package com.wb.rmm.floatbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A round "购物车" button floating over the screens (a window of its own). It can be dragged;
 * a tap calls the listener set with setOnClickListener. One button at a time.
 */
public class NeedAssistor {

	private static WindowManager wm;
	private static TextView view;
	private static View.OnClickListener listener;

	/** Shows the button at the place kept in MyPreferencesManager (replacing a shown one). */
	public static void createView(final Context context) {
		// Done first so a second createView does not leave an earlier window attached and
		// unreachable.
		removeNeedAssistor();
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// 56dp in pixels: at density 2.0 the button is 112 px square.
		final int size = (int) (56 * context.getResources().getDisplayMetrics().density);

		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(0xE02E9E5B);
		view = new TextView(context);
		view.setText("购物车");
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		view.setBackground(bg);

		final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(size, size,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		// The saved X is the right edge, so the width comes off: a saved 700 with size 112 puts
		// the left edge at 588, and the default 0 clamps to 0.
		lp.x = Math.max(0, MyPreferencesManager.getNeedAssistorLocationX(context) - size);
		lp.y = Math.max(0, MyPreferencesManager.getNeedAssistorLocationY(context));

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		final int slop = ViewConfiguration.get(context).getScaledTouchSlop();
		view.setOnTouchListener(new View.OnTouchListener() {
			private float downX, downY;
			private int startX, startY;
			private boolean moved;

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					downX = e.getRawX();
					downY = e.getRawY();
					startX = lp.x;
					startY = lp.y;
					moved = false;
					return true;
				case MotionEvent.ACTION_MOVE:
					float dx = e.getRawX() - downX, dy = e.getRawY() - downY;
					// Once past the slop, moved stays true, so small moves later in the drag still
					// follow the finger.
					if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
						moved = true;
						lp.x = Math.max(0, startX + (int) dx);
						lp.y = Math.max(0, startY + (int) dy);
						if (view == v) {
							wm.updateViewLayout(v, lp);
						}
					}
					return true;
				case MotionEvent.ACTION_UP:
					if (moved) {
						// Stores the right edge again, the inverse of the subtraction in
						// createView.
						MyPreferencesManager.setNeedAssistorLocationX(context, lp.x + size);
						MyPreferencesManager.setNeedAssistorLocationY(context, lp.y);
					} else {
						// Returning true on ACTION_DOWN consumes the touch, so the view's own
						// click detection never runs; a touch without a drag is turned into a
						// click here.
						v.performClick();
					}
					return true;
				}
				return false;
			}
		});
		try {
			wm.addView(view, lp);
		} catch (RuntimeException e) {
			// without the overlay permission the system refuses the window; the screen works on without it
			Log.e("NeedAssistor", "悬浮按钮无法显示", e);
			// Cleared so removeNeedAssistor does not try to remove a window that was never added.
			view = null;
		}
	}

	public static void setOnClickListener(View.OnClickListener l) {
		listener = l;
	}

	public static void removeNeedAssistor() {
		if (view != null && wm != null) {
			wm.removeView(view);
		}
		view = null;
	}
}
