/*
 * Tests the order list reached from the profile tab. Its pages sit in a ViewPager, and the left
 * header button switches between the TYPE_FADAN and TYPE_JIEDAN views. page() finds a page's
 * fragment by the tag FragmentPagerAdapter gives it, and rows() and row() unwrap the app's adapter
 * from behind the header wrapper. tapButton() builds a row view and taps its action button, and
 * confirmCode() types a code into the six-box dialog. Orders are posted and accepted through
 * TakeOrderJobTest's helpers, users change through login, courier and signIn, and
 * server.lastSmsCode supplies completion codes.
 */
package com.mivalio.xuechuang;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.star.fragments.FragmentWodeJiedan;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.selrivo.items.ItemJiedan;

import server.StandInServer;

import static com.mivalio.xuechuang.TakeOrderJobTest.accept;
import static com.mivalio.xuechuang.TakeOrderJobTest.post;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyOrdersJobTest extends AppTest {
	static ActivityDingdanList open() {
		TabWode tab = Robolectric.buildActivity(TabWode.class).setup().get();
		tab.findViewById(R.id.lyt4).performClick();
		Intent i = shadowOf(tab).getNextStartedActivity();
		assertEquals(ActivityDingdanList.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(ActivityDingdanList.class, i).setup().get();
	}

	static FragmentWodeJiedan page(ActivityDingdanList a, int pos) {
		// FragmentPagerAdapter tags each fragment as android:switcher:<pager id>:<position>. The
		// lookup gives null until that page has been created.
		return (FragmentWodeJiedan) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerTender + ":" + pos);
	}

	static BaseAdapter rows(FragmentWodeJiedan f) {
		ListView l = ((PullToRefreshListView) f.getView().findViewById(R.id.lvBase)).getRefreshableView();
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter. The wrapped
		// adapter's counts leave out the header and footer rows.
		return (BaseAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
	}

	static ItemJiedan row(FragmentWodeJiedan f, int i) {
		return (ItemJiedan) rows(f).getItem(i);
	}

	/** Taps the tab and lets the pager's scroll run to its end, as the frames a device draws do. */
	static void tab(ActivityDingdanList a, int id) {
		a.findViewById(id).performClick();
		// Idling one second runs the tap's posted work and the pager's smooth scroll. Two
		// computeScroll calls then carry the scroller to its end, so pages that are now off screen
		// can be released, which the null-view check in the paging test waits for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ViewPager pager = a.findViewById(R.id.pagerTender);
		pager.computeScroll();
		pager.computeScroll();
	}

	/** Taps the row's button and returns its label. */
	static String tapButton(FragmentWodeJiedan f, int row) {
		// The row view is built fresh from the adapter, so the tap does not depend on which rows
		// are laid out on screen.
		TextView b = rows(f).getView(row, null, null).findViewById(R.id.tvBtn);
		b.performClick();
		return b.getText().toString();
	}

	/** The logged-in courier accepts the newest open order through the app's own requests. */
	static void acceptNewest() throws InterruptedException {
		RequestParams p = auth();
		p.put("PageNum", "0");
		// Request 9 with PageNum 0 fills app().arrayJiedan with open orders. Its first entry is
		// the one accepted.
		send(9, p);
		accept(app().arrayJiedan.get(0).getProductId());
	}

	static void confirmCode(String code) {
		int[] ids = { R.id.dlg_etPwd1, R.id.dlg_etPwd2, R.id.dlg_etPwd3, R.id.dlg_etPwd4, R.id.dlg_etPwd5, R.id.dlg_etPwd6 };
		// Each character goes into its own box. A code shorter than six leaves the later boxes
		// empty, which the three-digit case relies on.
		for (int i = 0; i < code.length(); i++)
			((EditText) ShadowDialog.getLatestDialog().findViewById(ids[i])).setText(code.substring(i, i + 1));
		ShadowDialog.getLatestDialog().findViewById(R.id.ivConfirm_ok).performClick();
	}

	@Test
	public void posterCancelsAndDeletesCourierCompletesAcrossTheStatusPages() throws Exception {
		login("13820000001");
		post(7, "茶");
		courier("13820000002");
		acceptNewest();
		signIn("13820000001");
		post(7, "伞");
		ActivityDingdanList a = open();
		a.findViewById(R.id.tvTab2).performClick();
		FragmentWodeJiedan going = page(a, 0), cancelled = page(a, 2);
		// Two orders are in progress for the poster: the new 伞 first, then the accepted 茶 carrying
		// the courier's phone.
		waitFor(() -> rows(going).getCount() == 2);
		assertEquals("伞", row(going, 0).getObjName());
		assertEquals("13820000002", row(going, 1).getAccepterMobile());
		// Confirming the cancel moves the row from page 0 to page 2, so page 0 drops to one row
		// and page 2 gains it.
		assertEquals("取消", tapButton(going, 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_tvOK).performClick();
		waitFor(() -> rows(cancelled).getCount() == 1);
		assertEquals(1, rows(going).getCount());
		assertEquals("伞", row(cancelled, 0).getObjName());
		assertEquals("删除", tapButton(cancelled, 0));
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_tvOK).performClick();
		waitFor(() -> rows(cancelled).getCount() == 0);

		signIn("13820000002");
		ActivityDingdanList c = open();
		c.findViewById(R.id.tvTab2).performClick();
		// The header button puts this courier in TYPE_JIEDAN. Here page 0 lists the accepted order
		// and page 1 receives it once completed.
		c.findViewById(R.id.tvHeaderLeft).performClick();
		assertEquals(ActivityDingdanList.TYPE_JIEDAN, c.windowType);
		FragmentWodeJiedan mine = page(c, 0), finished = page(c, 1);
		waitFor(() -> rows(mine).getCount() == 1);
		assertEquals("完成", tapButton(mine, 0));
		// The completion code recorded by the server is typed into the dialog. A correct code
		// moves the order from page 0 to page 1.
		confirmCode(server.lastSmsCode("13899990000"));
		waitFor(() -> rows(finished).getCount() == 1);
		assertEquals(0, rows(mine).getCount());
		assertEquals("茶", row(finished, 0).getObjName());
	}

	@Test
	public void headerGateAndCompletionCodeChecks() throws Exception {
		login("13820000011");
		post(7, "灯");
		ActivityDingdanList a = open();
		// A poster who is not a courier gets the register toast and stays in TYPE_FADAN.
		a.findViewById(R.id.tvHeaderLeft).performClick();
		assertEquals("您现在还不是飞毛腿，请先注册。", ShadowToast.getTextOfLatestToast());
		assertEquals(ActivityDingdanList.TYPE_FADAN, a.windowType);

		courier("13820000012");
		acceptNewest();
		ActivityDingdanList c = open();
		c.findViewById(R.id.tvHeaderLeft).performClick();
		FragmentWodeJiedan mine = page(c, 0);
		waitFor(() -> rows(mine).getCount() == 1);
		tapButton(mine, 0);
		// A three-digit entry is answered by the re-enter toast, and the order stays put.
		confirmCode("123");
		assertEquals("请正确输入确认码 ", ShadowToast.getTextOfLatestToast());
		String real = server.lastSmsCode("13899990000");
		tapButton(mine, 0);
		// Six digits that surely differ from the real code reach the server's wrong-code answer.
		// The row must remain on page 0.
		confirmCode(real.equals("000000") ? "111111" : "000000");
		waitFor(() -> "确认码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows(mine).getCount());
	}

	@Test
	public void switchingToAcceptedAfterPagingShowsOnlyAcceptedOrders() throws Exception {
		login("13820000021");
		post(7, "票");
		courier("13820000022");
		acceptNewest();
		// The courier's own eleven posts fill the starting poster view across two pages: first 10
		// rows, then 11 after a pull-up.
		for (int i = 0; i < 11; i++) post(7, "本" + i);
		ActivityDingdanList c = open();
		FragmentWodeJiedan mine = page(c, 0);
		waitFor(() -> rows(mine).getCount() == 10);
		pullUp((PullToRefreshListView) mine.getView().findViewById(R.id.lvBase));
		waitFor(() -> rows(mine).getCount() == 11);
		// Switching to the accepted view must restart from the first page and show only the one
		// accepted order, not keep the 11 rows already loaded.
		c.findViewById(R.id.tvHeaderLeft).performClick();
		waitFor(() -> rows(mine).getCount() != 11);
		assertEquals(1, rows(mine).getCount());
		assertEquals("票", row(mine, 0).getObjName());
	}

	@Test
	public void aPageThatFailsIsAskedForAgainAndAShownAgainListStartsOver() throws Exception {
		login("13820000031");
		for (int i = 0; i < 11; i++) post(7, "本" + i);
		ActivityDingdanList a = open();
		FragmentWodeJiedan mine = page(a, 0);
		PullToRefreshListView lv = (PullToRefreshListView) mine.getView().findViewById(R.id.lvBase);
		waitFor(() -> rows(mine).getCount() == 10);
		// With the server stopped, the request for page two fails with the network-error toast.
		server.stop();
		try {
			pullUp(lv);
			waitToast("网络错误请检查网络设置。");
		} finally {
			server = StandInServer.start();
		}
		// The restarted server starts empty: the same user and orders again.
		login("13820000031");
		for (int i = 0; i < 11; i++) post(7, "本" + i);
		// A refused pull-up must not advance the page. The next one fetches the same second page,
		// whose last row is the oldest order, 本0.
		refused(() -> pullUp(lv));
		pullUp(lv);
		waitFor(() -> rows(mine).getCount() == 11);
		assertEquals("本0", row(mine, 10).getObjName());

		// Moving to tab 3 lets page 0's view be released. Coming back rebuilds it, and the list
		// must start over at ten rows instead of eleven.
		tab(a, R.id.tvTab3);
		waitFor(() -> mine.getView() == null);
		tab(a, R.id.tvTab1);
		waitFor(() -> mine.getView() != null && rows(mine).getCount() != 11);
		assertEquals(10, rows(mine).getCount());
	}

	@Test
	public void closedOrRecreatedScreenKeepsEachPageOnItsStatus() throws Exception {
		login("13820000041");
		post(7, "茶");
		courier("13820000042");
		acceptNewest();
		RequestParams p = auth();
		p.put("ProductId", app().arrayJiedan.get(0).getProductId());
		p.put("CertifyCode", server.lastSmsCode("13899990000"));
		// Request 33 with the product id and the latest code completes the accepted order. That
		// leaves 茶 on page 1 and the new 伞 on page 0 of the poster's screen.
		send(33, p);
		signIn("13820000041");
		post(7, "伞");
		// The screen is closed before its lists come back: the server's work waits on its lock meanwhile.
		Field backend = StandInServer.class.getDeclaredField("b");
		backend.setAccessible(true);
		// Holding the monitor of the server's field b keeps its request handling waiting. The
		// activity is therefore destroyed while its list requests are still pending.
		synchronized (backend.get(server)) {
			Robolectric.buildActivity(ActivityDingdanList.class).setup().pause().stop().destroy();
		}
		// The late replies still fill status_API10 and status_API11 on the app object after the
		// screen is gone.
		waitFor(() -> !app().status_API10.isEmpty() && !app().status_API11.isEmpty());

		ActivityController<ActivityDingdanList> c = Robolectric.buildActivity(ActivityDingdanList.class).setup();
		waitFor(() -> rows(page(c.get(), 1)).getCount() == 1);
		// After recreate(), each rebuilt page must keep its own status: page 1 still holds the
		// finished 茶 and page 0 the open 伞.
		ActivityDingdanList a = c.recreate().get();
		waitFor(() -> page(a, 1).getView() != null && rows(page(a, 1)).getCount() == 1);
		assertEquals("茶", row(page(a, 1), 0).getObjName());
		assertEquals("伞", row(page(a, 0), 0).getObjName());
	}
}
