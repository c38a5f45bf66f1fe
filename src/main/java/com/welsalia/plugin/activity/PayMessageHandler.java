/*
 * Maps result codes from the pay activity's fetch tasks to UI steps. Codes 1, 100, 1000 and 10002
 * hand off to the matching result method. Code 0 closes the activity. Codes 101, 10001 and 10003
 * only show the same fixed failure message, so the activity stays open.
 */
package com.welsalia.plugin.activity;

import android.os.Handler;
import android.os.Message;

/**
 * WelsaliaPayActivity--消息处理器
 */
final class PayMessageHandler extends Handler {
	private final WelsaliaPayActivity activity;

	PayMessageHandler(WelsaliaPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			WelsaliaPayActivity.onSignInfoLoaded(this.activity);
			break;
		// Only a failed sign fetch closes the activity; failures from the other pay tasks just
		// show a message.
		case 0:
			this.activity.exitWithMessage("\u6570\u636e\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u5728\u8bd5");
			break;
		case 100:
			WelsaliaPayActivity.onPlusResult(this.activity);
			break;
		case 101:
			this.activity.showMessage("\u6570\u636e\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u5728\u8bd5");
			break;
		case 1000:
			WelsaliaPayActivity.onVerifyResult(this.activity);
			break;
		case 10001:
			this.activity.showMessage("\u6570\u636e\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u5728\u8bd5");
			break;
		case 10002:
			WelsaliaPayActivity.onGatewayChannelsLoaded(this.activity);
			break;
		case 10003:
			this.activity.showMessage("\u6570\u636e\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u5728\u8bd5");
			break;
		default:
			break;
		}
	}
}
