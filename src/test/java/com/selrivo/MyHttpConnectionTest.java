/*
 * Checks that a reply to MyHttpConnection.post still reaches the caller's Handler when garbage
 * collection runs while the reply's finish message waits in the main looper's queue. replyQueued
 * walks the queue's private message chain by reflection. The test waits until such a message is
 * present, forces several collections, and only then idles the looper to deliver it.
 */
package com.selrivo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.loopj.android.http.RequestParams;
import com.mivalio.xuechuang.AppTest;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyHttpConnectionTest extends AppTest {
	/** Whether the library's finish message, posted after the reply, waits on the paused main looper. */
	static boolean replyQueued() {
		MessageQueue q = Looper.getMainLooper().getQueue();
		// MessageQueue guards its message chain with its own monitor, and the HTTP thread enqueues
		// concurrently, so the chain is read under that lock.
		synchronized (q) {
			// The match is a message with what 3 whose target's class name ends in
			// ResponderHandler.
			for (Message m = ReflectionHelpers.getField(q, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next"))
				if (m.what == 3 && m.getTarget() != null && m.getTarget().getClass().getName().endsWith("ResponderHandler"))
					return true;
		}
		return false;
	}

	@Test
	public void aQueuedReplyReachesItsHandlerAfterAGarbageCollection() throws Exception {
		// A one-element array lets the anonymous handler record the call.
		boolean[] handled = { false };
		Handler caller = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				handled[0] = true;
			}
		};
		new MyHttpConnection().post(app(), MyHttpConnection.GetPriceInfo, new RequestParams(), caller);
		long end = System.currentTimeMillis() + 60000;
		// The main looper is not idled while waiting, so the reply stays queued instead of being
		// handled; the wait gives up after 60 seconds.
		while (!replyQueued()) {
			assertTrue("no reply", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
		// Five collections with short pauses give the collector a chance to clear anything
		// reachable only weakly before delivery.
		for (int i = 0; i < 5; i++) {
			System.gc();
			Thread.sleep(20);
		}
		// Idling delivers the queued message, which must end in handleMessage.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(handled[0]);
	}
}
