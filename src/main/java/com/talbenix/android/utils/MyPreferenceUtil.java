/*
 * Reads and writes single string values in private SharedPreferences files named by the caller.
 */
package com.talbenix.android.utils;

import android.content.Context;

public class MyPreferenceUtil {

	// null when the key was never set
	public static String getPrefString(String file, String key, Context context) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void setPrefString(String file, String key, String value, Context context) {
		// commit writes synchronously on the calling thread and returns once the value is stored.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
