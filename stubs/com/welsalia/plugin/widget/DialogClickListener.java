// Stand-in for the bank-card payment plugin's default dialog button listener (a billing service's
// plugin, not served): closes the dialog as a cancel, so its cancel listener (if any) runs.
package com.welsalia.plugin.widget;

import android.view.View;

final class DialogClickListener implements View.OnClickListener {
	private final MessageDialog dialog;

	DialogClickListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
