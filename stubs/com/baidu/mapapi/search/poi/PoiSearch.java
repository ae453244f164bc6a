// Stand-in for Baidu's place search servers, over PlaceTable: the keyword is matched in names and
// addresses. Matches in the city: NO_ERROR with the requested page; matches only elsewhere:
// AMBIGUOUS_KEYWORD with those cities; none: RESULT_NOT_FOUND. Answers come on the main thread.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		final PoiResult result = new PoiResult();
		List<PoiInfo> found = PlaceTable.find(option.keyword, option.city);
		if (!found.isEmpty()) {
			int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
			result.pois = new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + option.pageCapacity)));
			result.error = SearchResult.ERRORNO.NO_ERROR;
		} else {
			result.cities = new ArrayList<CityInfo>();
			for (PoiInfo p : PlaceTable.find(option.keyword, null)) {
				CityInfo c = null;
				for (CityInfo ci : result.cities) {
					c = ci.city.equals(p.city) ? ci : c;
				}
				if (c == null) {
					c = new CityInfo();
					c.city = p.city;
					result.cities.add(c);
				}
			}
			result.error = result.cities.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
					: SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
		}
		PlaceTable.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
