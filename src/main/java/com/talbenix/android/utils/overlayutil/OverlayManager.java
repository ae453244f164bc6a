/*
 * Base for map layers: a subclass says what to draw in getOverlayOptions, and addToMap turns those
 * options into overlays on the BaiduMap. It remembers each one, so removeFromMap and zoomToSpan
 * later act on exactly that set. Route subclasses build their options with routeOptions.
 */
package com.talbenix.android.utils.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 把一组覆盖物加到地图上、从地图移除，并把地图缩放到能看全它们
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected BaiduMap mBaiduMap;
	/**
	 * Holds only the overlays added by addToMap, in order; emptied whenever they are removed.
	 */
	private List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/** 要加到地图上的覆盖物 */
	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		// Removing first means a second addToMap replaces the layer instead of drawing it twice.
		removeFromMap();
		for (OverlayOptions option : getOverlayOptions()) {
			mOverlayList.add(mBaiduMap.addOverlay(option));
		}
	}

	public final void removeFromMap() {
		for (Overlay overlay : mOverlayList) {
			overlay.remove();
		}
		mOverlayList.clear();
	}

	/** 缩放地图，使所有覆盖物都在视野内 */
	public void zoomToSpan() {
		// With nothing added, there are no points to bound, so the map view is left alone.
		if (mOverlayList.isEmpty()) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Overlay overlay : mOverlayList) {
			// Only markers and polylines give points; other overlay kinds do not affect the zoom.
			if (overlay instanceof Marker) {
				builder.include(((Marker) overlay).getPosition());
			} else if (overlay instanceof Polyline) {
				for (LatLng point : ((Polyline) overlay).getPoints()) {
					builder.include(point);
				}
			}
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
	}

	/** 自己的标记被点击时返回 true */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Markers from other layers return false, so the click counts as not handled here.
		return mOverlayList.contains(marker);
	}

	/** 路线的覆盖物：每一步入口一个标记，加一条连起各入口的线 */
	protected static List<OverlayOptions> routeOptions(RouteLine<? extends RouteStep> line) {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		// No route yields an empty list, so addToMap then just clears the layer.
		if (line == null) {
			return options;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		for (RouteStep step : line.getAllStep()) {
			LatLng point = step.getEntrance().getLocation();
			points.add(point);
			options.add(new MarkerOptions().position(point));
		}
		// A polyline needs at least two points, so a one-step route gets only its marker. Example:
		// 3 steps give 3 markers and one 3-point line.
		if (points.size() > 1) {
			options.add(new PolylineOptions().points(points));
		}
		return options;
	}
}
