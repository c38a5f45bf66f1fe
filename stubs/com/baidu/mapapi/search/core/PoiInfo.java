// Stand-in for the Baidu search SDK's PoiInfo: one place found, by its position.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public LatLng location;
}
