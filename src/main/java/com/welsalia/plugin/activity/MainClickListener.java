package com.welsalia.plugin.activity;

import android.view.View;

/**
 * MainActivity--点击监听器
 */
final class MainClickListener implements View.OnClickListener {
	private final MainActivity activity;

	MainClickListener(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Every click, whatever the view, goes to openPayScreen.
	 */
	@Override
	public final void onClick(View v) {
		MainActivity.openPayScreen(this.activity);
	}
}
