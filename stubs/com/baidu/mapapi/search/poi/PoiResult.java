// Stand-in for the Baidu search SDK: the answer to a place search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	List<PoiInfo> pois;
	List<CityInfo> cities;

	/** The page of places found; null unless error is NO_ERROR. */
	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	/** With AMBIGUOUS_KEYWORD: the other cities where the keyword has matches. */
	public List<CityInfo> getSuggestCityList() {
		return cities;
	}
}
