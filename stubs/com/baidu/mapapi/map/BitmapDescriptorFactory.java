// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: the placeholder map draws no icons, so the resource is not loaded.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor();
	}
}
