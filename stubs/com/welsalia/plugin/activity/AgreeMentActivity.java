// Stand-in for the bank-card payment plugin's agreement page (a billing service's plugin, not served).
package com.welsalia.plugin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AgreeMentActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setPadding(20, 20, 20, 20);
		tv.setText("\u5feb\u6377\u652f\u4ed8\u670d\u52a1\u534f\u8bae\n\n"
				+ "\u652f\u4ed8\u65f6\u60a8\u63d0\u4f9b\u7684\u94f6\u884c\u5361\u4fe1\u606f\u4ec5\u7528\u4e8e\u672c\u6b21\u652f\u4ed8\u53ca\u7ed1\u5b9a\u3002");
		setContentView(tv);
	}
}
