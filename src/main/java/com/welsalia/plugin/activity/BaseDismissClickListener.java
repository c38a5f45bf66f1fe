/*
 * A click on any attached view dismisses whatever dialog the base activity's dialog field
 * currently holds.
 */
package com.welsalia.plugin.activity;

import android.view.View;

/**
 * 关闭对话框按钮--点击监听器
 */
final class BaseDismissClickListener implements View.OnClickListener {
	private final WelsaliaBaseActivity activity;

	BaseDismissClickListener(WelsaliaBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.dialog.dismiss();
	}
}
