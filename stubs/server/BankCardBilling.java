// Stand-in for the billing server of the bank-card payment plugin (com.welsalia.plugin, its
// ApiConfig.serverUrl): registers the merchant's orders, lists the cards bound by earlier payments and
// an order's bank gateway, "texts" SMS codes (printed) and answers pay requests. It is billing: no
// payment is ever made; a pay request with the right SMS code ends unpaid ("F").
// Requests: form POSTs with service_type and signature (the request data as a JSON object).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

@SuppressWarnings("unchecked")
public class BankCardBilling implements HttpHandler {
	/** The last SMS code texted to each mobile. */
	public static final Map<String, String> sms = new ConcurrentHashMap<>();
	/** The service_type of every request answered, in order. */
	public static final List<String> calls = new CopyOnWriteArrayList<>();
	static final String MERCHANT = "\u5b66\u521b";
	private final Map<String, Map<String, String>> orders = new HashMap<>();
	private final List<Map<String, String>> cards = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();

	@Override
	public synchronized void handle(HttpExchange x) throws IOException {
		try {
			Map<String, String> p = new HashMap<>();
			for (String kv : new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					p.put(URLDecoder.decode(kv.substring(0, i), "utf-8"), URLDecoder.decode(kv.substring(i + 1), "utf-8"));
			}
			calls.add(String.valueOf(p.get("service_type")));
			Object d = JSONValue.parse(p.getOrDefault("signature", ""));
			JSONObject r = answer(p, d instanceof Map ? (Map<String, String>) d : new HashMap<>());
			byte[] body = r.toJSONString().getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
		} finally {
			x.close();
		}
	}

	JSONObject answer(Map<String, String> p, Map<String, String> d) {
		String type = String.valueOf(p.get("service_type"));
		if (type.equals("mobile_pay_channel")) {
			if (empty(p.get("order_no")) || empty(d.get("order_amount")) || empty(p.get("product_name")))
				return reply("F", "\u8ba2\u5355\u4fe1\u606f\u4e0d\u5b8c\u6574");
			Map<String, String> o = new HashMap<>(p);
			o.putAll(d);
			String key = "WP" + (1000001 + orders.size());
			orders.put(key, o);
			JSONObject r = reply("T", "");
			r.put("order_key", key);
			r.put("merchant_name", MERCHANT);
			JSONArray channels = new JSONArray();
			channels.add("\u94f6\u884c\u5361\u5feb\u6377\u652f\u4ed8");
			r.put("channels", channels);
			return r;
		}
		Map<String, String> o = orders.get(d.get("order_key"));
		if (o == null)
			return reply("F", "\u8ba2\u5355\u4e0d\u5b58\u5728");
		JSONObject r = reply("T", "");
		JSONArray list = new JSONArray();
		switch (type) {
		case "mobile_pay_getSign":
			for (Map<String, String> c : cards) {
				JSONObject card = new JSONObject();
				card.put("bank_name", "\u94f6\u8054");
				card.put("card_type", c.get("card_type"));
				card.put("card_no", mask(c.get("card_no")));
				list.add(card);
			}
			r.put("cards", list);
			return r;
		case "mobile_pay_getgateway_channels":
			JSONObject g = new JSONObject();
			g.put("gateway_id", "B2C-" + d.get("order_key"));
			g.put("name", "\u7f51\u94f6\u652f\u4ed8");
			g.put("merchant_name", MERCHANT);
			g.put("xml", "<order><order_no>" + o.get("order_no") + "</order_no><order_amount>" + o.get("order_amount")
					+ "</order_amount><product_name>" + o.get("product_name") + "</product_name></order>");
			list.add(g);
			r.put("channels", list);
			return r;
		case "mobile_pay_plus": {
			Map<String, String> c = card(d);
			if (c == null)
				return reply("F", "\u8bf7\u586b\u5199\u5b8c\u6574\u7684\u94f6\u884c\u5361\u4fe1\u606f");
			String code = String.format("%06d", random.nextInt(1000000));
			o.put("card_no", c.get("card_no"));
			o.put("sms_code", code);
			sms.put(c.get("mobile"), code);
			System.out.println("[stand-in server] SMS to " + c.get("mobile") + ": bank-card pay code " + code);
			return reply("T", "\u77ed\u4fe1\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001\u81f3" + mask(c.get("mobile")));
		}
		case "mobile_pay_verify": {
			Map<String, String> c = card(d);
			if (c == null || !c.get("card_no").equals(o.get("card_no")) || empty(d.get("sms_code"))
					|| !d.get("sms_code").equals(o.get("sms_code")))
				return reply("E", "\u77ed\u4fe1\u9a8c\u8bc1\u7801\u9519\u8bef");
			o.remove("sms_code");
			if (!cards.contains(c))
				cards.add(c);
			return reply("F", "\u672a\u6263\u6b3e\uff0c\u652f\u4ed8\u672a\u5b8c\u6210");
		}
		}
		return reply("F", "\u4e0d\u652f\u6301\u7684\u670d\u52a1");
	}

	/** A bound card named by its masked number, or a new card with every field filled. */
	private Map<String, String> card(Map<String, String> d) {
		for (Map<String, String> c : cards)
			if (mask(c.get("card_no")).equals(d.get("card_no")))
				return c;
		Map<String, String> c = new HashMap<>();
		for (String k : new String[] { "card_no", "card_type", "name", "id_no", "mobile" }) {
			if (empty(d.get(k)))
				return null;
			c.put(k, d.get(k));
		}
		return c;
	}

	static String mask(String s) {
		return s.length() <= 7 ? s : s.substring(0, 3) + "****" + s.substring(s.length() - 4);
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static JSONObject reply(String result, String message) {
		JSONObject r = new JSONObject();
		r.put("result", result);
		r.put("message", message);
		return r;
	}
}
