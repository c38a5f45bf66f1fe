// Stand-in for the Getui push SDK's PushManager (the push service is not rebuilt): no client id or messages ever arrive.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	/**
	 * Empty here; the real SDK starts its push service.
	 */
	public void initialize(Context context) {
	}

	public void sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
	}
}
