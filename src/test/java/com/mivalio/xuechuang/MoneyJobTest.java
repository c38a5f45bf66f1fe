/*
 * Follows the balance screen into recharge. A balance set on the server shows with two decimals on
 * both screens. A recharge of 20 reaches a payment result that reports failure and leaves the
 * screen open. A second recharge screen built from the same intent still shows the unchanged
 * balance. The other test checks that blank, whitespace and zero amounts are all refused with the
 * same toast.
 */
package com.mivalio.xuechuang;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoneyJobTest extends AppTest {
	@Test
	public void balanceThenRechargeThroughAlipayWhichAnswersUnpaid() throws Exception {
		login("13700000051");
		server.setBalance("13700000051", "12.5");
		TabWode wode = Robolectric.buildActivity(TabWode.class).setup().get();
		wode.findViewById(R.id.lyt2).performClick();
		ActivityWodeMoney money = Robolectric.buildActivity(ActivityWodeMoney.class, shadowOf(wode).getNextStartedActivity()).setup().get();
		TextView top = money.findViewById(R.id.tvTopMoney);
		// The server holds 12.5, which the screen shows as 12.50, so the value is formatted to two
		// decimals.
		waitFor(() -> top.getText().toString().equals("12.50"));

		money.findViewById(R.id.tvMoneyIn).performClick();
		Intent next = shadowOf(money).getNextStartedActivity();
		ActivityChongJon chong = Robolectric.buildActivity(ActivityChongJon.class, next).setup().get();
		TextView remain = chong.findViewById(R.id.tvRemainMoney);
		waitFor(() -> remain.getText().toString().equals("12.50"));
		// Only the first payment type is shown on this screen.
		assertEquals(View.GONE, chong.findViewById(R.id.lyt_type2).getVisibility());
		assertEquals(View.GONE, chong.findViewById(R.id.lyt_type3).getVisibility());

		((EditText) chong.findViewById(R.id.etMoney)).setText("20");
		chong.findViewById(R.id.tvOK).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// the stand-in server's trade numbers carry the Kind after the 14 date digits: 1 is a recharge
		assertTrue(app().tradeNo, app().tradeNo.matches("\\d{14}1\\d+"));
		assertTrue(!chong.isFinishing());

		// A second screen is built from the same intent. Its balance must still read 12.50, since
		// the failed payment changed nothing on the server.
		ActivityChongJon again = Robolectric.buildActivity(ActivityChongJon.class, next).setup().get();
		TextView remain2 = again.findViewById(R.id.tvRemainMoney);
		waitFor(() -> remain2.getText().toString().equals("12.50"));
	}

	@Test
	public void anEmptyOrZeroAmountIsRefused() throws Exception {
		login("13700000052");
		ActivityChongJon chong = Robolectric.buildActivity(ActivityChongJon.class).setup().get();
		EditText amount = chong.findViewById(R.id.etMoney);
		for (String s : new String[] { "", " ", "0", "0.00" }) {
			// Resetting the toast each pass makes every assertion see the toast raised by that
			// value, not one left over from the previous pass.
			ShadowToast.reset();
			amount.setText(s);
			chong.findViewById(R.id.tvOK).performClick();
			assertEquals("请输入充值金额.", ShadowToast.getTextOfLatestToast());
		}
	}
}
