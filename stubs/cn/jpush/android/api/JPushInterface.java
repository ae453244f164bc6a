// Stand-in for the JPush push SDK: the push service (a server connection) cannot be had here.
// init connects to nothing; a custom message reaches the app as the service would deliver it,
// a broadcast with ACTION_MESSAGE_RECEIVED carrying EXTRA_MESSAGE (and EXTRA_EXTRA, a JSON text).
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean debug;

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	public static void init(Context context) {
		if (debug) {
			Log.d("JPush", "init " + context.getPackageName() + " (no push server)");
		}
	}
}
