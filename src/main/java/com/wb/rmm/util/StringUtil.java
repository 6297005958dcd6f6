package com.wb.rmm.util;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {

	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** True for null, "" or only blanks. */
	public static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean checkMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
