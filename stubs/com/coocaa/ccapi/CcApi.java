/*
 * Stand-in for the Coocaa TV billing API (not served by any registry): only the purchase callback that
 * the app implements. CoocaaConfig calls it.
 */
package com.coocaa.ccapi;

public class CcApi {
	public interface PurchaseCallBack {
		void pBack(int resultstatus, String tradeid, String uslever, String resultmsg, double balance,
				String purchWay, String order_Adress);
	}
}
