// Stand-in for the Baidu search SDK: one place. Serializable so it can travel in an Intent.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class PoiInfo implements Serializable {
	public String name;
	public String address;
	public String city;
	public LatLng location;
}
