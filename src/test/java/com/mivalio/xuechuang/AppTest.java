package com.mivalio.xuechuang;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.selrivo.MyHttpConnection;

import com.selrivo.MyGlobal;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the stand-in server runs for each test class; replies come from worker threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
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

	/** Sends one request through the app's own connection and waits until its reply has been handled. */
	protected static void send(int type, RequestParams p) throws InterruptedException {
		boolean[] done = { false };
		new MyHttpConnection().post(app(), type, p, new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
	}

	protected static MyGlobal app() {
		return (MyGlobal) RuntimeEnvironment.getApplication();
	}
}
