package com.wb.rmm.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp/px conversion.
 */
public class DisplayUtil {

	public static int screenWidthPx;
	public static int screenHeightPx;
	public static float density;

	/** Keeps the screen metrics of dm. */
	public static void init(DisplayMetrics dm) {
		screenWidthPx = dm.widthPixels;
		screenHeightPx = dm.heightPixels;
		density = dm.density;
	}

	public static int Dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
