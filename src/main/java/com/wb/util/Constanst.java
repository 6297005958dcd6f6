package com.wb.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Small helpers shared by the screens and adapters: start a screen, show a toast, date labels.
 */
public class Constanst {

	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	public static void startIntent(Context context, Class<?> clazz) {
		Intent intent = new Intent(context, clazz);
		context.startActivity(intent);
	}

	public static void show(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 星期几。month runs 1 to 12. The name is three characters long, the length the date labels
	 * cut back off their end.
	 */
	public static String getWeekOfDate(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * The date "y-M-d" moved by days (negative goes back). An unreadable date counts as today.
	 */
	public static Date getBeforeAfterDate(String date, int days) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("y-M-d").parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}
}
