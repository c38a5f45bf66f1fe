// Stand-in for the bank-card payment plugin's entry activity (a billing service's plugin, not
// served): takes the merchant's order from the intent extras (notify_url, order_no, order_time,
// product_name, order_amount and the optional ones ChannelDataTask sends), registers it with the
// billing server and opens the cashier (MainActivity). The pay result ("pay_result": "SUCCESS" or
// "FAILED", from PayResultActivity) goes back to the activity that started this one.
package com.welsalia.plugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;

public class WelsaliaChannelActivity extends WelsaliaBaseActivity {
	Order order;
	JSONObject channelData;
	Handler handler = new ChannelMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText("\u6b63\u5728\u83b7\u53d6\u652f\u4ed8\u6e20\u9053\u2026");
		setContentView(tv);
		order = new Order(getIntent());
		new Thread(new ChannelDataTask(this)).start();
	}

	static Map<String, String> channelRequestData(WelsaliaChannelActivity a) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("order_no", a.order.getOrderNo());
		data.put("order_amount", a.getIntent().getStringExtra("order_amount"));
		return data;
	}

	/** Opens the cashier with the order and its channels; the result goes straight to our caller. */
	@SuppressWarnings("unchecked")
	static void onChannelDataLoaded(WelsaliaChannelActivity a) {
		if (!"T".equals(a.channelData.get("result"))) {
			a.exitWithMessage((String) a.channelData.get("message"));
			return;
		}
		Intent intent = new Intent(a, MainActivity.class).putExtras(a.getIntent());
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		intent.putExtra("order_key", (String) a.channelData.get("order_key"));
		intent.putExtra("merchant_name", (String) a.channelData.get("merchant_name"));
		intent.putExtra("channels", ((List<String>) a.channelData.get("channels")).toArray(new String[0]));
		a.startActivity(intent);
		a.finish();
	}

	/** The merchant's order, read from the starting intent. */
	static final class Order {
		private final Intent intent;

		Order(Intent intent) {
			this.intent = intent;
		}

		String getNotifyUrl() {
			return intent.getStringExtra("notify_url");
		}

		String getOrderNo() {
			return intent.getStringExtra("order_no");
		}

		String getOrderTime() {
			return intent.getStringExtra("order_time");
		}

		String getProductName() {
			return intent.getStringExtra("product_name");
		}

		String getRedoFlag() {
			return intent.getStringExtra("redo_flag");
		}

		String getProductCode() {
			return intent.getStringExtra("product_code");
		}

		String getProductNum() {
			return intent.getStringExtra("product_num");
		}

		String getProductDesc() {
			return intent.getStringExtra("product_desc");
		}

		String getExtraReturnParam() {
			return intent.getStringExtra("extra_return_param");
		}

		String getExtendParam() {
			return intent.getStringExtra("extend_param");
		}
	}
}
