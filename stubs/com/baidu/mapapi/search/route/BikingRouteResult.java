/*
 * Stand-in for the Baidu search SDK's biking route answer (not served by any registry): the app only
 * names it in a callback it leaves empty, and RoutePlanSearch never sends one.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
	private BikingRouteResult() {
		super(ERRORNO.RESULT_NOT_FOUND);
	}
}
