// Stand-in for ShareSDK's Platform (one sharing app): share logs the content and keeps it as the last share.
package cn.sharesdk.framework;

import android.util.Log;

public class Platform {
	private final String name;
	private ShareParams lastShare;

	Platform(String name) {
		this.name = name;
	}

	public void share(ShareParams params) {
		Log.i("ShareSDK", name + " share: title=" + params.getTitle() + " text=" + params.getText()
				+ " image=" + params.getImageUrl() + " url=" + params.getUrl() + " titleUrl=" + params.getTitleUrl());
		lastShare = params;
	}

	/** The content of the last share on this platform, null before any. */
	public ShareParams getLastShare() {
		return lastShare;
	}

	public static class ShareParams {
		private String title, text, imageUrl, url, titleUrl;

		public void setTitle(String title) { this.title = title; }
		public void setText(String text) { this.text = text; }
		public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
		public void setUrl(String url) { this.url = url; }
		public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
		public String getTitle() { return title; }
		public String getText() { return text; }
		public String getImageUrl() { return imageUrl; }
		public String getUrl() { return url; }
		public String getTitleUrl() { return titleUrl; }
	}
}
