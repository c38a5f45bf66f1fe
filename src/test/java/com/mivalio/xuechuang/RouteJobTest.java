/*
 * Covers publishing and browsing routes through ActivityBangShaoDaiMain, which is reached from the
 * TabFeiMaoTui tab. openFromMain taps the tab's icon and then one of the main screen's two rows.
 * It returns the screen that row started, or the main screen itself when no screen is expected.
 * Publishing is checked for a courier, for a plain user who must be refused, and against the
 * form's place and time rules. The list is checked for its row contents, the dial action and
 * loading a second page after ten items.
 */
package com.mivalio.xuechuang;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.mivalio.xuechuang.BuyOrderJobTest.pickPlace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RouteJobTest extends AppTest {
	/** A courier approved by staff, logged in through the app's own Login request. */
	/** Opens 帮捎带 from the 飞毛腿 tab and taps one of its two rows. */
	static Activity openFromMain(int row, Class<? extends Activity> expected) {
		// The main screen is built from the intent the tab started, so it receives whatever extras
		// the tab set.
		TabFeiMaoTui tab = Robolectric.buildActivity(TabFeiMaoTui.class).setup().get();
		tab.findViewById(R.id.ivBangShaoDai).performClick();
		ActivityBangShaoDaiMain main = Robolectric.buildActivity(ActivityBangShaoDaiMain.class,
				shadowOf(tab).getNextStartedActivity()).setup().get();
		main.findViewById(row).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		// A null class means the row must start nothing, which is the case for a user who is not a
		// courier.
		if (expected == null) {
			assertNull(i);
			return main;
		}
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(expected, i).setup().get();
	}

	static void pickTime(ActivityBangShaoDaiFabu fabu, int row, int yearsAhead) {
		// Opens the time dialog for the given row and moves its year wheel np1 by yearsAhead
		// before confirming, so a negative value moves the time into the past.
		fabu.findViewById(row).performClick();
		fabu.dlg.np1.setValue(fabu.dlg.np1.getValue() + yearsAhead);
		fabu.dlg.findViewById(R.id.btn_ok_alert).performClick();
	}

	@Test
	public void courierPublishesARouteAndAnotherUserFindsAndCallsIt() throws Exception {
		courier("13700000401");
		ActivityBangShaoDaiFabu fabu = (ActivityBangShaoDaiFabu) openFromMain(R.id.lyt1, ActivityBangShaoDaiFabu.class);
		// pickPlace is shared with BuyOrderJobTest, and each area reads back with " 3号楼" appended,
		// as the list check below shows.
		pickPlace(fabu, R.id.lytFrom, 301, "东门");
		pickPlace(fabu, R.id.lytTo, 302, "火车站");
		pickTime(fabu, R.id.lytTime2, 1);
		fabu.findViewById(R.id.tvMethod).performClick();
		// The payment dialog's second option is shown as 微信支付 and stored as pay method "2".
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_option2).performClick();
		assertEquals("微信支付", text(fabu, R.id.tvMethod));
		((SeekBar) fabu.findViewById(R.id.moneySeek)).setProgress(8);
		fabu.findViewById(R.id.tvOK).performClick();
		waitFor(fabu::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		login("13700000402");
		ActivityBangShaoDaiList list = (ActivityBangShaoDaiList) openFromMain(R.id.lyt2, ActivityBangShaoDaiList.class);
		waitFor(() -> !list.arrayMProduct.isEmpty());
		// The first row joins the start area, end area, publisher's phone, price, pay method and
		// the arrival time chosen on the form.
		assertEquals("东门 3号楼 火车站 3号楼 13700000401 8 2 " + fabu.strTime2, String.join(" ",
				list.arrayMProduct.get(0).getStartArea(), list.arrayMProduct.get(0).getEndArea(),
				list.arrayMProduct.get(0).getUserMobile(), list.arrayMProduct.get(0).getTransePrice(),
				list.arrayMProduct.get(0).getPayMethod(), list.arrayMProduct.get(0).getEndTime()));
		// The adapter's first row view is built directly, and its button must start an ACTION_DIAL
		// intent to the publisher's number.
		list.adapter.getView(0, null, list.lvActual).findViewById(R.id.tvOK).performClick();
		Intent dial = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13700000401", dial.getDataString());
	}

	@Test
	public void onlyCouriersPublishAndTheFormChecksPlacesAndTimes() throws Exception {
		login("13700000403");
		// A non-courier tapping lyt1 stays on the main screen with a toast, and a form opened
		// directly is still refused on submit.
		openFromMain(R.id.lyt1, null);
		assertEquals("您现在还不是飞毛腿，请先注册。", ShadowToast.getTextOfLatestToast());
		ActivityBangShaoDaiFabu notYet = Robolectric.buildActivity(ActivityBangShaoDaiFabu.class).setup().get();
		pickPlace(notYet, R.id.lytFrom, 301, "东门");
		pickPlace(notYet, R.id.lytTo, 302, "西门");
		// The toasts are reset so that the assertion below sees the submit's toast and not the
		// earlier one.
		ShadowToast.reset();
		notYet.findViewById(R.id.tvOK).performClick();
		assertEquals("您现在还不是飞毛腿，请先注册。", ShadowToast.getTextOfLatestToast());

		courier("13700000404");
		ActivityBangShaoDaiFabu fabu = (ActivityBangShaoDaiFabu) openFromMain(R.id.lyt1, ActivityBangShaoDaiFabu.class);
		fabu.findViewById(R.id.tvOK).performClick();
		assertEquals("请输入出发地地址", ShadowToast.getTextOfLatestToast());
		pickPlace(fabu, R.id.lytFrom, 301, "东门");
		fabu.findViewById(R.id.tvOK).performClick();
		assertEquals("请输入目的地地址", ShadowToast.getTextOfLatestToast());
		// Both times are saved so that the check below can show that refused picks leave the
		// fields unchanged.
		String start = text(fabu, R.id.tvTime1), end = text(fabu, R.id.tvTime2);
		// A start time one year back is refused as being in the past, and an arrival time one year
		// back is refused as being earlier than the start.
		pickTime(fabu, R.id.lytTime1, -1);
		assertEquals("不能选择现在以前的日期!", ShadowToast.getTextOfLatestToast());
		pickTime(fabu, R.id.lytTime2, -1);
		assertEquals("出发时间不能晚于到达时间", ShadowToast.getTextOfLatestToast());
		assertEquals(start + end, text(fabu, R.id.tvTime1) + text(fabu, R.id.tvTime2));
		pickPlace(fabu, R.id.lytTo, 302, "西门");
		pickTime(fabu, R.id.lytTime2, 1);
		// Moving the arrival one year ahead and then the start two years ahead leaves the start
		// after the arrival. The submit refuses this with the same message and keeps the screen
		// open.
		pickTime(fabu, R.id.lytTime1, 2);
		assertEquals("出发时间不能晚于到达时间", toastOf(fabu, R.id.tvOK));
		assertFalse(fabu.isFinishing());
	}

	@Test
	public void pullingUpTheRouteListLoadsTheNextPage() throws Exception {
		courier("13700000405");
		// Eleven routes are sent straight to the server with request 8, one more than the first
		// page holds. Each has its own start area and a far-future end time.
		for (int k = 0; k < 11; k++) {
			RequestParams p = auth();
			p.put("StartArea", "东门" + k);
			p.put("EndArea", "西门");
			p.put("EndTime", "2999-01-01 00:00");
			send(8, p);
		}
		login("13700000406");
		ActivityBangShaoDaiList list = (ActivityBangShaoDaiList) openFromMain(R.id.lyt2, ActivityBangShaoDaiList.class);
		waitFor(() -> !list.arrayMProduct.isEmpty());
		// The first load holds ten routes. Pulling up from the end of the list fetches more and
		// leaves page_no at 1.
		assertEquals(10, list.arrayMProduct.size());
		pullUp(list.lvBase);
		waitFor(() -> list.arrayMProduct.size() > 10);
		assertEquals(1, list.page_no);
	}

	/** The user drags the list up from its end and lets go. */}
