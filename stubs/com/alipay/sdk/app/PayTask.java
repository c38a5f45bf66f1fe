// Stand-in for the Alipay SDK's PayTask (billing is not rebuilt): every payment answers unpaid (6001, cancelled by the user) unless a test's own call has set the next answer with setNextResult.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String nextResult;

	public PayTask(Activity activity) {
	}

	/** For tests only: the answer of the next pay call. */
	public static synchronized void setNextResult(String result) {
		nextResult = result;
	}

	public String pay(String orderInfo) {
		synchronized (PayTask.class) {
			String result = nextResult;
			nextResult = null;
			return result != null ? result : "resultStatus={6001};result={};memo={用户取消}";
		}
	}
}
