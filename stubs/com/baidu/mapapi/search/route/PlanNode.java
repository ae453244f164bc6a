// Stand-in for the Baidu search SDK: a start or end point of a route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
	private LatLng location;

	public static PlanNode withLocation(LatLng location) {
		PlanNode node = new PlanNode();
		node.location = location;
		return node;
	}

	public LatLng getLocation() {
		return location;
	}
}
