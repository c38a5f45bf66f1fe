package com.welsalia.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mivalio.xuechuang.ActivityChongJon;
import com.welsalia.plugin.activity.MainActivity;
import com.welsalia.plugin.activity.PayResultActivity;
import com.welsalia.plugin.activity.WelsaliaChannelActivity;
import com.welsalia.plugin.activity.WelsaliaPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.selrivo.yinlianzhifu.YinLianPayClass;

import server.BankCardBilling;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bank-card recharge through the plugin and the stand-in billing server, which leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BankCardPaymentTest {
	private StandInServer server;
	private ActivityChongJon chongJon;
	/**
	 * Kept from payScreen so the first test can return the plugin's result to ChongJon under the
	 * original request.
	 */
	private IntentForResult request;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		// calls is static and outlives a test, so it is emptied before each one.
		BankCardBilling.calls.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void bankCardPaymentEndsUnpaidAndChongJonShowsFailure() throws Exception {
		WelsaliaPayActivity pay = payScreen();
		fill(pay, "\u94f6\u884c\u5361\u53f7", "6222020200112233445");
		fill(pay, "\u6301\u5361\u4eba\u59d3\u540d", "\u5f20\u4e09");
		fill(pay, "\u8eab\u4efd\u8bc1\u53f7", "110101199001011234");
		fill(pay, "\u624b\u673a\u53f7", "13800138000");
		pay.findViewById(100003).performClick();
		waitFor(() -> BankCardBilling.sms.containsKey("13800138000") && hasText(dialogView(), "\u5df2\u53d1\u9001"));
		fill(pay, "\u77ed\u4fe1\u9a8c\u8bc1\u7801", BankCardBilling.sms.get("13800138000"));
		touchPay(pay);
		PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, next(pay)).setup().get();
		assertTrue(hasText(result.getWindow().getDecorView(), "\u652f\u4ed8\u5931\u8d25"));
		result.findViewById(200001).performClick();
		assertTrue(result.isFinishing());
		Intent data = shadowOf(result).getResultIntent();
		assertEquals("FAILED", data.getStringExtra("pay_result"));
		// Robolectric does not deliver activity results by itself. This hands the result screen's
		// code and data to ChongJon, and idle lets ChongJon show its toast.
		shadowOf(chongJon).receiveResult(request.intent, shadowOf(result).getResultCode(), data);
		idle();
		assertEquals("\u652f\u4ed8\u5931\u8d25", ShadowToast.getTextOfLatestToast());
		// Equality with the whole list also means no request was made twice or out of this order.
		assertEquals(Arrays.asList("mobile_pay_channel", "mobile_pay_getSign", "mobile_pay_getgateway_channels",
				"mobile_pay_plus", "mobile_pay_verify"), BankCardBilling.calls);
	}

	@Test
	public void emptySmsCodeShowsPromptAndSendsNothing() throws Exception {
		WelsaliaPayActivity pay = payScreen();
		touchPay(pay);
		// Nothing happens that could be waited for, so the looper is idled 20 times with 10 ms
		// pauses before checking that only the prompt appeared.
		for (int i = 0; i < 20; i++, Thread.sleep(10)) idle();
		assertTrue(hasText(dialogView(), "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u77ed\u4fe1\u9a8c\u8bc1\u7801"));
		// With no code typed in, the verify call must not be sent and no result screen may start.
		assertFalse(BankCardBilling.calls.contains("mobile_pay_verify"));
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	/** ActivityChongJon's bank-card payment up to the plugin's pay screen with its order loaded. */
	private WelsaliaPayActivity payScreen() throws Exception {
		chongJon = Robolectric.buildActivity(ActivityChongJon.class).setup().get();
		// Paying for order T20240001 with amount 50 starts the channel activity for a result.
		new YinLianPayClass(chongJon, "T20240001", "50").pay();
		request = shadowOf(chongJon).getNextStartedActivityForResult();
		// The started activity is recorded in both of Robolectric's lists; this takes it off the
		// plain list as well.
		shadowOf(chongJon).getNextStartedActivity(); // the same start, listed once more
		assertEquals(WelsaliaChannelActivity.class.getName(), request.intent.getComponent().getClassName());
		Activity channel = Robolectric.buildActivity(WelsaliaChannelActivity.class, request.intent).setup().get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next(channel)).setup().get();
		find(main.getWindow().getDecorView(), "\u94f6\u884c\u5361\u5feb\u6377\u652f\u4ed8").performClick();
		WelsaliaPayActivity pay = Robolectric.buildActivity(WelsaliaPayActivity.class, next(main)).setup().get();
		// The pay screen is ready once the gateway channel call has run and the text it loads is
		// visible.
		waitFor(() -> BankCardBilling.calls.contains("mobile_pay_getgateway_channels") && hasText(pay.getWindow().getDecorView(), "\u7f51\u94f6\u652f\u4ed8"));
		CheckBox agree = (CheckBox) find(pay.getWindow().getDecorView(), "\u540c\u610f");
		// The agreement box is found by its label and ticked, so the tests start from an agreed
		// screen.
		agree.setChecked(true);
		return pay;
	}

	private static void touchPay(Activity pay) {
		View button = find(pay.getWindow().getDecorView(), "\u786e\u8ba4\u652f\u4ed8");
		long t = SystemClock.uptimeMillis();
		// Down and up go at the same instant and point to the view found by its label.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static Intent next(Activity a) throws Exception {
		Intent[] next = new Intent[1];
		// The one-slot array lets the lambda keep the intent that ended the wait.
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		// The condition is tested before any idling, so one that already holds returns at once.
		// Otherwise the looper is idled every 10 ms until 15 seconds have passed, and then the
		// test fails with "timed out".
		for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View dialogView() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Gives null when no dialog exists or the latest one is dismissed, and hasText then
		// answers false.
		return d == null || !d.isShowing() ? null : d.getWindow().getDecorView();
	}

	/**
	 * The first view whose text or hint contains the hint must be the EditText. A label with the
	 * same words earlier in the tree would make the cast fail.
	 */
	private static void fill(Activity a, String hint, String text) {
		((EditText) find(a.getWindow().getDecorView(), hint)).setText(text);
	}

	private static boolean hasText(View v, String text) {
		return v != null && find(v, text) != null;
	}

	/** The first view showing text (or a hint) containing the given string. */
	private static View find(View v, String text) {
		// Matching is by substring. Parents are checked before children, depth first, and the
		// first match wins.
		if (v instanceof TextView && (((TextView) v).getText().toString().contains(text)
				|| (((TextView) v).getHint() != null && ((TextView) v).getHint().toString().contains(text))))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}
}
