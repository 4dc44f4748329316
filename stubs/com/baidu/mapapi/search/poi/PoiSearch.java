/*
 * Stand-in for Baidu's place-search server (not served by any registry): searches the places of the data
 * file (see Places) and answers the listener set at answer time, on the main looper, unless destroyed.
 * Answers hold one page of PAGE_SIZE places.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** The places of the keyword within the radius of the location, nearest first when so sorted. */
	public void searchNearby(PoiNearbySearchOption option) {
		final LatLng centre = option.location;
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		if (centre != null) {
			for (PoiInfo p : Places.find(null, option.keyword)) {
				if (DistanceUtil.getDistance(centre, p.location) <= option.radius) {
					found.add(p);
				}
			}
			if (option.sortType == PoiSortType.distance_from_near_to_far) {
				Collections.sort(found, new Comparator<PoiInfo>() {
					public int compare(PoiInfo a, PoiInfo b) {
						return Double.compare(DistanceUtil.getDistance(centre, a.location),
								DistanceUtil.getDistance(centre, b.location));
					}
				});
			}
		}
		answerPage(found, 0);
	}

	/** The places of the keyword in the city, page pageNum. */
	public void searchInCity(PoiCitySearchOption option) {
		answerPage(option.city == null ? new ArrayList<PoiInfo>() : Places.find(option.city, option.keyword),
				option.pageNum);
	}

	public void searchPoiDetail(PoiDetailSearchOption option) {
		final PoiDetailResult result = new PoiDetailResult(Places.byUid(option.uid) != null
				? SearchResult.ERRORNO.NO_ERROR : SearchResult.ERRORNO.RESULT_NOT_FOUND);
		Places.answer(new Runnable() {
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetPoiDetailResult(result);
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
	}

	private void answerPage(List<PoiInfo> found, int pageNum) {
		int from = Math.min(found.size(), Math.max(0, pageNum) * Places.PAGE_SIZE);
		final PoiResult result = new PoiResult(found.subList(from, Math.min(found.size(), from + Places.PAGE_SIZE)));
		Places.answer(new Runnable() {
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}
}
