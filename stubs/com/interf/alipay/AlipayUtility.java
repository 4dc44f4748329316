/*
 * Stand-in for the Alipay QR-code utility (not served by any registry), a billing service: for an order's
 * signature it answers the handler with message `what`, Bundle "idx" = idx and "RESPONSE" =
 * "<is_success>T</is_success><qrcode_img_url>URL</qrcode_img_url>", URL being the app server's image of
 * the QR code that holds the signed content (HttpURL.SERVER_URL + "qrcode?text=" + the content,
 * URL-encoded), or "<is_success>F</is_success><error>...</error>" when the content is empty. Nothing here
 * marks an order paid.
 */
package com.interf.alipay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selrito.androidtv.entity.SignInfo;
import com.selrito.androidtv.util.HttpURL;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AlipayUtility {
	public void getAliQRCImage(Handler handler, int what, int deviceID, SignInfo sign, int idx) {
		String content = sign == null ? null : sign.getContent();
		String response;
		if (content == null || content.isEmpty()) {
			response = "<is_success>F</is_success><error>no order content</error>";
		} else {
			try {
				response = "<is_success>T</is_success><qrcode_img_url>" + HttpURL.SERVER_URL + "qrcode?text="
						+ URLEncoder.encode(content, "UTF-8") + "</qrcode_img_url>";
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		Message msg = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putString("RESPONSE", response);
		data.putInt("idx", idx);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
