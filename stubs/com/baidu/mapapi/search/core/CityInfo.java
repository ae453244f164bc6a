// Stand-in for the Baidu search SDK: a city where a keyword has matches.
package com.baidu.mapapi.search.core;

public class CityInfo {
	public String city;
}
