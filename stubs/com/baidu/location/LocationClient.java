// Stand-in for the Baidu location SDK (a positioning device): start() reports one fix on the main
// thread from Android's LocationManager last known position (GPS first, then network), with address
// and city from the nearest place in PlaceTable; no position gives a fix of TypeCriteriaException.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;

public final class LocationClient {
	private final Context context;
	private BDLocationListener listener;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		started = true;
		PlaceTable.post(new Runnable() {
			@Override
			public void run() {
				if (started && listener != null) {
					listener.onReceiveLocation(fix());
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private BDLocation fix() {
		BDLocation b = new BDLocation();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location l;
			try {
				l = lm.getLastKnownLocation(provider);
			} catch (SecurityException e) { // no location permission: no fix
				return b;
			}
			if (l != null) {
				b.locType = LocationManager.GPS_PROVIDER.equals(provider) ? BDLocation.TypeGpsLocation
						: BDLocation.TypeNetWorkLocation;
				b.latitude = l.getLatitude();
				b.longitude = l.getLongitude();
				b.radius = l.getAccuracy();
				PoiInfo p = PlaceTable.nearest(new LatLng(b.latitude, b.longitude));
				if (p != null) {
					b.addrStr = p.address;
					b.city = p.city;
				}
				return b;
			}
		}
		return b;
	}
}
