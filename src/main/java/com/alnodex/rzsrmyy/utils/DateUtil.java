package com.alnodex.rzsrmyy.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Texts for the server's times, which are Unix seconds (as the app itself sends time_name2).
 */
public class DateUtil {

	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** The date, e.g. 2024-03-05. */
	public static String getDateToString(long time) {
		return format("yyyy-MM-dd", time);
	}

	/** The date and time of day, e.g. 2024-03-05 14:30. */
	public static String getDateToString2(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/** The weekday of the date, e.g. 星期二. */
	public static String getWeek(long time) {
		Calendar calendar = Calendar.getInstance();
		// Seconds to milliseconds, e.g. 1700000000 becomes 1700000000000.
		calendar.setTimeInMillis(time * 1000);
		// DAY_OF_WEEK runs 1 for Sunday to 7, so minus one indexes WEEK, which starts at 星期日.
		return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	private static String format(String pattern, long time) {
		// A new formatter per call, since SimpleDateFormat is not thread-safe; the device's time
		// zone applies.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time * 1000));
	}
}
