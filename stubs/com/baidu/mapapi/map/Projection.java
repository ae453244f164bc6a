// Stand-in for the Baidu map SDK: turns screen pixels into map points. The view centre shows the
// camera target; one pixel spans 2^(18 - zoom) metres.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
	/** Metres per degree of latitude. */
	static final double M_PER_DEG = 111320;
	private final MapStatus status;
	private final int w, h;

	Projection(MapStatus status, int w, int h) {
		this.status = status;
		this.w = w;
		this.h = h;
	}

	public LatLng fromScreenLocation(Point p) {
		return offset(status, p.x - w / 2.0, p.y - h / 2.0);
	}

	/** The point dx pixels right of and dy pixels below the target of s. */
	static LatLng offset(MapStatus s, double dx, double dy) {
		double m = Math.pow(2, 18 - s.zoom);
		LatLng t = s.target;
		return new LatLng(t.latitude - dy * m / M_PER_DEG,
				t.longitude + dx * m / (M_PER_DEG * Math.cos(Math.toRadians(t.latitude))));
	}
}
