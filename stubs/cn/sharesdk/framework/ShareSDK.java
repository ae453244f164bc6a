// Stand-in for the ShareSDK social sharing SDK: the sharing apps and their servers cannot be had here.
// Each platform is kept by name; a share is logged and kept as that platform's last shared content.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
		Log.d("ShareSDK", "initSDK " + context.getPackageName());
	}

	public static void stopSDK(Context context) {
		Log.d("ShareSDK", "stopSDK " + context.getPackageName());
	}

	/** The platform of that name (e.g. "QQ", "Wechat"), the same object on every call. */
	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}
}
