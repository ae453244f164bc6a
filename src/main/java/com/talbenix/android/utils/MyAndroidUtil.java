/*
 * Reads this app's own version code from the package manager.
 */
package com.talbenix.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class MyAndroidUtil {

	// 清单中的versionCode
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Callers get 0 when the package lookup fails.
			return 0;
		}
	}
}
