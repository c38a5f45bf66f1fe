// Stand-in for the WeChat Pay client (billing is not rebuilt): every payment answers unpaid, shown as the recharge screen shows a failed payment.
package org.selrivo.weixinzhifu;

import android.content.Context;
import android.widget.Toast;

public class WeixinPayClass {
	private final Context context;

	public WeixinPayClass(Context context, String tradeNo, String price) {
		this.context = context;
	}

	public void startZhifu() {
		Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
	}
}
