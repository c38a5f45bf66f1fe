/*
 * Turns the channel task's result codes into UI steps. Code 1 calls onChannelDataLoaded, and code
 * 0 closes the activity with a fixed failure message. Any other code is ignored.
 */
package com.welsalia.plugin.activity;

import android.os.Handler;
import android.os.Message;

/**
 * WelsaliaChannelActivity--消息处理器
 */
final class ChannelMessageHandler extends Handler {
	private final WelsaliaChannelActivity activity;

	ChannelMessageHandler(WelsaliaChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			WelsaliaChannelActivity.onChannelDataLoaded(this.activity);
			break;
		case 0:
			this.activity.exitWithMessage("\u6570\u636e\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u5728\u8bd5");
			break;
		}
	}
}
