/*
 * A Runnable that fetches channel data for the channel activity's order and reports the outcome
 * through the activity's handler. It builds a form holding the service type, a signature and the
 * order fields, then posts it to ApiConfig.serverUrl as utf-8. The reply is parsed into
 * channelData and followed by message 1. A null stream or any exception sends message 0 instead.
 */
package com.welsalia.plugin.activity;

import com.welsalia.plugin.util.ApiConfig;
import com.welsalia.plugin.util.HttpClient;
import com.welsalia.plugin.util.ResponseParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * WelsaliaChannelActivity--数据获取任务
 */
final class ChannelDataTask implements Runnable {
	private final WelsaliaChannelActivity activity;

	ChannelDataTask(WelsaliaChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("service_type", ApiConfig.channelServiceType);
			// The signature is computed over the data that channelRequestData builds from the
			// activity, not over this map.
			params.put("signature", this.activity.sign(WelsaliaChannelActivity
					.channelRequestData(this.activity)));
			// These four required fields go in as returned, even when null, since HashMap accepts
			// null values.
			params.put("notify_url", this.activity.order.getNotifyUrl());
			params.put("order_no", this.activity.order.getOrderNo());
			params.put("order_time", this.activity.order.getOrderTime());
			params.put("product_name", this.activity.order.getProductName());
			// 可选参数：为空或为 "null" 时不提交
			String temp = this.activity.order.getRedoFlag();
			if (temp != null && temp.length() != 0 && !temp.equals("null"))
				params.put("redo_flag", temp);
			temp = this.activity.order.getProductCode();
			if (temp != null && temp.length() != 0 && !temp.equals("null"))
				params.put("product_code", temp);
			temp = this.activity.order.getProductNum();
			if (temp != null && temp.length() != 0 && !temp.equals("null"))
				params.put("product_num", temp);
			temp = this.activity.order.getProductDesc();
			if (temp != null && temp.length() != 0 && !temp.equals("null"))
				params.put("product_desc", temp);
			temp = this.activity.order.getExtraReturnParam();
			if (temp != null && temp.length() != 0 && !temp.equals("null"))
				params.put("extra_return_param", temp);
			temp = this.activity.order.getExtendParam();
			if (temp != null && temp.length() != 0 && !temp.equals("null"))
				params.put("extend_param", temp);
			InputStream in = HttpClient.request(ApiConfig.serverUrl, params,
					"utf-8");
			// channelData is assigned before message 1 is posted, so the handler reads the parsed
			// result.
			if (in != null) {
				this.activity.channelData = ResponseParser.parseChannelResponse(in);
				this.activity.handler.sendEmptyMessage(1);
			} else {
				this.activity.handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			// A failure in the request, in parsing or in building the form is reported exactly
			// like a null stream.
			e.printStackTrace();
			this.activity.handler.sendEmptyMessage(0);
		}
	}
}
