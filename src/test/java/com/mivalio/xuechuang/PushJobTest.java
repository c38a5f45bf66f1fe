/*
 * Feeds push messages straight into PushReceiver.onReceive and checks what the app does with them.
 * A client-id message is stored and later sent along with registration and login. A payload
 * message posts a notification with the app-name tag and id 21, and tapping it opens
 * NotifyActionActivity, which routes by the payload's type according to whether kuaidi_app_alive
 * is set. The helpers chain together: deliver builds the receiver's intent, post clears old
 * notifications, delivers a formatted payload and returns the posted notification, and tap pulls
 * the saved intent out of its PendingIntent.
 */
package com.mivalio.xuechuang;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.getui.PushReceiver;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PushJobTest extends AppTest {
	/**
	 * In this payload template the first %s fills hlpm and the second fills type, so post(type,
	 * kind) passes kind first. The pid field comes back as the ProductID extra and hlpm as
	 * ProductKind, while tel1, tel2, crtf and srl appear in the notification texts checked below.
	 */
	static final String P = "{\"srl\":\"S100\",\"time\":\"2026-12-15 10:00\",\"tel1\":\"13711111111\",\"tel2\":\"13722222222\",\"crtf\":\"654321\",\"pid\":\"77\",\"hlpm\":\"%s\",\"type\":\"%s\"}";

	/**
	 * Action 10001 carries a byte[] payload and 10002 carries a String client id. The value's
	 * runtime type selects the putExtra overload, and a value that is neither a byte array nor a
	 * String fails the cast.
	 */
	static void deliver(int action, String key, Object value) {
		Intent i = new Intent("com.igexin.sdk.action.GETUI_APPID");
		i.putExtra("action", action);
		if (value instanceof byte[]) i.putExtra(key, (byte[]) value);
		else i.putExtra(key, (String) value);
		new PushReceiver().onReceive(app(), i);
	}

	static Notification post(String type, String kind) {
		NotificationManager nm = app().getSystemService(NotificationManager.class);
		// Clearing all notifications first means a null return proves that this payload posted
		// nothing, rather than picking up an older notification.
		nm.cancelAll();
		deliver(10001, "payload", String.format(P, kind, type).getBytes());
		return shadowOf(nm).getNotification(app().getString(R.string.app_name), 21);
	}

	static Intent tap(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void clientIdIsSentByRegisterAndLogin() throws Exception {
		deliver(10002, "clientid", "cid-reg");
		// The client id is stored under getuiCID before any screen opens, so the registration
		// below can send it.
		assertEquals("cid-reg", app().readHistory("getuiCID"));
		ActivityRegister reg = Robolectric.buildActivity(ActivityRegister.class).setup().get();
		ImageView pic = reg.findViewById(R.id.ivSerialPic);
		// Waiting for the picture-code image means the server has issued the code that lastPicCode
		// returns.
		waitFor(() -> pic.getDrawable() != null);
		String phone = "13700000061";
		((EditText) reg.findViewById(R.id.etPhoneNumber)).setText(phone);
		reg.findViewById(R.id.tvSerial).performClick();
		waitFor(() -> server.lastSmsCode(phone) != null);
		((EditText) reg.findViewById(R.id.etSerial)).setText(server.lastSmsCode(phone));
		((EditText) reg.findViewById(R.id.etSerialPic)).setText(server.lastPicCode());
		((EditText) reg.findViewById(R.id.etPwd)).setText("secret");
		((EditText) reg.findViewById(R.id.etRePwd)).setText("secret");
		((EditText) reg.findViewById(R.id.etAddress)).setText("海淀区");
		reg.findViewById(R.id.btnRegister).performClick();
		waitFor(reg::isFinishing);
		assertEquals("cid-reg", server.userField(phone, "_cid"));

		// A new client id that arrives after registration must replace the server's _cid when the
		// user logs in.
		deliver(10002, "clientid", "cid-login");
		ActivityDenglu login = Robolectric.buildActivity(ActivityDenglu.class).setup().get();
		((EditText) login.findViewById(R.id.etAccount)).setText(phone);
		((EditText) login.findViewById(R.id.etPassword)).setText("secret");
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> "cid-login".equals(server.userField(phone, "_cid")));
	}

	@Test
	public void eachPayloadTypePostsANotificationThatOpensNotifyAction() throws Exception {
		login("13700000062");
		// Types 0 through 8 each post a notification whose tap carries type, pid and kind, whereas
		// type 9 and an empty type post nothing.
		for (int t = 0; t <= 8; t++) {
			Intent open = tap(post(String.valueOf(t), "1"));
			assertEquals(NotifyActionActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(String.valueOf(t), open.getStringExtra("type"));
			assertEquals("77", open.getStringExtra("ProductID"));
			assertEquals("1", open.getStringExtra("ProductKind"));
		}
		// After these kind-1 payloads, the user's kind and KuaidiIsOk both read "1".
		assertEquals("1", app().user.getUserKind());
		assertEquals("1", app().user.getKuaidiIsOk());
		// Type 3 builds its text from tel1, tel2 and crtf, while type 8 shows only srl.
		assertEquals("您有一个订单正在路上，发货人：13711111111 。送货人电话：13722222222 。收货确认码：654321 。请在收货后，将该确认码告知送货人。",
				post("3", "1").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("S100", post("8", "1").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNull(post("9", "1"));
		assertNull(post("", "1"));
	}

	@Test
	public void soundAndVibrationFollowTheSettings() throws Exception {
		// Sound is observed by counting MediaPlayer creations: one player is created per
		// notification while isShengYin is on.
		int[] players = { 0 };
		ShadowMediaPlayer.setCreateListener((p, s) -> players[0]++);
		Notification n = post("5", "");
		assertNotNull(n.vibrate);
		assertEquals(1, players[0]);
		// With isShengYin at "0" no player is created but vibration stays. With sound back on and
		// isZhenDong at "0" the vibration pattern is dropped, and the player count rises to 2.
		app().saveHistory("isShengYin", "0");
		assertNotNull(post("5", "").vibrate);
		assertEquals(1, players[0]);
		app().saveHistory("isShengYin", "1");
		app().saveHistory("isZhenDong", "0");
		assertNull(post("5", "").vibrate);
		assertEquals(2, players[0]);
	}

	@Test
	public void whileAliveTheTapRoutesByType() throws Exception {
		// With the app marked alive but no user logged in, a type 6 tap starts nothing and just
		// finishes.
		app().saveHistory("kuaidi_app_alive", "1");
		NotifyActionActivity nobody = Robolectric.buildActivity(NotifyActionActivity.class, tap(post("6", ""))).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(true, nobody.isFinishing());
		assertNull(shadowOf(nobody).getNextStartedActivity());
		login("13700000063");
		// Each row gives the type, the kind and the activity expected next, with type 8 expected
		// to start nothing. Rows whose kind is 0 or 1 must also pass pid on as the ID extra.
		Object[][] routes = { { "0", "1", ActivityBangWoSongDetail.class }, { "3", "0", ActivityBangWoMaiDetail.class },
				{ "5", "", ActivityJiedanList.class }, { "6", "", ActivityFeedbackHistory.class }, { "7", "", TabMain.class },
				{ "8", "", null } };
		for (Object[] r : routes) {
			// The alive flag is set again before every tap, so each route runs with the app marked
			// alive.
			app().saveHistory("kuaidi_app_alive", "1");
			NotifyActionActivity a = Robolectric.buildActivity(NotifyActionActivity.class, tap(post((String) r[0], (String) r[1]))).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(r[2] == null ? null : ((Class<?>) r[2]).getName(), next == null ? null : next.getComponent().getClassName());
			if (r[1].equals("1") || r[1].equals("0")) assertEquals("77", next.getStringExtra("ID"));
			assertEquals(true, a.isFinishing());
		}
		// After the routes have run, main_tab_index reads "0".
		assertEquals("0", app().readHistory("main_tab_index"));
	}

	@Test
	public void notAliveTheTapStartsTheSplashAndTheTabHandlesThePush() throws Exception {
		login("13700000064");
		// When the app is not marked alive, a tap starts ActivitySplash and leaves the push type
		// in app().PUSH_TYPE for later.
		app().saveHistory("kuaidi_app_alive", "0");
		NotifyActionActivity a = Robolectric.buildActivity(NotifyActionActivity.class, tap(post("2", "0"))).setup().get();
		assertEquals(ActivitySplash.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2", app().PUSH_TYPE);
		// The tab uses PUSH_TYPE only once: it opens the type 2 detail screen with the ID and
		// empties the field, so a second tab starts nothing.
		TabFeiMaoTui tab = Robolectric.buildActivity(TabFeiMaoTui.class).setup().get();
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(ActivityBangWoMaiDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("77", next.getStringExtra("ID"));
		assertEquals("", app().PUSH_TYPE);
		assertNull(shadowOf(Robolectric.buildActivity(TabFeiMaoTui.class).setup().get()).getNextStartedActivity());
	}
}
