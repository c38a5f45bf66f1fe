/*
 * Covers the parcel tab on a 2000dp-tall screen. Parcels placed on the test server appear counted
 * on two pages. tab() waits until both counts are filled, tap() clicks a row button found by its
 * tag and waits for the next dialog that has an OK button, and ok() confirms and waits for a given
 * toast. The tests cover a free pickup followed by deleting its record, fee-bearing pickups that
 * offer a recharge while the balance is short, and the view after logging out and in as the
 * parcels' other party.
 */
package com.mivalio.xuechuang;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class ParcelsJobTest extends AppTest {
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The parcels tab once both pages have their counts. */
	static ActivityController<TabKuaiDiGe> tab() throws InterruptedException {
		ActivityController<TabKuaiDiGe> c = Robolectric.buildActivity(TabKuaiDiGe.class).setup();
		View root = c.get().getWindow().getDecorView();
		waitFor(() -> !text(root, R.id.tvCount1).isEmpty() && !text(root, R.id.tvCount2).isEmpty());
		return c;
	}

	/** Taps the row button with this tag and returns the dialog that follows (after a balance read, if any). */
	static Dialog tap(View root, String tag) throws InterruptedException {
		// Remembering the previous dialog stops the wait from matching it again. Requiring
		// dlg_tvOK skips any other dialog shown on the way, such as during a balance read.
		Dialog before = ShadowDialog.getLatestDialog();
		root.findViewWithTag(tag).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_tvOK) != null);
		return ShadowDialog.getLatestDialog();
	}

	static void ok(Dialog d, String toast) throws InterruptedException {
		// Resetting first means an identical toast from an earlier step cannot satisfy the wait.
		ShadowToast.reset();
		d.findViewById(R.id.dlg_tvOK).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void userPicksAFreeParcelThenDeletesTheRecord() throws Exception {
		login("13710000001");
		server.putParcel("13710000001", "13910000001", "1", "SF0001", "A区", "A-03", 2, true);
		ActivityController<TabKuaiDiGe> c = tab();
		View root = c.get().getWindow().getDecorView();
		assertEquals("未取快件", text(root, R.id.tv1));
		assertEquals("已取快件", text(root, R.id.tv2));
		assertEquals("1", text(root, R.id.tvCount1));
		assertEquals("0", text(root, R.id.tvCount2));

		Dialog d = tap(root, "qujian_0");
		assertEquals("打开箱门A-03，请确保您在箱子前操作此步骤。", text(d.getWindow().getDecorView(), R.id.tvContent));
		ok(d, "箱门A-03已打开，请取件");

		// Pause and resume reload the counts: the picked parcel moves from the first count to the
		// second.
		c.pause().resume();
		waitFor(() -> text(root, R.id.tvCount2).equals("1"));
		assertEquals("0", text(root, R.id.tvCount1));
		// A recreated tab must load the same counts again before the delete on the second page.
		View again = c.recreate().get().getWindow().getDecorView();
		waitFor(() -> text(again, R.id.tvCount1).equals("0") && text(again, R.id.tvCount2).equals("1"));
		again.findViewById(R.id.tvTab2).performClick();
		d = tap(again, "delete_0");
		assertEquals("您确定要删除快递(SF0001)吗？", text(d.getWindow().getDecorView(), R.id.tvContent));
		ok(d, "删除成功！");
		assertEquals("0", text(again, R.id.tvCount2));
		// Once the record is deleted, no view carries the tag delete_0 any more.
		assertEquals(null, again.findViewWithTag("delete_0"));
	}

	@Test
	public void paidParcelChargesWholeDaysAndOffersRechargeWhenShort() throws Exception {
		login("13710000002");
		server.putParcel("13710000002", "13910000001", "4", "ST0002", "A区", "A-11", 50, false);
		server.putParcel("13710000002", "13910000001", "6", "ZT0003", "B区", "B-07", 23, false);
		server.setBalance("13710000002", "1.5");
		TabKuaiDiGe tab = tab().get();
		View root = tab.getWindow().getDecorView();

		Dialog d = tap(root, "qujian_0");
		// After 50 hours the dialog asks for a fee of 2. With a balance of 1.5 the OK button
		// becomes the recharge button and opens ActivityChongJon instead of the box.
		assertEquals("打开箱门A-11，请确保您在箱子前操作此步骤。\r\n您的快件已保存了50小时，请支付2元费用 。",
				text(d.getWindow().getDecorView(), R.id.tvContent));
		assertEquals("账号充值", text(d.getWindow().getDecorView(), R.id.dlg_tvOK));
		d.findViewById(R.id.dlg_tvOK).performClick();
		assertEquals(ActivityChongJon.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());

		d = tap(root, "qujian_1");
		// At 23 hours the second parcel gets no fee line and opens directly.
		assertEquals("打开箱门B-07，请确保您在箱子前操作此步骤。\r\n", text(d.getWindow().getDecorView(), R.id.tvContent));
		ok(d, "箱门B-07已打开，请取件");

		// With the balance raised to 2, the fee is covered, so the same parcel shows the plain
		// confirm button and its box opens.
		server.setBalance("13710000002", "2");
		d = tap(root, "qujian_0");
		assertEquals("确定", text(d.getWindow().getDecorView(), R.id.dlg_tvOK));
		ok(d, "箱门A-11已打开，请取件");
	}

	@Test
	public void courierViewAfterANewLogin() throws Exception {
		login("13710000003");
		server.addUser("13910000003", "secret");
		server.setUserType("13910000003", "9");
		server.putParcel("13710000003", "13910000003", "1", "SF0004", "A区", "A-01", 30, true);
		server.putParcel("13710000003", "13910000003", "1", "SF0005", "A区", "A-02", 3, false);
		// Both parcels are counted on the first page for the receiving user.
		View root = tab().get().getWindow().getDecorView();
		assertEquals("我的快件", text(root, R.id.tvTitle));
		assertEquals("2", text(root, R.id.tvCount1));

		// Logging out from settings and in as 13910000003 must relabel the tab that is already
		// open, without rebuilding it.
		Robolectric.buildActivity(ActivitySettings.class).setup().get().findViewById(R.id.tvLogout).performClick();
		ActivityDenglu login = Robolectric.buildActivity(ActivityDenglu.class).setup().get();
		((EditText) login.findViewById(R.id.etAccount)).setText("13910000003");
		((EditText) login.findViewById(R.id.etPassword)).setText("secret");
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(login::isFinishing);
		assertEquals("已投快递", text(root, R.id.tvTitle));
		assertEquals("超时快件", text(root, R.id.tv1));
		assertEquals("未取快件", text(root, R.id.tv2));
		// The counts reload for the new account: 1 on the first page and 2 on the second. The
		// footer is shown in this view.
		waitFor(() -> text(root, R.id.tvCount1).equals("1") && text(root, R.id.tvCount2).equals("2"));
		assertEquals(View.VISIBLE, root.findViewById(R.id.incFooter).getVisibility());
	}
}
