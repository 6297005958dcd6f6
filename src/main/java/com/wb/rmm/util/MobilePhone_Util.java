/*
 * Reports the device model name from the platform build info.
 */
package com.wb.rmm.util;

import android.os.Build;

/**
 * 手机信息
 */
public class MobilePhone_Util {

	/** 手机型号 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}
}
