package com.talbenix.android.utils.baiduloc;

/**
 * 当前定位结果，由 My_baiduLocation 在定位成功时填写
 */
public class QMLocation {
	/** 地址，定位成功前为空串 */
	public static String addr = "";
	/** 城市，如"深圳市"；定位成功前为 null */
	public static String city;
	public static double latitude;
	public static double longitude;
	/** 精度（米） */
	public static float radius;
}
