/*
 * Makes the touched view act as a button that opens BindMobileActivity. Pressing shows the pressed
 * drawable. Releasing restores the normal drawable and starts BindMobileActivity, passing the
 * order activity's gateway id, order XML, order key, merchant name and a static caller name as
 * extras.
 */
package com.welsalia.plugin.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.welsalia.plugin.resource.ResourceIds.DrawableIds;
import com.welsalia.plugin.util.DrawableUtil;

/**
 * OrderMessageActivity--触摸监听器
 */
final class OrderTouchListener implements View.OnTouchListener {
	private final OrderMessageActivity activity;

	OrderTouchListener(OrderMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundDrawable(DrawableUtil.loadDrawable(
					OrderMessageActivity.class,
					DrawableIds.buttonPressed));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundDrawable(DrawableUtil.loadDrawable(
					OrderMessageActivity.class,
					DrawableIds.buttonNormal));
			Intent intent = new Intent(this.activity,
					BindMobileActivity.class);
			intent.putExtra("gateway_id", this.activity.gatewayId);
			intent.putExtra("xml", this.activity.xml);
			intent.putExtra("orderkey", this.activity.orderKey);
			intent.putExtra("merchantname", this.activity.merchantName);
			intent.putExtra("ActivityName",
					OrderMessageActivity.activityName);
			// A new BindMobileActivity starts on every ACTION_UP, so repeated releases each launch
			// one.
			this.activity.startActivity(intent);
		}
		// Returning false leaves the event unconsumed, so the view's own touch and click handling
		// still runs.
		return false;
	}
}
