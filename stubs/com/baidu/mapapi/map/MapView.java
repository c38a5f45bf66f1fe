// Stand-in for the Baidu map SDK's MapView (the renderer is not rebuilt): a plain placeholder that shows the map centre, the user's position and the marker as text on a solid background.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0x33, 0x33, 0x33));
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * These lifecycle calls do nothing here, while the SDK's MapView uses them to pause, resume
	 * and release its map renderer.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE4, 0xEE, 0xDC));
		float line = paint.getTextSize() * 1.5f;
		canvas.drawText("地图中心 " + text(map.status.target) + "  级别 " + map.status.zoom, line / 2, line, paint);
		if (map.myLocationEnabled && map.myLocation != null)
			canvas.drawText("我的位置 " + text(new LatLng(map.myLocation.latitude, map.myLocation.longitude)), line / 2, 2 * line, paint);
		if (map.marker != null)
			canvas.drawText("标记 " + text(map.marker), line / 2, 3 * line, paint);
	}

	private static String text(LatLng p) {
		return String.format("%.6f, %.6f", p.latitude, p.longitude);
	}
}
