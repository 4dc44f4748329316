/*
 * Stand-in for the Aliyun payment configuration (a vendor SDK that can't be had): this build has no Aliyun key,
 * so the key and secret are empty.
 */
package com.interf.aliyunpay;

import android.content.Context;

public class AliyunConfig {
	public static String getAppKey(Context context) {
		return "";
	}

	public static String getAppSecret(Context context) {
		return "";
	}
}
