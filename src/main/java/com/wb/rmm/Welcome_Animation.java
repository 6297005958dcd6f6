/*
 * Splash screen: fades its layout in from 20% to full opacity over one second, then uses the
 * "one_install" flag in the "One_Install" preferences to pick the next screen. On a first install
 * the flag is missing and reads as false, so the guide opens; the guide sets it to true, so later
 * launches go straight to MainActivity.
 */
package com.wb.rmm;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class Welcome_Animation extends Activity {
	private SharedPreferences sp;
	private Boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These window-feature requests run before setContentView, as Android requires.
		setFullScreen(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(this, R.layout.welcome_animation, null);
		setContentView(view);
		AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
		aa.setDuration(1000);
		view.startAnimation(aa);
		// The listener is attached after startAnimation, but onAnimationEnd still fires once the
		// one-second fade finishes.
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				redirectTo();
			}
		});
	}

	private void redirectTo() {
		sp = getSharedPreferences("One_Install", MODE_PRIVATE);
		// A missing key reads as false, which sends a fresh install to the guide.
		flag = sp.getBoolean("one_install", false);
		// A zero delay posts the switch to the message queue, so it runs after the animation
		// callback has returned.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!flag) {
					Intent i = new Intent(Welcome_Animation.this,
							Welcome_Guide.class);
					startActivity(i);
					finish();
				} else {
					Intent i = new Intent(Welcome_Animation.this,
							MainActivity.class);
					startActivity(i);
					finish();
				}
			}
		}, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 是否全屏
	public void setFullScreen(boolean fullScreen) {
		if (fullScreen) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}

}
