/*
 * Stand-in for the WeChat Pay QR-code utility (not served by any registry), a billing service: for an
 * order's signed content it answers the handler with message `what`, Bundle "RESPONSE" =
 * "<return_code>SUCCESS</return_code><code_url>wxpay:ORDER</code_url>" (ORDER = the content, URL-encoded:
 * what the QR code holds) or "<return_code>FAIL</return_code><return_msg>...</return_msg>" when the content
 * is empty, "error_code" = 0 and "idx" = idx. Nothing here marks an order paid.
 */
package com.interf.wechatpay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WechatUtility {
	public void getWeChatQrc(Handler handler, int what, String content, int idx) {
		String response;
		if (content == null || content.isEmpty()) {
			response = "<return_code>FAIL</return_code><return_msg>no order content</return_msg>";
		} else {
			try {
				response = "<return_code>SUCCESS</return_code><code_url>wxpay:" + URLEncoder.encode(content, "UTF-8")
						+ "</code_url>";
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		Message msg = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putString("RESPONSE", response);
		data.putInt("error_code", 0);
		data.putInt("idx", idx);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
