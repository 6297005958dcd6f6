package com.wb.rmm.floatbutton;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the floating cart button (NeedAssistor) sits: X is its right edge, Y its top, in px.
 */
public class MyPreferencesManager {

	private static final String FILE_NAME = "NeedAssistor";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void setNeedAssistorLocationX(Context context, int x) {
		sp(context).edit().putInt("location_x", x).commit();
	}

	public static void setNeedAssistorLocationY(Context context, int y) {
		sp(context).edit().putInt("location_y", y).commit();
	}

	public static int getNeedAssistorLocationX(Context context) {
		return sp(context).getInt("location_x", 0);
	}

	public static int getNeedAssistorLocationY(Context context) {
		return sp(context).getInt("location_y", 0);
	}
}
