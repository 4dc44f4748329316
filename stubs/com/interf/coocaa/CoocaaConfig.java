/*
 * Stand-in for the Coocaa payment configuration (a vendor SDK that can't be had). Only the notify path that
 * HttpUtility posts to (after HttpURL.SERVER_URL) is here; the payment members belong with the other pay stand-ins.
 */
package com.interf.coocaa;

public class CoocaaConfig {
	public static String COOCAA_SERVER_URL = "coocaaNotify";
}
