/*
 * Concatenates key="value" pairs joined by & in a fixed order; only the subject, trade number and
 * price vary between calls, and the subject is sent as both subject and body.
 */
package org.selrivo.zhifubao;

import com.selrivo.MyHttpConnection;

/** Builds the Alipay mobile order string handed to PayTask.pay. */
public class PayClass {
	public static String SUBJECT_CHONGJON = "充值";
	public static String SUBJECT_YAJIN = "押金";

	// The merchant account (partner id and seller account) is not part of the project.
	private static final String PARTNER = "";
	private static final String SELLER = "";

	/**
	 * For example getOrderInfo(SUBJECT_YAJIN, "T1", "0.01") contains
	 * &out_trade_no="T1"&subject="押金"&body="押金"&total_fee="0.01", followed by notify_url and the
	 * four fixed fields.
	 */
	public static String getOrderInfo(String subject, String tradeNo, String price) {
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=" + "\"" + tradeNo + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + subject + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&notify_url=" + "\"" + MyHttpConnection.alipay_notify_zhifubao + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		return orderInfo;
	}
}
