/*
 * Stand-in for the YunOS cloud UUID service (a vendor system service): this is no YunOS box, so it answers
 * "false", the value the app takes for "no cloud UUID".
 */
package com.yunos.baseservice.clouduuid;

public class CloudUUID {
	public static String getCloudUUID() {
		return "false";
	}
}
