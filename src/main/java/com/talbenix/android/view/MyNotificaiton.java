/*
 * Posts a status-bar notification that opens ChatActivity when tapped. The constructor keeps one
 * builder and the notification manager. Each showIntentActivityNotify call reconfigures that same
 * builder and posts under the fixed id notifyId, so a new message replaces the previous
 * notification instead of adding another.
 */
package com.talbenix.android.view;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.talbenix.android.R;
import com.talbenix.android.activity.ChatActivity;

// "全民乘车"的新消息通知
public class MyNotificaiton {
	/**
	 * Posting again under the same id updates the notification already shown rather than stacking
	 * a second one.
	 */
	int notifyId = 603;
	NotificationManager mNotificationManager;
	NotificationCompat.Builder mBuilder;
	Context context;

	public MyNotificaiton(Context c) {
		this.context = c;
		mBuilder = new NotificationCompat.Builder(context);
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 显示点击后打开聊天页面的通知
	 * 
	 * @param tickerText 通知内容
	 */
	public void showIntentActivityNotify(String tickerText) {
		// 设置通知的一些属性，
		mBuilder.setAutoCancel(true)
				// 设置自动清除
				.setSmallIcon(R.drawable.qmcclogo).setContentTitle("全民乘车")
				.setContentText(tickerText).setTicker("有新消息");

		// 点击的意图ACTION是跳转到Intent
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent slot on each call,
		// updating it in place.
		mBuilder.setContentIntent(pendingIntent);
		mNotificationManager.notify(notifyId, mBuilder.build());
	}

	/**
	 * 返回跳转到聊天页面的intent
	 * 
	 * @return
	 */
	private Intent getIntent() {
		Intent i = new Intent(context, ChatActivity.class);
		// NEW_TASK lets the activity start from a non-activity context; CLEAR_TOP removes
		// activities above an existing ChatActivity in its task.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}
}
