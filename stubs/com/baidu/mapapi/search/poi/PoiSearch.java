// Stand-in for the Baidu search SDK's PoiSearch: asks the place endpoint on api.map.baidu.com (the stand-in server) on a background thread and reports its answer to the listener on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns void here, unlike the real SDK, whose searchInCity returns a boolean telling whether
	 * the request was sent.
	 */
	public void searchInCity(final PoiCitySearchOption option) {
		new Thread() {
			public void run() {
				final PoiResult result = new PoiResult();
				try (Reader in = new InputStreamReader(new URL("http://api.map.baidu.com/place/v2/search?query="
						+ URLEncoder.encode(option.keyword, "UTF-8") + "&region=" + URLEncoder.encode(option.city, "UTF-8")
						+ "&page_num=" + option.pageNum + "&output=json").openStream(), "UTF-8")) {
					JSONObject reply = (JSONObject) new JSONParser().parse(in);
					JSONArray places = reply.get("results") instanceof JSONArray ? (JSONArray) reply.get("results") : new JSONArray();
					for (Object o : places) {
						JSONObject loc = (JSONObject) ((JSONObject) o).get("location");
						// Only location is set here; the real SDK also fills name, address and
						// uid.
						PoiInfo poi = new PoiInfo();
						poi.location = new LatLng(((Number) loc.get("lat")).doubleValue(), ((Number) loc.get("lng")).doubleValue());
						result.pois.add(poi);
					}
					if (!Long.valueOf(0).equals(reply.get("status")) || result.pois.isEmpty())
						result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				} catch (Exception e) {
					result.error = SearchResult.ERRORNO.NETWORK_ERROR;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (listener != null)
							listener.onGetPoiResult(result);
					}
				});
			}
		}.start();
	}
}
