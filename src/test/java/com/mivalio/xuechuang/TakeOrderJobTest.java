/*
 * Exercises the courier's order list, ActivityJiedanList. post and accept send requests as the
 * current user, and the tests switch users with AppTest's login and courier between steps.
 * openList reaches the list through TabFeiMaoTui's button and waits for its first page. tapAccept
 * presses a row's accept button the way a user would. The first test pages, opens both kinds of
 * detail and accepts an order. The second test covers a non-courier and an order that someone else
 * has already taken.
 */
package com.mivalio.xuechuang;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.star.dlg.TransQuestionDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class TakeOrderJobTest extends AppTest {
	/**
	 * One day ahead (86400000 ms), formatted to the minute, and shared as the dispatch time of
	 * every posted order.
	 */
	static final String LATER = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + 86400000L));

	/**
	 * Posts an order as the logged-in user through the app's own connection (6 SetHelpMeInfo, 7 SetBuyInfo), with
	 * the keys that its screen sends: the buy screen sends no SenderArea and only one phone, as SenderMobile.
	 */
	static void post(int type, String name) throws InterruptedException {
		RequestParams p = auth();
		// Key/value pairs, read two at a time. The receiver area ends with the order name, so
		// post(6, "书包") sends "北区书包", which the detail test later reads back.
		String[] kv = { "ObjName", name, "ObjCount", "1", "DispatchTime", LATER, "SenderArea", "东门", "RecieverArea",
				"北区" + name, "SenderMobile", "13899990000", "RecieverMobile", "13899990001", "TransePrice", "5",
				"PayMethod", "0", "Remark", "快" };
		// Type 6 sends every pair. Type 7 drops SenderArea and RecieverMobile, so a buy order
		// carries only SenderMobile 13899990000.
		for (int i = 0; i < kv.length; i += 2)
			if (type == 6 || !kv[i].equals("SenderArea") && !kv[i].equals("RecieverMobile")) p.put(kv[i], kv[i + 1]);
		send(type, p);
	}

	static void accept(String productId) throws InterruptedException {
		RequestParams p = auth();
		p.put("ProductId", productId);
		// Request 11 takes the order as whoever is logged in now, without going through the list
		// screen.
		send(11, p);
	}

	static ActivityJiedanList openList() throws InterruptedException {
		TabFeiMaoTui tab = Robolectric.buildActivity(TabFeiMaoTui.class).setup().get();
		tab.findViewById(R.id.ivJieDan).performClick();
		Intent i = shadowOf(tab).getNextStartedActivity();
		assertEquals(ActivityJiedanList.class.getName(), i.getComponent().getClassName());
		ActivityJiedanList list = Robolectric.buildActivity(ActivityJiedanList.class, i).setup().get();
		// The list fills asynchronously, so this waits until at least one order has arrived.
		waitFor(() -> !list.arrayMProduct.isEmpty());
		return list;
	}

	static void tapAccept(ActivityJiedanList list, int row) {
		// The row is built fresh through the adapter, with no recycled view, and its tvOK button
		// is clicked.
		list.adapter.getView(row, null, list.lvActual).findViewById(R.id.tvOK).performClick();
	}

	@Test
	public void courierPagesTheListOpensBothDetailsAndAcceptsAnOrder() throws Exception {
		login("13810000001");
		post(6, "书包");
		for (int i = 0; i < 10; i++) post(7, "水" + i);
		courier("13810000002");
		ActivityJiedanList list = openList();
		// Eleven orders were posted but the first page holds ten; the newest come first.
		assertEquals(10, list.arrayMProduct.size());
		// AppTest's refused expects this first pull-up to be turned away, so page_no is still 0
		// afterwards.
		refused(() -> pullUp(list.lvBase));
		assertEquals(0, list.page_no);
		pullUp(list.lvBase);
		waitFor(() -> list.arrayMProduct.size() == 11);
		// The eleventh row is the help-me order, which was posted first and so sorts last.
		assertEquals("1", list.arrayMProduct.get(10).getIsHelpMe());

		// List positions run one past the array index, since position 1 opens 水9 at index 0;
		// position 11 is therefore index 10, the help-me order.
		list.lvActual.performItemClick(null, 11, 11);
		Intent song = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivityBangWoSongDetail.class.getName(), song.getComponent().getClassName());
		ActivityBangWoSongDetail sd = Robolectric.buildActivity(ActivityBangWoSongDetail.class, song).setup().get();
		TextView from = sd.findViewById(R.id.tvFrom);
		waitFor(() -> from.getText().length() > 0);
		assertEquals("东门", from.getText().toString());
		assertEquals("北区书包", ((TextView) sd.findViewById(R.id.tvTo)).getText().toString());
		// A help-me order's detail shows both areas and the receiver phone that only type 6 sends.
		assertEquals("13899990001", ((TextView) sd.findViewById(R.id.tvReceiverPhone)).getText().toString());

		list.lvActual.performItemClick(null, 1, 1);
		Intent mai = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivityBangWoMaiDetail.class.getName(), mai.getComponent().getClassName());
		ActivityBangWoMaiDetail md = Robolectric.buildActivity(ActivityBangWoMaiDetail.class, mai).setup().get();
		TextView name = md.findViewById(R.id.tvName);
		waitFor(() -> name.getText().length() > 0);
		assertEquals("水9", name.getText().toString());
		// PayMethod "0" is shown as 现付. The single phone that the buy order sends appears as
		// tvPhone.
		assertEquals("现付", ((TextView) md.findViewById(R.id.tvMethod)).getText().toString());
		assertEquals("13899990000", ((TextView) md.findViewById(R.id.tvPhone)).getText().toString());

		String id = list.arrayMProduct.get(0).getProductId();
		tapAccept(list, 0);
		// The confirm dialog is the latest one shown; its OK sends the accept request.
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_tvOK).performClick();
		// After the accept the list reloads with one order fewer, 11 minus 1.
		waitFor(() -> list.arrayMProduct.size() == 10);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("接单成功！请尽快联系发单人！", ((TextView) done.findViewById(R.id.tvContent)).getText().toString());
		assertNotEquals(id, list.arrayMProduct.get(0).getProductId());
		// Accepting makes the server issue an SMS code to the poster's sender phone.
		assertNotNull(server.lastSmsCode("13899990000"));
	}

	@Test
	public void acceptIsRefusedToNonCouriersAndForATakenOrder() throws Exception {
		login("13810000011");
		post(7, "笔");
		login("13810000012");
		ActivityJiedanList list = openList();
		tapAccept(list, 0);
		// A non-courier gets this toast. The next line checks that no dialog other than a
		// TransQuestionDialog has been shown.
		assertEquals("您现在还不是飞毛腿，请先注册。", ShadowToast.getTextOfLatestToast());
		for (Dialog d : ShadowDialog.getShownDialogs()) assertEquals(TransQuestionDialog.class, d.getClass());

		courier("13810000013");
		// Another courier takes the order through the server, so the row the list still shows is
		// now stale.
		accept(list.arrayMProduct.get(0).getProductId());
		courier("13810000014");
		tapAccept(list, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_tvOK).performClick();
		waitFor(() -> "该订单已被接走".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the list still holds its one row.
		assertEquals(1, list.arrayMProduct.size());
	}
}
