package com.wb.rmm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

	/** 年-月-日, e.g. 2016-03-08 **/
	public static final String FORMAT_SHORT = "yyyy-MM-dd";
	/** 月日 without the year, e.g. 03月08日 **/
	public static final String FORMAT_SHORT_My = "MM月dd日";
	/** 年月日 时分, e.g. 2016年03月08日 14:30 **/
	public static final String FORMAT_LONG_MY = "yyyy年MM月dd日 HH:mm";

	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/** Now in format fmt. */
	public static String getNow(String fmt) {
		return format(new Date(), fmt);
	}

	public static String format(Date date, String fmt) {
		return new SimpleDateFormat(fmt, Locale.CHINA).format(date);
	}

	/** Parses date with fmt; null when it does not match. */
	public static Date parse(String date, String fmt) {
		try {
			return new SimpleDateFormat(fmt, Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/** date plus n days. */
	public static Date addDay(Date date, int n) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DAY_OF_MONTH, n);
		return c.getTime();
	}

	/** Weekday of a yyyy-MM-dd date, e.g. "周二". */
	public static String getWeek(String date) {
		Date d = parse(date, FORMAT_SHORT);
		if (d == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** A Unix time in seconds (as text) formatted with fmt; the text itself if it is no number. */
	public static String getTimeString(String time, String fmt) {
		try {
			return format(new Date(Long.parseLong(time.trim()) * 1000L), fmt);
		} catch (Exception e) {
			return time;
		}
	}
}
