package com.wb.rmm.util;

import android.content.Context;

/**
 * Values passed between screens (JSON text), kept in one preferences file.
 */
public class SharedPreferencesUtils {

	private static final String FILE_NAME = "share_data";

	public static void setParam(Context context, String key, Object value) {
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, (String) value).commit();
	}

	public static Object getParam(Context context, String key, Object defaultObject) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, (String) defaultObject);
	}
}
