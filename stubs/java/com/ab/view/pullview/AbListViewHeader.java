// Stand-in for andbase (com.ab.view.pullview.AbListViewHeader): the "refreshing" row shown above the
// list of an AbPullToRefreshView: a small ProgressBar and a text.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Lays out a small indeterminate spinner and a fixed text in one centred row, with 10 dp padding
 * all round.
 */
public class AbListViewHeader extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView textView;

    public AbListViewHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        textView = new TextView(context);
        textView.setText("正在刷新...");
        textView.setPadding(pad, 0, 0, 0);
        addView(progressBar);
        addView(textView);
    }

    public void setHeaderProgressBarDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
    }
}
