/*
 * Exercises the ActivityBangWoSong order form, which is opened from the TabFeiMaoTui tab. One case
 * fills every field and checks the order that comes back through BuyOrderJobTest.myOpenOrders. The
 * other case walks through the form's checks in the order the form makes them, then ends with a
 * request the server refuses. open logs in first, so each form starts for the user it names.
 */
package com.mivalio.xuechuang;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.selrivo.items.ItemJiedan;

import static com.mivalio.xuechuang.BuyOrderJobTest.pickPlace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SendOrderJobTest extends AppTest {
	/** Logs in and opens 帮我送 from the 飞毛腿 tab. */
	static ActivityBangWoSong open(String phone) throws InterruptedException {
		login(phone);
		TabFeiMaoTui tab = Robolectric.buildActivity(TabFeiMaoTui.class).setup().get();
		tab.findViewById(R.id.ivBangWoSong).performClick();
		Intent i = shadowOf(tab).getNextStartedActivity();
		assertEquals(ActivityBangWoSong.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(ActivityBangWoSong.class, i).setup().get();
	}

	@Test
	public void postsASendOrderWithBothAddressesDeadlineAndPayMethod() throws Exception {
		ActivityBangWoSong send = open("13700000301");
		type(send, R.id.etTitle, "书包");
		type(send, R.id.etWeight, "3");
		send.findViewById(R.id.lytTime).performClick();
		// The deadline's year wheel is moved one ahead. The text shown must equal the five wheels
		// formatted as year-month-day hour:minute, so wheels 1, 2, 3, 4 and 5 would read
		// "0001-02-03 04:05".
		send.dlg.np1.setValue(send.dlg.np1.getValue() + 1);
		send.dlg.findViewById(R.id.btn_ok_alert).performClick();
		String deadline = text(send, R.id.tvTime);
		assertEquals(String.format("%04d-%02d-%02d %02d:%02d", send.dlg.np1.getValue(), send.dlg.np2.getValue(),
				send.dlg.np3.getValue(), send.dlg.np4.getValue(), send.dlg.np5.getValue()), deadline);
		pickPlace(send, R.id.lytFrom, 301, "东门");
		pickPlace(send, R.id.lytTo, 302, "北区食堂");
		type(send, R.id.etSenderPhone, "13800000011");
		type(send, R.id.etReceiverPhone, "13800000012");
		send.findViewById(R.id.tvMethod).performClick();
		// The third option is shown as 电子钱包 and stored as pay method "3".
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_option3).performClick();
		assertEquals("电子钱包", text(send, R.id.tvMethod));

		send.findViewById(R.id.tvOK).performClick();
		waitFor(send::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		ItemJiedan o = BuyOrderJobTest.myOpenOrders();
		// The stored order lists the fields in this order, and the last one, IsHelpMe, is "1" for
		// orders from this form.
		assertEquals("书包 3 " + deadline + " 东门 3号楼 北区食堂 3号楼 13800000011 13800000012 3 1",
				String.join(" ", o.getObjName(), o.getObjCount(), o.getDispatchTime(), o.getSenderArea(),
						o.getRecieverArea(), o.getSenderMobile(), o.getRecieverMobile(), o.getPayMethod(), o.getIsHelpMe()));
	}

	@Test
	public void termsAgreementAndChecksInOrderThenServerRefusalKeepsTheForm() throws Exception {
		ActivityBangWoSong send = open("13700000302");
		// The terms link opens ActivityProtocol with the int extra type set to 2.
		send.findViewById(R.id.tvRule).performClick();
		Intent terms = shadowOf(send).getNextStartedActivity();
		assertEquals(ActivityProtocol.class.getName(), terms.getComponent().getClassName());
		assertEquals(2, terms.getIntExtra("type", 0));
		// Unticking the agreement blocks the submit before any other check runs, and it is ticked
		// again so that the loop below reaches the field checks.
		send.findViewById(R.id.ivCheck).performClick();
		send.findViewById(R.id.tvOK).performClick();
		assertEquals("请先同意并接受《平台使用协议》", ShadowToast.getTextOfLatestToast());
		send.findViewById(R.id.ivCheck).performClick();

		// A count of 0 and a ten-digit sender phone are set up front, so the count and phone
		// checks fail when their turn comes.
		type(send, R.id.etWeight, "0");
		type(send, R.id.etSenderPhone, "1380000002");
		String[] toasts = { "请输入物品名称", "请输入物品数量", "请输入发货地地址", "请输入收货地地址", "请正确输入发货人的手机号",
				"请正确输入收货人的手机号", "收货人手机号和发货人的一样，请重新输入！" };
		// Each pass submits, expects the next message and then corrects only the field that
		// failed, so the array's order is the order in which the form checks. Step 5 makes the
		// receiver equal to the sender to trigger the last message.
		for (int k = 0; k < toasts.length; k++) {
			send.findViewById(R.id.tvOK).performClick();
			assertEquals(toasts[k], ShadowToast.getTextOfLatestToast());
			if (k == 0) type(send, R.id.etTitle, "钥匙");
			if (k == 1) type(send, R.id.etWeight, "1");
			if (k == 2) pickPlace(send, R.id.lytFrom, 301, "东门");
			if (k == 3) pickPlace(send, R.id.lytTo, 302, "西门");
			if (k == 4) type(send, R.id.etSenderPhone, "13800000021");
			if (k == 5) type(send, R.id.etReceiverPhone, "13800000021");
		}
		// A fractional count is refused in the same way as a missing one.
		type(send, R.id.etWeight, "1.5");
		assertEquals("请输入物品数量", toastOf(send, R.id.tvOK));
		type(send, R.id.etWeight, "1");
		type(send, R.id.etReceiverPhone, "13800000022");
		// A token the server refuses makes the submit show the session-expired message, and the
		// form stays open.
		app().user.setUserToken("expired");
		send.findViewById(R.id.tvOK).performClick();
		waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(send.isFinishing());
	}
}
