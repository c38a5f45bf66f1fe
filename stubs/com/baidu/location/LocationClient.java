// Stand-in for the Baidu location SDK's LocationClient (the device is not rebuilt): the fix comes from the system properties baidu.location.lat / baidu.location.lng (default 海淀区, Beijing) and is reported on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (option.scanSpan >= 1000)
				handler.postDelayed(this, option.scanSpan);
			// The radius is always 30 here, where the SDK reports the measured accuracy of each
			// fix.
			BDLocation fix = new BDLocation(Double.parseDouble(System.getProperty("baidu.location.lat", "39.959")),
					Double.parseDouble(System.getProperty("baidu.location.lng", "116.298")), 30f);
			for (BDLocationListener l : listeners)
				l.onReceiveLocation(fix);
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Reports a fix now and, with a scan span of 1000 ms or more, again every span until stop(). */
	public void start() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		handler.removeCallbacks(report);
	}
}
