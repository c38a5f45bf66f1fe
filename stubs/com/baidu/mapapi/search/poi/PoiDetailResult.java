// Stand-in for the Baidu search SDK's PoiDetailResult: the stand-in PoiSearch makes no detail searches, so none is delivered.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	/**
	 * Always empty here, unlike the SDK's result, which gives the place's name and address.
	 */
	public String getName() {
		return "";
	}

	public String getAddress() {
		return "";
	}
}
