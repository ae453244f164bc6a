// Stand-in for the Baidu map SDK: a geographic point in degrees. Serializable so it can travel in an Intent.
package com.baidu.mapapi.model;

import java.io.Serializable;

public class LatLng implements Serializable {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
