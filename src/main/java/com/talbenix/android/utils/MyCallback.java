/*
 * OkHttp callback that forwards each outcome to a Handler as a Message. On success arg1 is 200 and
 * obj holds the body string. On failure arg1 is 404 and obj is not set. arg2 always carries the
 * key, so one handler can tell several requests apart.
 */
package com.talbenix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MyCallback implements Callback {

	/**
	 * Messages sent here are handled on the thread that owns this Handler's Looper.
	 */
	Handler handler;
	int key;
	Context context;

	/**
	 * @param handler 用于通知主线程进行UI操作
	 * @param key 消息的识别key实现多线程通知区分
	 */
	public MyCallback(Handler handler, int key, Context context) {
		super();
		this.handler = handler;
		this.key = key;
		this.context = context;
	}

	@Override
	public void onFailure(Call call, final IOException ex) {
		if (ex != null) {

			// OkHttp calls this off the main thread, so the toast is posted to the UI thread.
			// context must be an Activity for the cast.
			final String exStr = ex.getMessage();
			Log.e("test", "网络连接错误：" + exStr);

			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, "网络连接错误：" + exStr,
							Toast.LENGTH_SHORT).show();
				}
			});

			// 通知主线程处理网络错误
			Message msg = new Message();
			msg.arg1 = 404;
			msg.arg2 = key;
			handler.sendMessage(msg);
		}

		else {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e("test", "网络连接错误：未知错误");
					Toast.makeText(context, "网络连接错误：未知错误",
							Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		// body().string() reads the whole body into memory and can be called only once per
		// response.
		String json = response.body().string();
		String threadName = Thread.currentThread().getName();
		LogUtil.e(json+"线程："+threadName);
		Message msg = new Message();
		msg.arg1 = 200;
		msg.arg2 = key;
		msg.obj = json;
		handler.sendMessage(msg);

	}

}
