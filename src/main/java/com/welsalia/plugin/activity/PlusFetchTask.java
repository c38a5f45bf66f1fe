/*
 * Requests payment data for the pay activity, signing one of three payloads chosen by card state.
 * The form is posted with service type mobile_pay_plus and interface version V3.0. The reply is
 * parsed into plusResult and 100 is posted; a null stream or any exception posts 101, which
 * PayMessageHandler shows without closing the activity.
 */
package com.welsalia.plugin.activity;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import com.welsalia.plugin.util.ApiConfig;
import com.welsalia.plugin.util.HttpClient;
import com.welsalia.plugin.util.ResponseParser;

/**
 * WelsaliaPayActivity--支付相关信息获取任务
 */
final class PlusFetchTask implements Runnable {
	private final WelsaliaPayActivity activity;

	PlusFetchTask(WelsaliaPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("service_type", "mobile_pay_plus");
			params.put("interface_version", "V3.0");
			// Saved cards sign with boundCardSmsData. Otherwise a cardTypeName equal to one fixed
			// label uses newCreditCardSmsData, and anything else uses newDebitCardSmsData. A null
			// cardTypeName throws inside the try and is reported as 101.
			if (this.activity.hasBankCards)
				params.put("signature",
						this.activity
								.sign(WelsaliaPayActivity.boundCardSmsData(this.activity)));
			else if (!(this.activity.hasBankCards) &&
					this.activity.cardTypeName.equals("\u4fe1\u7528\u5361"))
				params.put("signature",
						this.activity
								.sign(WelsaliaPayActivity.newCreditCardSmsData(this.activity)));
			else
				params.put("signature",
						this.activity
								.sign(WelsaliaPayActivity.newDebitCardSmsData(this.activity)));
			// The server URL and utf-8 encoding are the same ones the other fetch tasks use; only
			// the form fields differ.
			InputStream in = HttpClient.request(ApiConfig.serverUrl,
					params, "utf-8");
			if (in != null) {
				// plusResult must be in place before 100 is posted, because onPlusResult runs
				// later on the handler's thread and reads it.
				this.activity.plusResult = ResponseParser.parsePayResponse(in);
				this.activity.handler.sendEmptyMessage(100);
			} else
				this.activity.handler.sendEmptyMessage(101);
		} catch (Exception e) {
			e.printStackTrace();
			this.activity.handler.sendEmptyMessage(101);
		}
	}
}
