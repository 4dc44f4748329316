/*
 * Stand-in for the Baidu map SDK's overlay (not served by any registry): a thing on a BaiduMap, which
 * remove() takes off it again.
 */
package com.baidu.mapapi.map;

public class Overlay {
	final BaiduMap map;

	Overlay(BaiduMap map) {
		this.map = map;
	}

	public void remove() {
		map.removeOverlay(this);
	}
}
