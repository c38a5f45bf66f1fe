/*
 * Sends the payment verification request for the pay activity. It signs boundCardPayData when
 * saved cards exist and newCardPayData otherwise. The reply is parsed into verifyResult and 1000
 * is posted; a null stream or any exception posts 10001.
 */
package com.welsalia.plugin.activity;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.welsalia.plugin.util.ApiConfig;
import com.welsalia.plugin.util.HttpClient;
import com.welsalia.plugin.util.ResponseParser;

/**
 * WelsaliaPayActivity--支付验证任务
 */
final class VerifyFetchTask implements Runnable {
	private final WelsaliaPayActivity activity;

	VerifyFetchTask(WelsaliaPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("service_type", "mobile_pay_verify");
			params.put("interface_version", "V3.0");
			// Saved cards sign with boundCardPayData, new cards with newCardPayData.
			if (this.activity.hasBankCards)
				params.put("signature",
						this.activity
								.sign(WelsaliaPayActivity.boundCardPayData(this.activity)));
			else
				params.put("signature",
						this.activity
								.sign(WelsaliaPayActivity.newCardPayData(this.activity)));
			InputStream in = HttpClient.request(ApiConfig.serverUrl,
					params, "utf-8");
			if (in != null) {
				// verifyResult is written before 1000 is posted, so onVerifyResult reads this
				// reply.
				this.activity.verifyResult = ResponseParser.parseVerifyResponse(in);
				this.activity.handler.sendEmptyMessage(1000);
			} else
				this.activity.handler.sendEmptyMessage(10001);
		} catch (Exception e) {
			e.printStackTrace();
			// Both failure paths post 10001, which PayMessageHandler shows as a message without
			// closing the activity.
			this.activity.handler.sendEmptyMessage(10001);
		}
	}
}
