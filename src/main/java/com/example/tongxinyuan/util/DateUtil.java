/*
 * Parses and formats the timestamps used in chat, news and leave screens, and tests whether now
 * falls inside school time windows. Each helper first parses the input with parse, which returns
 * null rather than throwing. Formatters then fall back to the raw text. Relative labels come from
 * daysBefore, which compares calendar days as yyyy-MM-dd strings.
 */
package com.example.tongxinyuan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import android.content.Context;

public class DateUtil {

	/**
	 * Indexed by DAY_OF_WEEK minus 1. Calendar counts Sunday as 1, so Sunday is at index 0.
	 */
	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	// 日期加上若干天
	public static Date addBabyLeaveDate(Date date, int day) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar carries over month and year ends, and a negative day goes backwards.
		c.add(Calendar.DATE, day);
		return c.getTime();
	}

	public static String date2Str(Date date, String format) {
		// A new formatter is made on every call, so no formatter state is shared between threads.
		// It uses the default locale and time zone.
		return new SimpleDateFormat(format).format(date);
	}

	// 当前时间 yyyy-MM-dd HH:mm:ss
	public static String getCurrentTime() {
		return date2Str(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	public static String getStringTimeForLong(long time, String format) {
		return date2Str(new Date(time), format);
	}

	public static String getMillon2(long time) {
		return getStringTimeForLong(time, "yyyy-MM-dd HH:mm:ss");
	}

	// 用作文件名的时间
	public static String getSMillon(long time) {
		return getStringTimeForLong(time, "yyyyMMddHHmmss");
	}

	// 月份 yyyyMM
	public static String formatDate(long time) {
		return getStringTimeForLong(time, "yyyyMM");
	}

	public static String getCurDateStr(String format) {
		return date2Str(new Date(), format);
	}

	// 消息发出已超过30秒
	public static boolean comTime(String sendTime) {
		Date date = parse(sendTime, "yyyy-MM-dd HH:mm:ss");
		// An unparseable time counts as not yet overdue.
		return date != null && System.currentTimeMillis() - date.getTime() > 30000;
	}

	// 资讯列表的日期标题：今天、昨天，否则 "dd M月"
	public static String formatDateTime1(String time) {
		Date date = parse(time, "yyyy-MM-dd HH:mm:ss");
		if (date == null) {
			return time;
		}
		int days = daysBefore(date);
		if (days == 0) {
			return "今天";
		} else if (days == 1) {
			return "昨天";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// The day is zero-padded but the month is not: day 5 of March gives "05 3月".
		return date2Str(date, "dd") + " " + (c.get(Calendar.MONTH) + 1) + "月";
	}

	// 会话列表的时间：今天 HH:mm，昨天，今年 MM-dd，更早 yyyy-MM-dd
	public static String formatDateTime2(String time) {
		// This format has no seconds, and parse reads only a prefix, so "yyyy-MM-dd HH:mm:ss"
		// input also works.
		Date date = parse(time, "yyyy-MM-dd HH:mm");
		if (date == null) {
			return time;
		}
		int days = daysBefore(date);
		if (days == 0) {
			return date2Str(date, "HH:mm");
		} else if (days == 1) {
			return "昨天";
		} else if (date2Str(date, "yyyy").equals(getCurDateStr("yyyy"))) {
			return date2Str(date, "MM-dd");
		}
		return date2Str(date, "yyyy-MM-dd");
	}

	// 聊天记录的时间：今天 HH:mm，昨天 HH:mm，更早 MM-dd HH:mm
	public static String formatDateTime(String time) {
		Date date = parse(time, "yyyy-MM-dd HH:mm:ss");
		if (date == null) {
			return time;
		}
		int days = daysBefore(date);
		if (days == 0) {
			return date2Str(date, "HH:mm");
		} else if (days == 1) {
			return "昨天 " + date2Str(date, "HH:mm");
		}
		// Future times also land here, because daysBefore returns 2 for every day that is not
		// today or yesterday.
		return date2Str(date, "MM-dd HH:mm");
	}

	/**
	 * 现在是否在到校时段 st1-st2 或离校时段 et1-et2 内（HH:mm）
	 */
	public static boolean getComprea(Context context, String st1, String st2, String et1, String et2) {
		String now = getCurDateStr("HH:mm");
		// Both bounds are inclusive: with a window of 07:30 to 08:30 and now at 08:30, both tests
		// give 0, so the result is true.
		return (inTime(now, st1) >= 0 && inTime(now, st2) <= 0)
				|| (inTime(now, et1) >= 0 && inTime(now, et2) <= 0);
	}

	// 保存的时间(yyyy-MM-dd HH:mm:ss)是否是今天
	public static boolean getCompreaToday(Context context, String time) {
		// The length check keeps substring from throwing on short text.
		return time.length() >= 10 && time.substring(0, 10).equals(getCurDateStr("yyyy-MM-dd"));
	}

	/**
	 * 时间 time(HH:mm) 与现在是否在同一时段：到校时段截止 st2 之前、st2 到离校时段截止 et2、et2 之后
	 */
	public static boolean getCompreaTime(Context context, String time, String st2, String et2) {
		String now = getCurDateStr("HH:mm");
		// With st2 08:30 and et2 17:00, 12:00 and 16:59 both fall in period 1 and match, while
		// 08:30 is period 0.
		return period(time, st2, et2) == period(now, st2, et2);
	}

	/**
	 * 现在是否在开放时段 start-end（HH:mm）内
	 */
	public static boolean comparisonDate(String start, String end) {
		String now = getCurDateStr("HH:mm");
		return inTime(now, start) >= 0 && inTime(now, end) <= 0;
	}

	public static String getPreDay() {
		// Shown as "dd日 周几", the same form as the other two day labels.
		return formatDateStringToString(getPreDay(getCurDateStr("yyyy-MM-dd")));
	}

	public static String getCurrentDay() {
		return formatDateStringToString(getCurDateStr("yyyy-MM-dd"));
	}

	public static String getNextDay() {
		return formatDateStringToString(getNextDay(getCurDateStr("yyyy-MM-dd")));
	}

	// yyyy-MM-dd 的前一天
	public static String getPreDay(String day) {
		return addDay(day, -1);
	}

	// yyyy-MM-dd 的后一天
	public static String getNextDay(String day) {
		return addDay(day, 1);
	}

	// 前一天、当天、后一天
	public static String[] getDates(String day) {
		// All three follow one rule: an unparseable day is measured from today.
		return new String[] { addDay(day, -1), day, addDay(day, 1) };
	}

	// yyyy-MM-dd 显示为 "dd日 周几"
	public static String formatDateStringToString(String day) {
		Date date = parse(day, "yyyy-MM-dd");
		if (date == null) {
			return day;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return date2Str(date, "dd") + "日 " + WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	private static String addDay(String day, int n) {
		Date date = parse(day, "yyyy-MM-dd");
		if (date == null) {
			// An unreadable day falls back to today, so the neighbours stay usable.
			date = new Date();
		}
		return date2Str(addBabyLeaveDate(date, n), "yyyy-MM-dd");
	}

	private static Date parse(String time, String format) {
		if (time == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(format).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	// date 距今天有几天：0 今天，1 昨天，2 更早
	private static int daysBefore(Date date) {
		String day = date2Str(date, "yyyy-MM-dd");
		if (day.equals(getCurDateStr("yyyy-MM-dd"))) {
			return 0;
		}
		// Calendar days are compared, not 24 hours: 23:59 yesterday still counts as 1 at 00:01
		// today.
		return day.equals(getPreDay(getCurDateStr("yyyy-MM-dd"))) ? 1 : 2;
	}

	// 比较两个 HH:mm 时间
	private static int inTime(String now, String time) {
		Date a = parse(now, "HH:mm");
		Date b = parse(time, "HH:mm");
		if (a == null || b == null) {
			// A parse failure makes every ">= 0" test fail but every "<= 0" test pass.
			return Integer.MIN_VALUE;
		}
		// Both times parse onto the same base day, so only the hour and minute decide.
		return a.compareTo(b);
	}

	private static int period(String time, String st2, String et2) {
		if (inTime(time, st2) <= 0) {
			return 0;
		}
		return inTime(time, et2) <= 0 ? 1 : 2;
	}
}
