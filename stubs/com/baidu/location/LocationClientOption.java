/*
 * Stand-in for the Baidu location SDK's options (not served by any registry). Only the scan span is
 * acted on: LocationClient reports again every scan span (1000 ms or more) while started.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
