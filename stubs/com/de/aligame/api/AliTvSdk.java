/*
 * Stand-in for the Alibaba TV account and payment SDK (a vendor service that can't be had): it is not available
 * here, so init reports an error and no account can be read.
 */
package com.de.aligame.api;

import android.content.Context;

import com.de.aligame.core.api.Listeners;

public class AliTvSdk {
	/** Error code given to getUserInfo's listener: the service is not available. */
	public static final int ERROR_NOT_AVAILABLE = -1;

	public static void logSwitch(boolean on) {
	}

	public static void init(Context context, String appKey, String appSecret, Listeners.IInitListener listener, Object extra) {
		listener.onInitError("AliTvSdk not available");
	}

	public static void destroy() {
	}

	public static class Account {
		public static void getUserInfo(Listeners.IGetUserinfoListener listener) {
			listener.onError(ERROR_NOT_AVAILABLE);
		}
	}
}
