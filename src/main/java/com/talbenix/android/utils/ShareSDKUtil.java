/*
 * Shares one piece of content to a ShareSDK platform chosen by name. Each public method differs
 * only in the platform name it passes to share. share fills one ShareParams with the same title,
 * text, image URL and link, and shares directly through that platform.
 */
package com.talbenix.android.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * 第三方分享：QQ好友、QQ空间、微信好友、微信朋友圈、新浪微博
 */
public class ShareSDKUtil {

	public void PlatformQq(Context ctx, String title, String text,
			String imageUrl, String url) {
		share("QQ", title, text, imageUrl, url);
	}

	public void PlatformQzone(Context ctx, String title, String text,
			String imageUrl, String url) {
		share("QZone", title, text, imageUrl, url);
	}

	public void PlatformWeixin(Context ctx, String title, String text,
			String imageUrl, String url) {
		share("Wechat", title, text, imageUrl, url);
	}

	public void PlatformWechatMoments(Context ctx, String title,
			String text, String imageUrl, String url) {
		share("WechatMoments", title, text, imageUrl, url);
	}

	public void PlatformSinaWeibo(Context ctx, String title,
			String text, String imageUrl, String url) {
		share("SinaWeibo", title, text, imageUrl, url);
	}

	private static void share(String platformName, String title, String text,
			String imageUrl, String url) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		// The same link goes into both the title link and the page link, so a platform reading
		// either one opens url.
		sp.setTitleUrl(url);
		sp.setText(text);
		sp.setImageUrl(imageUrl);
		sp.setUrl(url);
		// The name must match a platform known to ShareSDK's configuration.
		ShareSDK.getPlatform(platformName).share(sp);
	}
}
