/*
 * A click on view 200001 returns SUCCESS when payStatus is "T" and FAILED when it is "F". An empty
 * status or any other value leaves the screen as it is.
 */
package com.welsalia.plugin.activity;

import android.view.View;

/**
 * PayResultActivity--点击监听器
 */
final class ResultClickListener implements View.OnClickListener {
	private final PayResultActivity activity;

	ResultClickListener(PayResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case 200001:
			if (!WelsaliaBaseActivity.isEmpty(this.activity.payStatus)) {
				if (this.activity.payStatus.equals("T"))
					this.activity.returnResult("SUCCESS");
				else if (this.activity.payStatus.equals("F"))
					this.activity.returnResult("FAILED");
			}
			break;
		default:
			break;
		}
	}
}
