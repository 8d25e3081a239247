/*
 * Parses "yyyy-MM-dd HH:mm" strings into Dates and compares millisecond timestamps. compareTime
 * can also show a toast. Unparseable text becomes the current time rather than an error.
 */
package com.example.tongxinyuan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.widget.Toast;

public class TimeCompare {

	// yyyy-MM-dd HH:mm 转日期，无法解析时为当前时间
	public static Date StringToDate3(String s) {
		return parse(s, "yyyy-MM-dd HH:mm");
	}

	// 同 StringToDate3，用于流程表单的开始/结束时间
	public static Date StringToDate(String s) {
		return StringToDate3(s);
	}

	/**
	 * time1 早于 time2 时提示 msg 并返回 true
	 */
	public static boolean compareTime(long time1, long time2, String msg, Context context) {
		if (time1 < time2) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

	// time1 早于 time2 时返回 true，不提示
	public static boolean compareTime1(long time1, long time2, Context context) {
		// The Context argument is not used here.
		return time1 < time2;
	}

	private static Date parse(String s, String format) {
		try {
			// A new formatter is built on each call, using the default locale and time zone.
			return new SimpleDateFormat(format).parse(s);
		} catch (ParseException e) {
			// A parse failure returns the current time, so a bad value compares as "now".
			return new Date();
		}
	}
}
