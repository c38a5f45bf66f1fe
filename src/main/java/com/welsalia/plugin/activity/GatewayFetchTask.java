/*
 * Requests gateway channels for the pay activity. The form carries a fixed service type, interface
 * version V3.0 and a signature over gatewayRequestData. The reply is parsed into gatewayChannels
 * and 10002 is posted; a null stream or any exception posts 10003.
 */
package com.welsalia.plugin.activity;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.welsalia.plugin.util.ApiConfig;
import com.welsalia.plugin.util.HttpClient;
import com.welsalia.plugin.util.ResponseParser;

/**
 * WelsaliaPayActivity--获取网关渠道任务
 */
final class GatewayFetchTask implements Runnable {
	private final WelsaliaPayActivity activity;

	GatewayFetchTask(WelsaliaPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("service_type", "mobile_pay_getgateway_channels");
			params.put("interface_version", "V3.0");
			params.put("signature", this.activity
					.sign(WelsaliaPayActivity.gatewayRequestData(this.activity)));
			InputStream in = HttpClient.request(ApiConfig.serverUrl,
					params, "utf-8");
			if (in != null) {
				// gatewayChannels is set before 10002 is sent, so onGatewayChannelsLoaded sees the
				// new list.
				this.activity.gatewayChannels = ResponseParser.parseGatewayChannels(in);
				this.activity.handler.sendEmptyMessage(10002);
			} else
				this.activity.handler.sendEmptyMessage(10003);
		} catch (Exception e) {
			e.printStackTrace();
			this.activity.handler.sendEmptyMessage(10003);
		}
	}
}
