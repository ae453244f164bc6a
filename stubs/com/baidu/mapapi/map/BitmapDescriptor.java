// Stand-in for the Baidu map SDK: an icon for a marker (kept as its resource id, never drawn).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
