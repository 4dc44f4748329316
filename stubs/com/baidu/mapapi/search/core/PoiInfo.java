/*
 * Stand-in for the Baidu search SDK's place (not served by any registry): one place of the search
 * stand-ins' data file (Places).
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String uid;
	public String name;
	public String address;
	public LatLng location;

	@Override
	public String toString() {
		return name;
	}
}
