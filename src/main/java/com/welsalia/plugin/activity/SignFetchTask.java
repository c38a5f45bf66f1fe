/*
 * Fetches signing information for the pay activity. The form carries service type
 * mobile_pay_getSign, interface version V3.0 and a signature over signRequestData. The reply is
 * parsed into signInfo and message 1 is posted; a null stream or any exception posts 0.
 */
package com.welsalia.plugin.activity;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.welsalia.plugin.util.ApiConfig;
import com.welsalia.plugin.util.HttpClient;
import com.welsalia.plugin.util.ResponseParser;

/**
 * WelsaliaPayActivity--获取签约信息任务
 */
final class SignFetchTask implements Runnable {
	private final WelsaliaPayActivity activity;

	SignFetchTask(WelsaliaPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("service_type", "mobile_pay_getSign");
			params.put("interface_version", "V3.0");
			params.put("signature",
					this.activity
							.sign(WelsaliaPayActivity.signRequestData(this.activity)));
			InputStream in = HttpClient.request(ApiConfig.serverUrl,
					params, "utf-8");
			if (in != null) {
				// signInfo is stored before message 1 is posted, so onSignInfoLoaded can read it.
				this.activity.signInfo = ResponseParser.parseSignResponse(in);
				this.activity.handler.sendEmptyMessage(1);
			} else
				this.activity.handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
			// Code 0 makes PayMessageHandler close the activity, unlike the failure codes of the
			// other pay tasks.
			this.activity.handler.sendEmptyMessage(0);
		}
	}
}
