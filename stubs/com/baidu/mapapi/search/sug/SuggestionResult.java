// Stand-in for the Baidu search SDK: type-ahead answer, one entry per matching place.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
	public static class SuggestionInfo {
		/** The suggested place name. */
		public String key;
		public String city;
	}

	List<SuggestionInfo> suggestions;

	/** null when nothing matched. */
	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
