// Stand-in for Baidu's route search servers: a driving route runs along the great circle from start
// to end, in steps of about 2 km (2 to 6 steps); the first step's entrance is the start and the last
// one's the end, so the gaps between entrances add up to the great-circle length. Ends farther than
// PlaceTable.KNOWN_RADIUS_M from every known place have no route (RESULT_NOT_FOUND).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

public class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(final DrivingRoutePlanOption option) {
		final DrivingRouteResult result = drive(option.from == null ? null : option.from.getLocation(),
				option.to == null ? null : option.to.getLocation());
		PlaceTable.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private static DrivingRouteResult drive(LatLng a, LatLng b) {
		DrivingRouteResult result = new DrivingRouteResult();
		if (a == null || b == null || PlaceTable.nearest(a) == null || PlaceTable.nearest(b) == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return result;
		}
		double total = DistanceUtil.getDistance(a, b);
		int n = 2 + (int) Math.min(4, total / 2000);
		double[] u = unit(a), v = unit(b);
		double omega = total / DistanceUtil.EARTH_RADIUS;
		DrivingRouteLine line = new DrivingRouteLine();
		for (int i = 0; i < n; i++) {
			double f = (double) i / (n - 1);
			LatLng p = i == 0 ? a : i == n - 1 ? b : along(u, v, omega, f);
			String text = i == n - 1 ? "到达终点"
					: (i == 0 ? "从起点出发，行驶" : "继续行驶") + Math.round(total / (n - 1)) + "米";
			line.getAllStep().add(new DrivingRouteLine.DrivingStep(RouteNode.location(p), text));
		}
		result.lines.add(line);
		result.error = SearchResult.ERRORNO.NO_ERROR;
		return result;
	}

	private static double[] unit(LatLng p) {
		double la = Math.toRadians(p.latitude), lo = Math.toRadians(p.longitude);
		return new double[] { Math.cos(la) * Math.cos(lo), Math.cos(la) * Math.sin(lo), Math.sin(la) };
	}

	/** The point a fraction f of the way along the great circle from u to v (omega radians apart). */
	private static LatLng along(double[] u, double[] v, double omega, double f) {
		double s1 = Math.sin((1 - f) * omega) / Math.sin(omega), s2 = Math.sin(f * omega) / Math.sin(omega);
		double x = s1 * u[0] + s2 * v[0], y = s1 * u[1] + s2 * v[1], z = s1 * u[2] + s2 * v[2];
		return new LatLng(Math.toDegrees(Math.atan2(z, Math.hypot(x, y))), Math.toDegrees(Math.atan2(y, x)));
	}
}
