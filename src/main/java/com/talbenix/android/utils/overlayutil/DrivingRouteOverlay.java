/*
 * Supplies OverlayManager with the markers and line of one driving route. Call setData before
 * addToMap, since with no route routeOptions yields an empty list and nothing is drawn.
 */
package com.talbenix.android.utils.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.List;

/**
 * 在地图上显示一条驾车路线
 */
public class DrivingRouteOverlay extends OverlayManager {
	private DrivingRouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine line) {
		mRouteLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return routeOptions(mRouteLine);
	}
}
