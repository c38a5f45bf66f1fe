/*
 * Covers the message list and its unread badges. api() posts form fields straight to the main API,
 * outside the app, so a second user acting as courier can create and accept orders. auth() and
 * with() build the credential pairs those calls need. The test counts twelve messages after
 * sign-in and sees a badge on three tabs. Opening the list clears the count on the server, a
 * pull-up brings the page total to twelve, two rows open their order's detail screen, and the
 * badges disappear once the main tab resumes.
 */
package com.mivalio.xuechuang;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.MyHttpConnection;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class MessagesJobTest extends AppTest {
	/** A main API call made by another party (a user or courier outside the app under test). */
	static JSONObject api(String name, String... kv) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(MyHttpConnection.api_url + name + ".ashx").openConnection();
		c.setDoOutput(true);
		StringBuilder b = new StringBuilder();
		// Arguments come in name/value pairs. Each value is URL-encoded and the pair is prefixed
		// with '&', which substring(1) then drops. With no pairs, substring(1) on the empty
		// builder throws, and an odd count throws at kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		c.getOutputStream().write(b.substring(1).getBytes(StandardCharsets.UTF_8));
		// The whole reply is read as UTF-8 and cast to a JSON object. A reply that is not an
		// object fails the cast.
		return (JSONObject) JSONValue.parse(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	static String[] auth(String phone) throws Exception {
		// Reads UserId and Oauth_Token from the login reply's userInfo and returns them as two
		// name/value pairs ready to splice in with with().
		JSONObject u = (JSONObject) api("Login", "MobileNum", phone, "Password", "secret").get("userInfo");
		return new String[] { "UserId", (String) u.get("UserId"), "Oauth_Token", (String) u.get("Oauth_Token") };
	}

	static String[] with(String[] a, String... b) {
		// copyOf pads the result with nulls, and the arraycopy then fills that tail with b, giving
		// a followed by b.
		String[] r = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	static int badge(Activity a) {
		return a.findViewById(R.id.tvNewsCount).getVisibility();
	}

	@Test
	public void messagesPageMarkReadAndOpenTheirOrders() throws Exception {
		login("13720000001");
		server.addUser("13920000001", "secret");
		server.approveCourier("13920000001");
		for (int i = 0; i < 10; i++) server.approveCourier("13720000001");
		String[] me = auth("13720000001"), courier = auth("13920000001");
		api("SetBuyInfo", with(me, "ObjName", "书", "RecieverArea", "宿舍"));
		api("SetHelpMeInfo", with(me, "ObjName", "伞", "SenderArea", "图书馆", "RecieverArea", "宿舍"));
		JSONArray mine = (JSONArray) api("GetMyProductList", with(me, "Status", "0")).get("List");
		// Entry 0 is taken as the SetHelpMeInfo order and entry 1 as the SetBuyInfo order. The
		// checks on the detail screens below therefore depend on the list coming back newest
		// first.
		String song = (String) ((JSONObject) mine.get(0)).get("ProductId"), buy = (String) ((JSONObject) mine.get(1)).get("ProductId");
		api("AcceptProduct", with(courier, "ProductId", buy));
		api("AcceptProduct", with(courier, "ProductId", song));

		signIn("13720000001");
		// Ten approvals of this user plus the courier's two acceptances of its orders add up to
		// the expected 12.
		assertEquals(12, app().NewsCount);
		ActivityController<TabMain> main = Robolectric.buildActivity(TabMain.class).setup();
		TabKuaiDiGe kuaidi = Robolectric.buildActivity(TabKuaiDiGe.class).setup().get();
		TabFeiMaoTui fei = Robolectric.buildActivity(TabFeiMaoTui.class).setup().get();
		TabWode wode = Robolectric.buildActivity(TabWode.class).setup().get();
		// The badges are checked only after TabMain's pause and resume and an idle of the main
		// looper have run.
		main.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, badge(kuaidi));
		assertEquals(View.VISIBLE, badge(fei));
		assertEquals(View.VISIBLE, badge(wode));

		kuaidi.findViewById(R.id.btnOption).performClick();
		Intent open = shadowOf(kuaidi).getNextStartedActivity();
		ActivityXiaoxiList list = Robolectric.buildActivity(ActivityXiaoxiList.class, open).setup().get();
		// Opening the list must both fill the first page of ten and bring NewsCount to 0. The next
		// line confirms the server reset its own count as well.
		waitFor(() -> list.arrayMProduct.size() == 10 && app().NewsCount == 0);
		assertEquals(0L, api("Login", "MobileNum", "13720000001", "Password", "secret").get("NewsCount"));
		pullUp((PullToRefreshListView) list.findViewById(R.id.lvMy_Base));
		waitFor(() -> list.arrayMProduct.size() == 12);

		ListView lv = list.lvActual;
		// Positions 1 and 2 open the detail screens of the help order and the buy order, each
		// passed by its ProductId. Position 3 starts no activity.
		lv.performItemClick(null, 1, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivityBangWoSongDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(song, detail.getStringExtra("ID"));
		lv.performItemClick(null, 2, 0);
		detail = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivityBangWoMaiDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(buy, detail.getStringExtra("ID"));
		lv.performItemClick(null, 3, 0);
		assertEquals(null, shadowOf(list).getNextStartedActivity());

		// After the list was read, the same resume sequence must hide all three badges.
		main.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, badge(kuaidi));
		assertEquals(View.GONE, badge(fei));
		assertEquals(View.GONE, badge(wode));
	}
}
