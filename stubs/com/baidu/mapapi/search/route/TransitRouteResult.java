// Stand-in for the Baidu search SDK: the answer to a transit route search (the app starts none).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
