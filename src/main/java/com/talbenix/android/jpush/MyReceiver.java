/*
 * Handles each JPush custom message in a fixed order: first it stores the text with the current
 * time, then it posts a notification. Only then does it rebroadcast under
 * MainActivity.MESSAGE_RECEIVED_ACTION for whatever screen is listening.
 */
package com.talbenix.android.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.talbenix.android.MainActivity;
import com.talbenix.android.utils.db.DBManager;
import com.talbenix.android.view.MyNotificaiton;

/**
 * 极光推送自定义消息：存入数据库，显示通知，并转发给MainActivity
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every other broadcast action reaching this receiver is ignored.
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
		String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		// 保存消息，时间为毫秒
		DBManager dbManager = new DBManager(context);
		dbManager.add(message, String.valueOf(System.currentTimeMillis()));
		// A fresh DBManager is opened for each message and closed right after its one insert.
		dbManager.closeDB();
		new MyNotificaiton(context).showIntentActivityNotify(message);

		Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
		msgIntent.putExtra(MainActivity.KEY_MESSAGE, message);
		// Blank or missing extras are left out, so listeners find KEY_EXTRAS only when it has
		// content.
		if (!ExampleUtil.isEmpty(extras)) {
			msgIntent.putExtra(MainActivity.KEY_EXTRAS, extras);
		}
		context.sendBroadcast(msgIntent);
	}
}
