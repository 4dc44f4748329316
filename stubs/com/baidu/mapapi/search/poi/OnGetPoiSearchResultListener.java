/*
 * Stand-in for the Baidu search SDK's place-search listener (not served by any registry): the callbacks
 * the app implements.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
