// Stand-in for the Baidu search SDK's OnGetPoiSearchResultListener (the two-method form the map screen implements).
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
