// Stand-in for the Baidu search SDK: a route as a list of steps.
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T extends RouteStep> {
	protected final List<T> steps = new ArrayList<T>();

	public List<T> getAllStep() {
		return steps;
	}
}
