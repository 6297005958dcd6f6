package com.wb.rmm.util;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * 手机震动提醒类
 */
public class VibratorUtil {
	/**
	 * 使手机震动
	 * @param activity 上下文
	 * @param pattern 震动时常数组，单位是毫秒。
	 * @param isRepeat 是否重复
	 */
	public static void Vibrate(final Activity activity, long[] pattern, boolean isRepeat) {
		Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}
}
