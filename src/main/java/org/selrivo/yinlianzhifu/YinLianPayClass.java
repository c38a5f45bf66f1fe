/*
 * Starts the payment plugin's activity with the order number, the amount, a timestamp in
 * yyyyMMddHHmmss form, a fixed product name and the notify URL from MyHttpConnection. The request
 * is made from a ResultFragment that is added to the activity without a view, so the result
 * reaches that fragment's onActivityResult rather than the activity's. The fragment removes itself
 * on the first result it gets.
 */
package org.selrivo.yinlianzhifu;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.widget.Toast;

import com.selrivo.MyHttpConnection;
import com.welsalia.plugin.activity.WelsaliaChannelActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Bank-card (UnionPay) payment of a recharge through the bundled plugin com.welsalia.plugin. The
 * plugin's result ("pay_result": "SUCCESS"/"FAILED") comes back to a headless fragment of the calling
 * activity, which shows it there as the Alipay result is shown.
 */
@SuppressWarnings("deprecation")
public class YinLianPayClass {
	private final Activity activity;
	private final String tradeNo;
	private final String amount;

	public YinLianPayClass(Activity activity, String tradeNo, String amount) {
		this.activity = activity;
		this.tradeNo = tradeNo;
		this.amount = amount;
	}

	public void pay() {
		Intent intent = new Intent(activity, WelsaliaChannelActivity.class);
		intent.putExtra("order_no", tradeNo);
		intent.putExtra("order_amount", amount);
		intent.putExtra("order_time", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
		intent.putExtra("product_name", "充值");
		intent.putExtra("notify_url", MyHttpConnection.alipay_notify_yinlian);
		ResultFragment fragment = new ResultFragment();
		// commitNow attaches the fragment at once, because a fragment must be attached before it
		// can call startActivityForResult.
		activity.getFragmentManager().beginTransaction().add(fragment, "yinlian_pay").commitNow();
		fragment.startActivityForResult(intent, 1);
	}

	public static class ResultFragment extends Fragment {
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The host is read before the removal is queued and is used for both outcomes; a null
			// data intent or any other pay_result value shows nothing and leaves the screen open.
			Activity activity = getActivity();
			getFragmentManager().beginTransaction().remove(this).commit();
			String result = data == null ? null : data.getStringExtra("pay_result");
			if ("SUCCESS".equals(result)) {
				Toast.makeText(activity, "充值成功", Toast.LENGTH_SHORT).show();
				activity.finish();
			} else if ("FAILED".equals(result)) {
				Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
