/*
 * Drives the SMS-code submit button, but only while payEnabled is 1. A press shows the pressed
 * drawable, filters the typed code through filterInput, then submits it or prompts for a valid
 * code. A release restores the normal drawable. While payEnabled is 0, touches change nothing.
 */
package com.welsalia.plugin.activity;

import android.view.MotionEvent;
import android.view.View;

import com.welsalia.plugin.resource.ResourceIds.DrawableIds;
import com.welsalia.plugin.util.DrawableUtil;

/**
 * 提交短信验证码按钮--触摸监听器
 */
final class SmsCodeTouchListener implements View.OnTouchListener {
	private final WelsaliaPayActivity activity;

	SmsCodeTouchListener(WelsaliaPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (this.activity.payEnabled == 1) {
			// Submission happens on ACTION_DOWN, not on release, so each press submits even if the
			// finger then slides off.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundDrawable(DrawableUtil.loadDrawable(
						WelsaliaPayActivity.class,
						DrawableIds.buttonPressed));
				// The filtered code is stored in smsCode, where submitSmsCode can read it.
				this.activity.smsCode = WelsaliaPayActivity.filterInput(this.activity.smsCodeEdit
						.getText().toString());
				// An empty code after filtering shows a prompt instead of calling submitSmsCode.
				if (!WelsaliaBaseActivity.isEmpty(this.activity.smsCode))
					WelsaliaPayActivity.submitSmsCode(this.activity);
				else
					this.activity.showMessage("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u77ed\u4fe1\u9a8c\u8bc1\u7801");
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundDrawable(DrawableUtil.loadDrawable(
						WelsaliaPayActivity.class,
						DrawableIds.buttonNormal));
			}
		}
		return false;
	}
}
