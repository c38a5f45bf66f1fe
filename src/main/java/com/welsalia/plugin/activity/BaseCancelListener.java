/*
 * On cancel, dismisses the dialog and then runs the base activity's handleCancel step.
 */
package com.welsalia.plugin.activity;

import android.content.DialogInterface;

/**
 * 对话框取消监听器
 */
final class BaseCancelListener implements DialogInterface.OnCancelListener {
	private final WelsaliaBaseActivity activity;

	BaseCancelListener(WelsaliaBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		this.activity.handleCancel();
	}
}
