/*
 * Stand-in for the Baidu map SDK's marker image (not served by any registry): the drawable resource a
 * marker shows.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
