/*
 * Stand-in for the Baidu search SDK's route (not served by any registry): from a starting point to a
 * terminal point.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {
	private final LatLng starting;
	private final LatLng terminal;

	protected RouteLine(LatLng starting, LatLng terminal) {
		this.starting = starting;
		this.terminal = terminal;
	}

	public LatLng getStarting() {
		return starting;
	}

	public LatLng getTerminal() {
		return terminal;
	}
}
