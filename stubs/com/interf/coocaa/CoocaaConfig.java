/*
 * Stand-in for the Coocaa billing set-up (not served by any registry), a billing service: it takes the
 * purchase request and answers on the main looper, through CcApi.PurchaseCallBack, that the payment did not
 * go through (status 1). Nothing here marks an order paid. The app code is the app's package name.
 */
package com.interf.coocaa;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.coocaa.ccapi.CcApi;

public class CoocaaConfig {
	/** The kind of goods sold: a virtual product. */
	public static final String PRODUCT_TYPE = "virtual";
	/** The app server's endpoint (after its SERVER_URL) told of a Coocaa payment. */
	public static final String COOCAA_SERVER_URL = "coocaaOrderServlet";

	private static final CoocaaConfig instance = new CoocaaConfig();
	private static Context context;

	public static void init(Activity activity) {
		context = activity.getApplicationContext();
	}

	public static String getAppCode() {
		return context == null ? null : context.getPackageName();
	}

	public static CoocaaConfig getInstance() {
		return instance;
	}

	public void setPatamasDate(String appcode, final String productID, String productName, String description,
			String productType, String specialType, final double price, final CcApi.PurchaseCallBack callBack) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callBack.pBack(1, productID, null, "payment not completed", price, null, null);
			}
		});
	}
}
