/*
 * Stand-in for Baidu's geocoding server (not served by any registry): finds an address (a city of the
 * data file, or a place's name or address; see Places.locate) and answers the listener on the main
 * looper, unless destroyed.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.Places;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult(Places.locate(option.city, option.address));
		Places.answer(new Runnable() {
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
	}
}
