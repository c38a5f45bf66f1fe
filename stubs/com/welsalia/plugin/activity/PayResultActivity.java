// Stand-in for the bank-card payment plugin's result screen (a billing service's plugin, not
// served): shows the billing server's pay result ("pay_status" "T"/"F" and its message); its button
// returns "pay_result" "SUCCESS"/"FAILED" to the activity that started the plugin.
package com.welsalia.plugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalia.plugin.resource.ResourceIds.DrawableIds;
import com.welsalia.plugin.util.DrawableUtil;

public class PayResultActivity extends WelsaliaBaseActivity {
	String payStatus;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payStatus = getIntent().getStringExtra("pay_status");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(20, 20, 20, 20);
		TextView result = new TextView(this);
		result.setTextSize(22);
		result.setText(("T".equals(payStatus) ? "\u652f\u4ed8\u6210\u529f" : "\u652f\u4ed8\u5931\u8d25") + "\n"
				+ getIntent().getStringExtra("message"));
		root.addView(result);
		Button done = new Button(this);
		done.setId(200001);
		done.setText("\u5b8c\u6210");
		done.setTextColor(0xffffffff);
		done.setBackgroundDrawable(DrawableUtil.loadDrawable(PayResultActivity.class, DrawableIds.buttonNormal));
		done.setOnClickListener(new ResultClickListener(this));
		done.setOnTouchListener(new ResultTouchListener(this));
		root.addView(done);
		setContentView(root);
	}

	void returnResult(String result) {
		setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
		finish();
	}
}
