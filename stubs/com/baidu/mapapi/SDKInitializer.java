// Stand-in for the Baidu map SDK's initializer (the real one checks an app key with Baidu's servers).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/** Nothing to check here: the stand-in map, search and location need no key. */
	public static void initialize(Context context) {
	}
}
