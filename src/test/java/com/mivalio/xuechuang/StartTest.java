package com.mivalio.xuechuang;

import com.selrivo.UserItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
	@Test
	public void splashLogsInWithSavedCredentialsThenOpensTheTabs() throws Exception {
		server.addUser("13700000001", "secret");
		UserItem.saveHistory("pref_key_user_phonenum", "13700000001");
		UserItem.saveHistory("pref_key_user_passwd", "secret");
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		waitFor(splash::isFinishing);
		assertEquals(TabMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(app().user.getUserIdx().length() > 0);
		assertEquals("1", app().readHistory("app_installed"));
	}
}
