/*
 * Stand-in for the Aliyun TV single-payment utility (not served by any registry), a billing service: it
 * answers the handler with message `what`, Bundle "response" saying that the payment of the order did not
 * go through. Nothing here marks an order paid.
 */
package com.interf.aliyunpay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class AliYunUtility {
	private final int what;
	private final Handler handler;

	public AliYunUtility(Activity activity, int what, Handler handler) {
		this.what = what;
		this.handler = handler;
	}

	public void doAliyunSinglePay(String subject, String price, String orderId) {
		Message msg = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putString("response", "{\"order_id\":\"" + orderId + "\",\"result\":\"failed\",\"message\":\"payment not completed\"}");
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
