/*
 * Checks the splash screen's first run with credentials already saved for a registered user. A
 * first splash whose area database asset is missing finishes and leaves app_installed empty. A
 * second splash then logs in, starts TabMain, fills in the user index and records app_installed as
 * "1".
 */
package com.mivalio.xuechuang;

import com.selrivo.UserItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
	@Test
	public void splashLogsInWithSavedCredentialsThenOpensTheTabs() throws Exception {
		server.addUser("13700000001", "secret");
		UserItem.saveHistory("pref_key_user_phonenum", "13700000001");
		UserItem.saveHistory("pref_key_user_passwd", "secret");
		ActivityController<ActivitySplash> failed = Robolectric.buildActivity(ActivitySplash.class);
		// The asset name is changed before setup, so the splash's create step already looks for
		// the missing file.
		failed.get().ASSETS_NAME = "missing.db"; // the first copy of the area database fails
		waitFor(failed.setup().get()::isFinishing);
		// The failed copy must not mark the app as installed; the later successful run sets the
		// flag to "1".
		assertEquals("", app().readHistory("app_installed"));
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		waitFor(splash::isFinishing);
		assertEquals(TabMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(app().user.getUserIdx().length() > 0);
		assertEquals("1", app().readHistory("app_installed"));
	}
}
