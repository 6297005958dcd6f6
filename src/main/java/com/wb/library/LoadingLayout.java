/*
 * Builds its view tree in code: a centred row holding an optional icon and a column with the main
 * label over an optional last-updated line. The state methods only swap the main label's text.
 */
package com.wb.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header or footer of a PullToRefreshBase: a label that reads "pull", "release" or "refreshing",
 * an optional last-updated line and an optional icon.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final ImageView icon;
	private final TextView label;
	private final TextView lastUpdated;
	/**
	 * Stored texts for the three states; changing one does not update the label until the matching
	 * state method runs.
	 */
	private CharSequence pullLabel, releaseLabel, refreshingLabel;

	public LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel,
			CharSequence refreshingLabel) {
		super(context);
		this.pullLabel = pullLabel;
		this.releaseLabel = releaseLabel;
		this.refreshingLabel = refreshingLabel;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		icon = new ImageView(context);
		// Hidden until setLoadingDrawable receives a non-null drawable, so a header without an
		// icon takes no space.
		icon.setVisibility(View.GONE);
		addView(icon);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		label = new TextView(context);
		label.setTextColor(Color.DKGRAY);
		// setTextSize without a unit uses scaled pixels, so sizes 14 and 12 follow the user's font
		// size setting.
		label.setTextSize(14);
		texts.addView(label);
		lastUpdated = new TextView(context);
		lastUpdated.setTextColor(Color.GRAY);
		lastUpdated.setTextSize(12);
		lastUpdated.setVisibility(View.GONE);
		texts.addView(lastUpdated);
		addView(texts);
		// Starts in the pull state, so the label shows the pull text from the start.
		pullToRefresh();
	}

	public void pullToRefresh() {
		label.setText(pullLabel);
	}

	public void releaseToRefresh() {
		label.setText(releaseLabel);
	}

	public void refreshing() {
		label.setText(refreshingLabel);
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		// Only stored; if the layout is already in the release state, call releaseToRefresh again
		// to show the new text.
		this.releaseLabel = releaseLabel;
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		this.pullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence text) {
		lastUpdated.setText(text);
		// Only null hides the line; an empty string keeps it visible but blank.
		lastUpdated.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable imageDrawable) {
		icon.setImageDrawable(imageDrawable);
		icon.setVisibility(imageDrawable == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		label.setTypeface(tf);
		lastUpdated.setTypeface(tf);
	}
}
