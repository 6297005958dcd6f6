package com.wb.rmm.util;

/**
 * This package's name for the shared request/reply protection; hands on to com.wb.util.DESUtil.
 */
public class DESUtil {

	public static String encodeBase642(String text) throws Exception {
		return com.wb.util.DESUtil.encodeBase642(text);
	}

	public static String decodeBase642(String text) throws Exception {
		return com.wb.util.DESUtil.decodeBase642(text);
	}
}
