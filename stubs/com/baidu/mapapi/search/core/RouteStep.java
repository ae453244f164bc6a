// Stand-in for the Baidu search SDK: one leg of a route, from its entrance on.
package com.baidu.mapapi.search.core;

public class RouteStep {
	protected RouteNode entrance;
	protected String instructions;

	public RouteNode getEntrance() {
		return entrance;
	}

	public String getInstructions() {
		return instructions;
	}
}
