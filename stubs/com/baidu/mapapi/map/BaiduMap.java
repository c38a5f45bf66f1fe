// Stand-in for the Baidu map SDK's BaiduMap (the renderer is not rebuilt): keeps the map status, the user's position and the marker for MapView to show, and tells the status-change listener when the map is moved.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final View view;
	private OnMapStatusChangeListener listener;
	MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	boolean myLocationEnabled;
	MyLocationData myLocation;
	LatLng marker;

	BaiduMap(View view) {
		this.view = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocation = data;
		view.invalidate();
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.listener = listener;
	}

	/** Moves at once (no animation) and reports start, change and finish. */
	public void animateMapStatus(MapStatusUpdate update) {
		MapStatus old = status;
		status = new MapStatus(update.target, Float.isNaN(update.zoom) ? old.zoom : update.zoom);
		view.invalidate();
		if (listener != null) {
			listener.onMapStatusChangeStart(old);
			listener.onMapStatusChange(status);
			listener.onMapStatusChangeFinish(status);
		}
	}

	public void clear() {
		marker = null;
		view.invalidate();
	}

	/**
	 * Only the latest marker is kept, so a second marker replaces the first, and other overlay
	 * kinds are not kept at all. The SDK's map shows every overlay added.
	 */
	public void addOverlay(OverlayOptions options) {
		if (options instanceof MarkerOptions)
			marker = ((MarkerOptions) options).position;
		view.invalidate();
	}

	/** The placeholder map shows no info windows. */
	public void hideInfoWindow() {
	}
}
