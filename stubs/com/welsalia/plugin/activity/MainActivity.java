// Stand-in for the bank-card payment plugin's cashier (a billing service's plugin, not served): shows
// the order and the channels the billing server offers; choosing one opens the pay screen.
package com.welsalia.plugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalia.plugin.resource.ResourceIds.DrawableIds;
import com.welsalia.plugin.util.DrawableUtil;

public class MainActivity extends WelsaliaBaseActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(20, 20, 20, 20);
		Intent i = getIntent();
		TextView order = new TextView(this);
		order.setTextSize(18);
		order.setText(i.getStringExtra("merchant_name") + "\n\u8ba2\u5355\u53f7\uff1a" + i.getStringExtra("order_no")
				+ "\n\u91d1\u989d\uff1a" + i.getStringExtra("order_amount") + " \u5143");
		root.addView(order);
		MainClickListener listener = new MainClickListener(this);
		for (String channel : i.getStringArrayExtra("channels")) {
			TextView row = new TextView(this);
			row.setText(channel);
			row.setTextSize(20);
			row.setTextColor(0xffffffff);
			row.setPadding(20, 30, 20, 30);
			row.setBackgroundDrawable(DrawableUtil.loadDrawable(MainActivity.class, DrawableIds.buttonNormal));
			row.setOnClickListener(listener);
			root.addView(row);
		}
		setContentView(root);
	}

	/** Opens the bank-card pay screen; its result goes straight to our caller. */
	static void openPayScreen(MainActivity a) {
		Intent intent = new Intent(a, WelsaliaPayActivity.class).putExtras(a.getIntent());
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		a.startActivity(intent);
		a.finish();
	}
}
