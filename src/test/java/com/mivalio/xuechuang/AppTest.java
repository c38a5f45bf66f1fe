/*
 * Base class for the screen tests: one server is started before a test class and stopped after it,
 * and the helpers drive views, send the app's own requests through MyHttpConnection and wait by
 * running the main looper. login and courier register a phone with the password "secret" that
 * signIn sends. auth supplies the UserId and token that later requests need, so signIn must have
 * run before auth is used.
 */
package com.mivalio.xuechuang;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.selrivo.MyHttpConnection;

import com.selrivo.MyGlobal;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the stand-in server runs for each test class; replies come from worker threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Shared by every test of the subclass between startServer and stopServer.
	 */
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper until done holds (a reply from the server has been handled), or fails after 60 s. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Each round idles the main looper so that handler messages posted by worker threads run,
		// then sleeps 10 ms; a reply handled after about 120 ms takes some 12 rounds. The final
		// idle runs anything that the satisfying message queued.
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers the phone on the server (password "secret") and logs in through the app's own Login request. */
	protected static void login(String phone) throws InterruptedException {
		server.addUser(phone, "secret");
		signIn(phone);
	}

	/** Logs in through the app's own Login request, the user being on the server already. */
	protected static void signIn(String phone) throws InterruptedException {
		RequestParams p = new RequestParams();
		p.put("MobileNum", phone);
		p.put("Password", "secret");
		send(1, p);
	}

	/** The logged-in user's UserId and Oauth_Token, which the app's requests carry. */
	protected static RequestParams auth() {
		RequestParams p = new RequestParams();
		p.put("UserId", app().user.getUserIdx());
		p.put("Oauth_Token", app().user.getUserToken());
		return p;
	}

	/** Sends one request through the app's own connection and waits until its reply has been handled. */
	protected static void send(int type, RequestParams p) throws InterruptedException {
		// An array so the anonymous handler can set it; any message counts, a failure reply as
		// much as a success.
		boolean[] done = { false };
		new MyHttpConnection().post(app(), type, p, new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
	}

	/** Registers the phone on the server as an approved courier and logs in as that user. */
	protected static void courier(String phone) throws InterruptedException {
		server.addUser(phone, "secret");
		server.approveCourier(phone);
		signIn(phone);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks and returns the toast it shows at once (null when none). */
	protected static String toastOf(Activity a, int id) {
		// Reset first so that a toast from an earlier step is not returned; a toast shown later,
		// after a reply, is not seen here.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs the step with an expired token, waits for the server's refusal toast, then puts the token back. */
	protected static void refused(Runnable step) throws InterruptedException {
		// The real token is put back only when the toast appears; on a timeout the assertion fails
		// first and the user keeps "expired".
		String token = app().user.getUserToken();
		app().user.setUserToken("expired");
		step.run();
		waitToast("登录已失效，请重新登录");
		app().user.setUserToken(token);
	}

	/** Clicks the view and builds the screen it starts. */
	protected static <T extends Activity> T open(Activity from, int id, Class<T> c) {
		from.findViewById(id).performClick();
		// getNextStartedActivity consumes the intent, so a second open from the same screen sees
		// the next start.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The user drags the list up from its end and lets go. */
	protected static void pullUp(PullToRefreshListView v) {
		ListView l = v.getRefreshableView();
		// Selecting the second-to-last row and idling one second leaves the list at its end before
		// the drag.
		l.setSelection(l.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long t = SystemClock.uptimeMillis();
		// The drag runs from the bottom pixel to the top in 20-pixel steps, all with the same
		// event time; a 401-pixel view gives moves at 400, 380 and so on down to 0, 21 in all.
		int h = v.getHeight() - 1;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, h, 0));
		for (int y = h; y >= 0; y -= 20) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 0, 0));
	}

	protected static MyGlobal app() {
		return (MyGlobal) RuntimeEnvironment.getApplication();
	}
}
