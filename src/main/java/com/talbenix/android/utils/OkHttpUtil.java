package com.talbenix.android.utils;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One OkHttpClient shared by the whole app.
 */
public class OkHttpUtil {
	private static OkHttpUtil okHttpUtil;
	private OkHttpClient client = new OkHttpClient();

	private OkHttpUtil() {
	}

	public static synchronized OkHttpUtil getOkHttpUtil() {
		if (okHttpUtil == null) {
			okHttpUtil = new OkHttpUtil();
		}
		return okHttpUtil;
	}

	/**
	 * Posts body to url on OkHttp's own threads; the reply or failure goes to callback there.
	 */
	public void simplePost(String url, RequestBody body, Callback callback) throws IOException {
		Request request = new Request.Builder().url(url).post(body).build();
		client.newCall(request).enqueue(callback);
	}
}
