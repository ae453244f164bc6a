/*
 * Holds process-wide state: the logged-in user, the login token, the server base URLs and a
 * registry of open activities. onCreate initialises the Baidu map SDK and JPush before any
 * activity starts. Activities register by name so that one can be finished by class, or all at
 * once.
 */
package com.talbenix.android;

import android.app.Activity;
import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.talbenix.android.bean.Userinfo;
import com.talbenix.android.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {
	private static Map<String, Activity> activityMap = new HashMap<>();
	private static Userinfo userinfo;

	private static String ip = System.getProperty("qm.host", "203.0.113.10");
	public static final String qmUrl = "http://" + ip + ":8080/qmzx/";
	/**
	 * qmUrlimg is qmUrl plus uploadFiles/uploadImgs/; the host comes from the qm.host system
	 * property, with a fixed fallback.
	 */
	public static final String qmUrlimg = "http://" + ip
			+ ":8080/qmzx/uploadFiles/uploadImgs/";
	public static String token;// 用户登录标识

	public void onCreate() {
		super.onCreate();
		LogUtil.isLog = true;
		// 在使用 SDK 各组间之前初始化
		SDKInitializer.initialize(getApplicationContext());
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}

	public static Userinfo getUserinfo() {
		return userinfo;
	}

	public static void setUserinfo(Userinfo user) {
		userinfo = user;
	}

	public static void addActivity(Activity activity) {
		// getLocalClassName is relative to the package, so the key is the full class name, e.g.
		// "com.talbenix.android.MainActivity", which is the same key deleteActivity builds with
		// cla.getName(). A second instance of a class replaces the first entry.
		activityMap.put(activity.getPackageName() + "."
				+ activity.getLocalClassName(), activity);
	}

	public static void removeActivity(Activity activity) {
		activityMap.values().remove(activity);
	}

	public static void deleteActivity(@SuppressWarnings("rawtypes") Class cla) {
		String key = cla.getName();
		Activity activity = activityMap.get(key);
		if (activity != null) {
			activity.finish();
			activityMap.remove(key);
		}
	}

	/**
	 * 彻底退出应用程序
	 */
	public static void exit() {
		for (Activity activity : activityMap.values()) {
			activity.finish();
		}
	}
}
