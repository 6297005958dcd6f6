/*
 * Gives a Fragment the same reload and loading overlay, built with getActivity and found through
 * getView. A DRAW prompt calls showLoding when tapped. showLoding redraws in LODG mode and then
 * calls findShow. Any exception while drawing is caught and ignored, so if the view does not exist
 * yet, the colour is unset or the layout is not a RelativeLayout, nothing is shown.
 */
package com.evvera.kava;

import android.support.v4.app.Fragment;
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
public abstract class TopFragment extends Fragment {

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

	private int redrawId = 0;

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

	/**
	 * Declared here for subclasses to start loading. showLoding calls it after the loading panel
	 * is drawn.
	 */
	public abstract void findShow();

	public void DrawLayout() {
		try {

			int layoutId = redrawLayout();
			if (layoutId != 0) {
				// getView is null before the fragment's view is created. The resulting exception
				// is caught below, so no panel is drawn.
				redraw = (RelativeLayout) getView().findViewById(layoutId);
				if (redraw != null) {
					redrawShow = new LinearLayout(getActivity());
					redrawShow.setGravity(Gravity.CENTER);
					redrawShow.setBackgroundResource(android.R.color.white);
					RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					par.addRule(RelativeLayout.CENTER_IN_PARENT);
					redrawShow.setLayoutParams(par);
					showTv = new TextView(getActivity());
					// With the default colour 0, this throws and the catch block leaves the
					// overlay undrawn.
					showTv.setTextColor(getResources().getColor(redrawColor));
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
					// Each call adds a new panel, and only the newest is kept in redrawShow.
					redraw.addView(redrawShow);
				}
			}

		} catch (Exception e) {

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
			ImageView iv = new ImageView(getActivity());
			// Fixed size of 280 by 120 pixels, matching the activity version.
			RelativeLayout.LayoutParams par1 = new RelativeLayout.LayoutParams(280, 120);
			iv.setBackgroundResource(redrawId);
			iv.setLayoutParams(par1);
			redrawShow.addView(iv);
		}
	}

	private void addLodingView() {
		ProgressBar bar = new ProgressBar(getActivity());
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
		show = LODG;
		hideLayout();
		// The mode is set before drawing, so DrawLayout takes the LODG branch and adds the
		// spinner.
		DrawLayout();
		findShow();
	}

	public void showLayout() {
		// Shows the tap-to-reload prompt again, for example after a failed load.
		show = DRAW;
		hideLayout();
		DrawLayout();
	}

	public void hideLayout() {
		if (redrawShow != null) {

			// redraw is the layout found in the last successful draw, and the panel is removed
			// from it.
			redraw.removeView(redrawShow);
		}
	}

	public void setPicture(int picture, int color) {
		// Both ids are only read on the next DrawLayout call, so call this before showLayout or
		// showLoding.
		redrawId = picture;
		redrawColor = color;
	}

}
