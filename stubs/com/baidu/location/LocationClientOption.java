// Stand-in for the Baidu location SDK's LocationClientOption: only the scan span matters to the stand-in LocationClient.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setOpenGps(boolean open) {
	}

	/**
	 * The coordinate type is ignored here, so fixes come back exactly as the properties give them;
	 * the SDK converts fixes to the chosen system.
	 */
	public void setCoorType(String type) {
	}

	public void setScanSpan(int ms) {
		scanSpan = ms;
	}
}
