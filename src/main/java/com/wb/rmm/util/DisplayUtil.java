package com.wb.rmm.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp/px conversion.
 */
public class DisplayUtil {

	/** Called with the screen metrics; the app reads none of them back, so nothing is kept. */
	public static void init(DisplayMetrics dm) {
	}

	public static int Dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
