/*
 * Keeps the pay activity's payEnabled flag and pay button background in step with a checkbox.
 * Unchecking sets 0 with the disabled drawable; checking sets 1 with the pressed drawable.
 */
package com.welsalia.plugin.activity;

import android.widget.CompoundButton;

import com.welsalia.plugin.resource.ResourceIds.DrawableIds;
import com.welsalia.plugin.util.DrawableUtil;

/**
 * 勾选框--状态变化监听器
 */
final class CardCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private final WelsaliaPayActivity activity;

	CardCheckedListener(WelsaliaPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (!isChecked) {
			// SmsCodeTouchListener reacts to touches only while payEnabled is 1.
			this.activity.payEnabled = 0;
			this.activity.payButton
					.setBackgroundDrawable(DrawableUtil.getDrawable(this.activity.getResources(),WelsaliaPayActivity.class,
									DrawableIds.buttonDisabled));
		} else {
			this.activity.payEnabled = 1;
			this.activity.payButton.setBackgroundDrawable(DrawableUtil.loadDrawable(WelsaliaPayActivity.class,
					DrawableIds.buttonPressed));
		}
	}
}
