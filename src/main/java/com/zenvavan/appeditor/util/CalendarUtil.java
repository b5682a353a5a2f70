/*
 * Static helpers that read the clock: the current time as a SimpleDateFormat string in Locale.US
 * for a given pattern, or as epoch milliseconds.
 */
package com.zenvavan.appeditor.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarUtil {

	/**
	 * 以指定格式回傳現在時間，如 "yyyyMMddHHmmss"
	 */
	public static String getDateTimeByFormat(String format) {
		return new SimpleDateFormat(format, Locale.US).format(new Date());
	}

	/**
	 * 現在時間的毫秒數
	 */
	public static long getTimestamp() {
		return System.currentTimeMillis();
	}
}
