/*
 * Stand-in for the Baidu search SDK's reverse-geocoding answer (not served by any registry): the app only
 * names it in a callback it leaves empty, and GeoCoder never sends one.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	private ReverseGeoCodeResult() {
		super(ERRORNO.RESULT_NOT_FOUND);
	}
}
