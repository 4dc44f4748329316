/*
 * Stand-in for the Baidu search SDK's place-search answer (not served by any registry): one page of
 * places and NO_ERROR, or no places and RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
	private final List<PoiInfo> pois;

	PoiResult(List<PoiInfo> pois) {
		super(pois.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR);
		this.pois = new ArrayList<PoiInfo>(pois);
	}

	/** A list of its own for each answer (the app adds to it). */
	public List<PoiInfo> getAllPoi() {
		return pois;
	}
}
