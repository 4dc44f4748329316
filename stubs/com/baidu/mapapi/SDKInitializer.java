/*
 * Stand-in for the Baidu map SDK's initializer (not served by any registry): the app calls it once at start.
 * It keeps the application context for the other Baidu stand-ins.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	static Context context;

	public static void initialize(Context ctx) {
		context = ctx;
	}
}
