// Stand-in for the Baidu map SDK: a change of the map's camera, resolved against the current one.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
	private final MapStatus status;
	private final LatLngBounds bounds;

	MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
		this.status = status;
		this.bounds = bounds;
	}

	/** The status after this update, for a view of w x h pixels. */
	MapStatus apply(MapStatus current, int w, int h) {
		LatLng target = current.target;
		float zoom = current.zoom;
		if (bounds != null) {
			target = bounds.getCenter();
			double mx = (bounds.northeast.longitude - bounds.southwest.longitude) * Projection.M_PER_DEG
					* Math.cos(Math.toRadians(target.latitude)) / Math.max(w, 1);
			double my = (bounds.northeast.latitude - bounds.southwest.latitude) * Projection.M_PER_DEG / Math.max(h, 1);
			double m = Math.max(mx, my);
			zoom = m > 0 ? (float) (18 - Math.log(m) / Math.log(2)) : 21;
		} else {
			if (status.target != null) {
				target = status.target;
			}
			if (!Float.isNaN(status.zoom)) {
				zoom = status.zoom;
			}
		}
		return new MapStatus(target, Math.max(3f, Math.min(21f, zoom)));
	}
}
