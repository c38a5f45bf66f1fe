/*
 * Checks the courier's route list. route() posts a route through request 8 with end area 西门 and
 * TakeOrderJobTest.LATER for both times. open() reaches ActivityWodeRoadList from the profile tab
 * and waits for rows, and tapCancel() taps a row's cancel button and confirms the dialog. One test
 * cancels a route and sees it gone, also after reopening. The other checks that a non-courier
 * cannot open the list, and that cancelling a route already removed on the server keeps the row
 * and shows the server's message.
 */
package com.mivalio.xuechuang;

import android.content.Intent;

import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MyRoutesJobTest extends AppTest {
	static void route(String from) throws InterruptedException {
		RequestParams p = auth();
		p.put("StartArea", from);
		p.put("EndArea", "西门");
		p.put("StartTime", TakeOrderJobTest.LATER);
		p.put("EndTime", TakeOrderJobTest.LATER);
		send(8, p);
	}

	static ActivityWodeRoadList open() throws InterruptedException {
		TabWode tab = Robolectric.buildActivity(TabWode.class).setup().get();
		tab.findViewById(R.id.lyt5).performClick();
		Intent i = shadowOf(tab).getNextStartedActivity();
		assertEquals(ActivityWodeRoadList.class.getName(), i.getComponent().getClassName());
		ActivityWodeRoadList a = Robolectric.buildActivity(ActivityWodeRoadList.class, i).setup().get();
		// Callers must have posted a route first, because this waits for a non-empty list.
		waitFor(() -> !a.arrayMProduct.isEmpty());
		return a;
	}

	static void tapCancel(ActivityWodeRoadList a, int row) {
		// Passing the real list as parent builds a row whose tvOK carries the cancel action for
		// that position.
		a.adapter.getView(row, null, a.lvActual).findViewById(R.id.tvOK).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_tvOK).performClick();
	}

	@Test
	public void courierListsAndCancelsARoute() throws Exception {
		courier("13830000001");
		route("南门");
		route("图书馆");
		ActivityWodeRoadList a = open();
		assertEquals(2, a.arrayMProduct.size());
		// The newest route comes first: 图书馆, posted second, sits at index 0.
		assertEquals("图书馆", a.arrayMProduct.get(0).getStartArea());
		tapCancel(a, 0);
		waitFor(() -> a.arrayMProduct.size() == 1);
		assertEquals("南门", a.arrayMProduct.get(0).getStartArea());
		// Reopening the screen reloads from the server, which must now hold one route.
		assertEquals(1, open().arrayMProduct.size());
	}

	@Test
	public void nonCourierIsRefusedAndACancelledRouteShowsTheServerMessage() throws Exception {
		login("13830000011");
		TabWode tab = Robolectric.buildActivity(TabWode.class).setup().get();
		tab.findViewById(R.id.lyt5).performClick();
		assertEquals("您现在还不是飞毛腿，请先注册。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(tab).getNextStartedActivity());

		courier("13830000012");
		route("操场");
		ActivityWodeRoadList a = open();
		RequestParams p = auth();
		p.put("PathId", a.arrayMProduct.get(0).getPathId());
		// Request 30 removes the route outside the app. The cancel tapped next therefore reaches a
		// route the server no longer has.
		send(30, p);
		tapCancel(a, 0);
		waitFor(() -> "行程不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, a.arrayMProduct.size());
	}
}
