/*
 * Lays a white panel over a subclass-named RelativeLayout. In DRAW mode the panel shows a
 * tap-to-reload prompt with an optional image; in LODG mode it shows a spinner with loading text.
 * showLayout and showLoding set the mode, remove the previous panel and draw again. showLoding
 * then calls findShow so the subclass can reload, and tapping the prompt calls showLoding.
 * setPicture must give a valid colour resource before drawing, because getColor(0) throws.
 */
package com.evvera.kava;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 重新加载基类
 */
public abstract class RedrawActivity extends BaseActivity {

	/**
	 * 点击屏幕重新加载
	 */
	public static final int DRAW = 0;

	/**
	 * 
	 * 正在加载
	 */
	public static final int LODG = 1;

	/**
	 * 点击屏幕重新加载
	 */
	public static final String DRAW_NAME = "点击屏幕重新加载";

	/**
	 * 正在加载
	 */
	public static final String LODG_NAME = "正在加载";

	private LinearLayout redrawShow;
	private RelativeLayout redraw;

	/**
	 * 显示文字
	 */
	private TextView showTv;

	/**
	 * Drawable resource for the prompt image. A value of 0 means no image is added.
	 */
	private int redrawId = 0;

	/**
	 * Colour resource id for the text. The default 0 is not a valid resource.
	 */
	private int redrawColor = 0;

	/**
	 * 当点击时显示show 状态
	 */
	private int show = DRAW;

	/**
	 * 画面layout
	 * 
	 * @return
	 */
	public abstract int redrawLayout();

	public void DrawLayout() {

		int layoutId = redrawLayout();
		if (layoutId != 0) {
			// The view must be a RelativeLayout in the current content view. If it is not found,
			// the result is null and nothing is drawn.
			redraw = (RelativeLayout) findViewById(layoutId);
			if (redraw != null) {
				redrawShow = new LinearLayout(this);
				redrawShow.setGravity(Gravity.CENTER);
				redrawShow.setBackgroundResource(android.R.color.white);
				RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				par.addRule(RelativeLayout.CENTER_IN_PARENT);
				redrawShow.setLayoutParams(par);
				showTv = new TextView(this);
				showTv.setTextColor(getResources().getColor(redrawColor));
				// Only DRAW and LODG add extra views. Any other value leaves the text empty.
				switch (show) {
				case DRAW:
					showTv.setGravity(Gravity.CENTER);
					redrawShow.setOrientation(LinearLayout.VERTICAL);
					addHideLyout();
					break;

				case LODG:
					addLodingView();
					break;
				}
				redrawShow.addView(showTv);
				// Added last, so the panel sits above the layout's other children.
				redraw.addView(redrawShow);
			}
		}

	}

	private void addHideLyout() {
		redrawShow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoding();
			}
		});
		showTv.setText(DRAW_NAME);
		if (redrawId != 0) {
			ImageView iv = new ImageView(this);
			// Fixed size of 280 by 120 pixels.
			RelativeLayout.LayoutParams par1 = new RelativeLayout.LayoutParams(280, 120);
			iv.setBackgroundResource(redrawId);
			iv.setLayoutParams(par1);
			redrawShow.addView(iv);
		}
	}

	private void addLodingView() {
		ProgressBar bar = new ProgressBar(this);
		RelativeLayout.LayoutParams par1 = new RelativeLayout.LayoutParams(40, 40);
		bar.setLayoutParams(par1);
		showTv.setText(LODG_NAME);
		redrawShow.addView(bar);
	}

	/**
	 * 
	 * 显示等待加载的状态
	 */
	public void showLoding() {
		// The old panel must be removed before drawing again, or the panels would stack. findShow
		// runs after the spinner is on screen.
		show = LODG;
		hideLayout();
		DrawLayout();
		findShow();
	}

	public void showLayout() {
		show = DRAW;
		hideLayout();
		DrawLayout();
	}

	/**
	 * Only the last panel is tracked. After removal the field keeps its value, so calling this
	 * again just repeats removeView on a detached view.
	 */
	public void hideLayout() {
		if (redrawShow != null) {
			redraw.removeView(redrawShow);
		}
	}

	public void setPicture(int picture, int color) {
		redrawId = picture;
		redrawColor = color;
	}

}
