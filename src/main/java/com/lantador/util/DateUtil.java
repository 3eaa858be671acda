/*
 * Converts Unix seconds to milliseconds and formats them in the default time zone. Only
 * NumberFormatException is caught, so blank or non-numeric input comes back unchanged.
 */
package com.lantador.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器返回的时间(Unix秒)转换为日期
 */
public class DateUtil {

	/**
	 * Unix秒转为yyyy-MM-dd; 空值或非数字原样返回
	 */
	public static String conformDate(String seconds) {
		try {
			long time = Long.parseLong(seconds.trim()) * 1000L;
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
		} catch (NumberFormatException e) {
			return seconds;
		}
	}
}
