/*
 * Stand-in for the Baidu search SDK's transit route answer (not served by any registry): the app only
 * names it in a callback it leaves empty, and RoutePlanSearch never sends one.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
	private TransitRouteResult() {
		super(ERRORNO.RESULT_NOT_FOUND);
	}
}
