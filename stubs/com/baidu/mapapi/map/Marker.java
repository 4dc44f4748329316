/*
 * Stand-in for the Baidu map SDK's marker (not served by any registry): an overlay at one point with an
 * image; BaiduMap.OnMarkerClickListener receives it.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final LatLng position;
	private final BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}
}
