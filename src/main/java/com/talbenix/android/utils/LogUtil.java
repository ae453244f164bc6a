/*
 * Writes error-level log lines under the tag "test", but only while isLog is true.
 */
package com.talbenix.android.utils;

import android.util.Log;

/**
 * 日志输出工具类
 * 
 * 
 */
public class LogUtil {
	/** log的总开关和TAG */
	public static boolean isLog = true;
	private static String TAG = "test";

	public static void e(String msg) {
		if (isLog) {
			Log.e(TAG, msg);
		}
	}
}
