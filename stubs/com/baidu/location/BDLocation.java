// Stand-in for the Baidu location SDK: one location fix, or a failed one (TypeCriteriaException).
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	private static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;

	int locType = TypeCriteriaException;
	double latitude, longitude;
	float radius;
	String addrStr, city;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	/** The nearest known place's address, or null outside the known area. */
	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}
}
