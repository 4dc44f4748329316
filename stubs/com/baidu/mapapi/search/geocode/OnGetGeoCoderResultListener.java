/*
 * Stand-in for the Baidu search SDK's geocoding listener (not served by any registry): the callbacks the
 * app implements.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
