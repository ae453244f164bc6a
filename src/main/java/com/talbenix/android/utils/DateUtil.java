package com.talbenix.android.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every method builds its own SimpleDateFormat, which is not thread-safe, so no formatter instance
 * is shared.
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

	/**
	 * Rewrites a 'T'-separated timestamp as "yyyy-MM-dd HH:mm:ss" by way of Tdate; null when Tdate
	 * gives null.
	 */
	public String Tstr(String date) {

		Log.e("test", String.valueOf(date));

		Date d = Tdate(date);

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String ds = d == null ? null : format.format(d);

		return ds;

	}

	/**
	 * Joins the parts before and after 'T' with a space before parsing. Text after the seconds
	 * field, such as ".123", is ignored. Returns null when date is null or does not parse.
	 */
	public Date Tdate(String date) {

		Date d = null;
		if (date != null) {
			String[] dates = date.split("T");
			try {
				d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dates[0]
						+ " " + dates[1]);

				return d;
			} catch (ParseException | ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}

		}

		return d;
	}

	/**
	 * Data类型转换String类型 date 类型数据 pattern 格式化类型如(yyyy-MM-dd HH:mm:ss...)
	 */
	public static String DateToStr(Date date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		String ds = format.format(date);
		return ds;

	}
	/**
	 * String类型毫秒转换成日期格式
	 * 
	 * @param TimeMillis
	 *            时间戳字符串
	 * @param pattern
	 *            格式化类型如(yyyy-MM-dd HH:mm:ss...)
	 */
	public static String TimeMillisToStr(String TimeMillis, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Throws NumberFormatException when the text is not a whole number of milliseconds.
		Long times = Long.parseLong(TimeMillis);
		String ds = format.format(times);
		return ds;

	}
	
	
	
	/**
	 * String类型日期格式化转换成时间戳
	 * 
	 * @param time
	 *            日期格式(时间格式化字符串类型)
	 * @param pattern
	 *            格式化类型(yyyy-MM-dd HH:mm:ss...)
	 */
	public static long StrToTimeMillis(String time, String pattern) {
		// Stays 0 when parsing fails.
		long timeMillis = 0;
		try {
			Date date = new SimpleDateFormat(pattern).parse(time);
			timeMillis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeMillis;

	}

	/**
	 * String类型日期格式化转换成Date类型
	 * 
	 * @param str
	 * @param pattern
	 * @return
	 */
	public static Date StrToDate(String str, String pattern) {
		// Null input and unparseable text both give null.
		if (str == null) {
			return null;
		} else {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			Date date = null;
			try {
				date = format.parse(str);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return date;
		}
	}

	/**
	 * 获取当前时间戳
	 */
	public static long getTimeMillis() {
		return System.currentTimeMillis();
	}
	
	

	/**
	 * 获取时间戳
	 * @param days 天
	 * @return
	 */
	public static long getTimeMillis(int days) {
		// 86400000 ms is one day, so days = 2 adds 172800000 and negative days go back in time.
		return System.currentTimeMillis()+86400000L*days;
	}

}
