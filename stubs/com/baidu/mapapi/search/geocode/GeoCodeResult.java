/*
 * Stand-in for the Baidu search SDK's geocoding answer (not served by any registry): the position of the
 * address and NO_ERROR, or RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
	private final LatLng location;

	GeoCodeResult(LatLng location) {
		super(location == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR);
		this.location = location;
	}

	public LatLng getLocation() {
		return location;
	}
}
