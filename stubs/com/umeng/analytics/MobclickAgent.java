/*
 * Stand-in for the Umeng analytics SDK (not served by any registry): nothing is sent anywhere. Each call the app
 * makes is kept in calls, as "method:argument", where a test can read it.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
	public static final List<String> calls = new ArrayList<String>();

	private static void keep(String method, Object arg) {
		synchronized (calls) {
			calls.add(method + ":" + arg);
		}
	}

	public static void openActivityDurationTrack(boolean track) {
		keep("openActivityDurationTrack", track);
	}

	public static void onPageStart(String page) {
		keep("onPageStart", page);
	}

	public static void onPageEnd(String page) {
		keep("onPageEnd", page);
	}

	public static void onResume(Context context) {
		keep("onResume", context.getClass().getName());
	}

	public static void onPause(Context context) {
		keep("onPause", context.getClass().getName());
	}

	public static void onKillProcess(Context context) {
		keep("onKillProcess", context.getClass().getName());
	}

	public static void onEvent(Context context, String eventId, String label) {
		keep("onEvent", eventId + "=" + label);
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
		keep("onEventValue", eventId + "=" + map + "," + value);
	}
}
