/*
 * Wraps a Baidu LocationClient that reports back to this object. After construction, a caller sets
 * a Handler and calls start. Each GPS or network fix is then copied into the static QMLocation
 * fields before the handler is told, and every other location type is only logged, leaving
 * QMLocation as it was.
 */
package com.talbenix.android.utils.baiduloc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.talbenix.android.utils.LogUtil;

/**
 * 百度定位：定位成功时填写 QMLocation，并给 handler 发 arg1 = LOCATION_OK 的消息；定位失败只记日志
 */
public class My_baiduLocation implements BDLocationListener {
	/**
	 * Value placed in arg1, so handler code can tell a location notice from its other messages.
	 */
	public static final int LOCATION_OK = 2333;
	private LocationClient mLocationClient;
	private Handler handler;

	/**
	 * Uses the application context, so the client does not hold on to the passed activity.
	 */
	public My_baiduLocation(Context context) {
		mLocationClient = new LocationClient(context.getApplicationContext());
		mLocationClient.registerLocationListener(this);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void start() {
		mLocationClient.start();
	}

	public void stop() {
		mLocationClient.stop();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		int type = location.getLocType();
		if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation) {
			LogUtil.e("定位失败:" + type);
			return;
		}
		QMLocation.latitude = location.getLatitude();
		QMLocation.longitude = location.getLongitude();
		QMLocation.radius = location.getRadius();
		// A missing address becomes "", keeping addr non-null; city is copied as given and may be
		// null.
		QMLocation.addr = location.getAddrStr() == null ? "" : location.getAddrStr();
		QMLocation.city = location.getCity();
		// Without a handler, the fix is still stored; only the notice is skipped.
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.arg1 = LOCATION_OK;
			handler.sendMessage(msg);
		}
	}
}
