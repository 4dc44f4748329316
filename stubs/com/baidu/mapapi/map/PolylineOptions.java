/*
 * Stand-in for the Baidu map SDK's line description (not served by any registry): a line through points,
 * which BaiduMap.addOverlay puts on the map as a plain Overlay.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {
	private List<LatLng> points;

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	@Override
	Overlay create() {
		return new Overlay();
	}
}
