// Stand-in for the bank-card payment plugin's base activity (a billing service's plugin, not
// served): its message dialogs, and the request data its tasks send as "signature".
package com.welsalia.plugin.activity;

import android.app.Activity;
import android.app.Dialog;

import com.welsalia.plugin.widget.MessageDialog;

import java.util.Map;

import org.json.simple.JSONObject;

public class WelsaliaBaseActivity extends Activity {
	Dialog dialog;

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Shows msg; its button only closes the dialog. */
	void showMessage(String msg) {
		openDialog(msg).setButton("\u786e\u5b9a", new BaseDismissClickListener(this));
	}

	/** Shows msg; closing it (button or back) ends the activity through handleCancel. */
	void exitWithMessage(String msg) {
		openDialog(msg).setOnCancelListener(new BaseCancelListener(this));
	}

	void handleCancel() {
		finish();
	}

	/** The request data as the billing server reads it: a JSON object (the stand-in signs nothing). */
	String sign(Map<String, String> data) {
		return JSONObject.toJSONString(data);
	}

	private MessageDialog openDialog(String msg) {
		if (dialog != null)
			dialog.dismiss();
		MessageDialog d = new MessageDialog(this, getResources().getDisplayMetrics().widthPixels * 4 / 5);
		dialog = d;
		d.show();
		d.setTitle("\u63d0\u793a");
		d.setMessage(msg);
		return d;
	}
}
