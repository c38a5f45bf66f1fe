package com.mivalio.xuechuang;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** The README's start command: hosts the app the way Robolectric does (not a test). */
public class Start {
	public static void main(String[] args) throws Exception {
		StandInServer server = StandInServer.start();
		// JUnitCore records failures instead of throwing them, so the traces are printed and the
		// server is still stopped afterwards.
		JUnitCore.runClasses(Host.class).getFailures().forEach(f -> System.out.println(f.getTrace()));
		server.stop();
		// System.exit ends the JVM even when threads started during the run are still alive.
		System.exit(0);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Host {
		@Test
		public void run() throws Exception {
			Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
			Intent next = null;
			// The splash starts its next activity from work queued on the main looper, so each 10
			// ms pass idles the looper before it checks again, for at most 30 seconds.
			for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(splash).getNextStartedActivity();
			}
			// TabMain is built with the splash's own intent, so it receives whatever extras the
			// splash put there.
			TabHost host = ((TabActivity) Robolectric.buildActivity(TabMain.class, next).setup().get()).getTabHost();
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("Screen: TabMain, tabs:");
			// Each indicator is looked up by the tag string it was given, and its visible text is
			// printed.
			for (String tag : new String[] {"快递哥", "飞毛腿", "我"})
				print(shadowOf(shadowOf(host).getSpecByTag(tag)).getIndicatorAsView());
			System.out.println("Current tab: " + host.getCurrentTabTag());
			Intent content = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
			// The tab's content intent names its activity class, which is loaded by name and built
			// with that same intent.
			print(Robolectric.buildActivity(Activity.class.getClassLoader().loadClass(content.getComponent().getClassName()).asSubclass(Activity.class), content).setup().get().getWindow().getDecorView());
		}

		static void print(View v) {
// An invisible view is skipped together with its whole subtree; visible TextViews with non-empty
// text are printed indented by two spaces, depth first.
if (v.getVisibility() != View.VISIBLE) return;
			if (v instanceof TextView && ((TextView) v).getText().length() > 0)
				System.out.println("  " + ((TextView) v).getText());
			if (v instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
		}
	}
}
