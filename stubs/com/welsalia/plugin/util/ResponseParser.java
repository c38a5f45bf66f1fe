// Stand-in for the bank-card payment plugin's reply parser (a billing service's plugin, not served):
// the billing server answers JSON objects (stubs/server/BankCardBilling.java); a reply without the
// expected part throws, which the tasks report as a failure.
package com.welsalia.plugin.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import com.welsalia.plugin.bean.BankCard;

public class ResponseParser {
	/** result "T" with order_key, merchant_name and channels (names), or "F" with message. */
	public static JSONObject parseChannelResponse(InputStream in) throws Exception {
		return parse(in);
	}

	/** The payer's bound cards. */
	public static List<BankCard> parseSignResponse(InputStream in) throws Exception {
		List<BankCard> cards = new ArrayList<BankCard>();
		for (Object o : (JSONArray) parse(in).get("cards")) {
			JSONObject c = (JSONObject) o;
			cards.add(new BankCard((String) c.get("bank_name"), (String) c.get("card_type"), (String) c.get("card_no")));
		}
		return cards;
	}

	/** result and message of the SMS code request. */
	public static JSONObject parsePayResponse(InputStream in) throws Exception {
		return parse(in);
	}

	/** The pay result: result "T"/"F" and message. */
	public static JSONObject parseVerifyResponse(InputStream in) throws Exception {
		return parse(in);
	}

	/** Bank gateways: gateway_id, name, xml, merchant_name each. */
	public static JSONArray parseGatewayChannels(InputStream in) throws Exception {
		return (JSONArray) parse(in).get("channels");
	}

	private static JSONObject parse(InputStream in) throws Exception {
		Reader r = new InputStreamReader(in, "utf-8");
		try {
			return (JSONObject) new JSONParser().parse(r);
		} finally {
			r.close();
		}
	}
}
