/*
 * Stand-in for the listener types of the Alibaba TV account and payment SDK (see com.de.aligame.api.AliTvSdk).
 */
package com.de.aligame.core.api;

public class Listeners {
	public interface IInitListener {
		void onInitFinish();

		void onInitError(String errorMsg);
	}

	public interface IGetUserinfoListener {
		void onSuccess(UserInfo userInfo);

		void onError(int errorCode);
	}

	public static class UserInfo {
		private String userId;

		public String getUserId() {
			return userId;
		}
	}
}
