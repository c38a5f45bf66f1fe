// Stand-in for the bank-card payment plugin's bank-gateway order screen (a billing service's plugin,
// not served): shows the gateway order ("gateway_id", "xml", "orderkey", "merchantname" extras); its
// next button opens BindMobileActivity with them, its cancel button (200001) ends it.
package com.welsalia.plugin.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalia.plugin.resource.ResourceIds.DrawableIds;
import com.welsalia.plugin.util.DrawableUtil;

public class OrderMessageActivity extends WelsaliaBaseActivity {
	static String activityName = "OrderMessageActivity";
	String gatewayId, xml, orderKey, merchantName;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gatewayId = getIntent().getStringExtra("gateway_id");
		xml = getIntent().getStringExtra("xml");
		orderKey = getIntent().getStringExtra("orderkey");
		merchantName = getIntent().getStringExtra("merchantname");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(20, 20, 20, 20);
		TextView order = new TextView(this);
		order.setText(merchantName + "\n" + xml);
		root.addView(order);
		Button next = new Button(this);
		next.setText("\u4e0b\u4e00\u6b65");
		next.setTextColor(0xffffffff);
		next.setBackgroundDrawable(DrawableUtil.loadDrawable(OrderMessageActivity.class, DrawableIds.buttonNormal));
		next.setOnTouchListener(new OrderTouchListener(this));
		root.addView(next);
		Button cancel = new Button(this);
		cancel.setId(200001);
		cancel.setText("\u53d6\u6d88");
		cancel.setOnClickListener(new OrderClickListener(this));
		root.addView(cancel);
		setContentView(root);
	}
}
