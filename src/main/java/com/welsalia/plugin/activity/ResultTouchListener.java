/*
 * Gives the result screen's button pressed and normal backgrounds. On release it returns SUCCESS
 * or FAILED when payStatus equals one of two fixed labels. An empty or unmatched status returns
 * nothing.
 */
package com.welsalia.plugin.activity;

import android.view.MotionEvent;
import android.view.View;

import com.welsalia.plugin.resource.ResourceIds.DrawableIds;
import com.welsalia.plugin.util.DrawableUtil;

/**
 * PayResultActivity--触摸监听器
 */
final class ResultTouchListener implements View.OnTouchListener {
	private final PayResultActivity activity;

	ResultTouchListener(PayResultActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundDrawable(DrawableUtil.loadDrawable(
					PayResultActivity.class, DrawableIds.buttonPressed));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundDrawable(DrawableUtil.loadDrawable(
					PayResultActivity.class, DrawableIds.buttonNormal));
			// These labels differ from the "T" and "F" codes ResultClickListener checks, so any
			// one payStatus value can trigger a result in at most one of the two listeners.
			if (!WelsaliaBaseActivity.isEmpty(this.activity.payStatus))
				if (this.activity.payStatus.equals("\u652f\u4ed8\u6210\u529f"))
					this.activity.returnResult("SUCCESS");
				else if (this.activity.payStatus.equals("\u652f\u4ed8\u5931\u8d25"))
					this.activity.returnResult("FAILED");
		}
		// Returning false keeps the touch unconsumed, so click handling on the same view still
		// runs.
		return false;
	}
}
