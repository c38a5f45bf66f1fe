/*
 * Only a view with id 200001 reacts: the order activity exits with a fixed message. Clicks on any
 * other id do nothing.
 */
package com.welsalia.plugin.activity;

import android.view.View;

/**
 * OrderMessageActivity--点击监听器
 */
final class OrderClickListener implements View.OnClickListener {
	private final OrderMessageActivity activity;

	OrderClickListener(OrderMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case 200001:
			this.activity.exitWithMessage("\u7528\u6237\u53d6\u6d88\u652f\u4ed8");
			break;
		default:
			break;
		}
	}

}
