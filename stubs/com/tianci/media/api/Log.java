/*
 * Stand-in for the tianci media library's log (not served by any registry): hands on to android.util.Log.
 */
package com.tianci.media.api;

public final class Log {
	public static void v(String tag, String msg) {
		android.util.Log.v(tag, msg);
	}
}
