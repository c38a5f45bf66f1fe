// Stand-in for the bank-card payment plugin's mobile binding screen of the bank gateway (a billing
// service's plugin, not served): shows the gateway order it was given; the binding itself is not
// part of this stand-in.
package com.welsalia.plugin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class BindMobileActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setPadding(20, 20, 20, 20);
		tv.setText(getIntent().getStringExtra("merchantname") + "\n" + getIntent().getStringExtra("gateway_id"));
		setContentView(tv);
	}
}
