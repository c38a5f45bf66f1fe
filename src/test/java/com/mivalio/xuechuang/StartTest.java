package com.mivalio.xuechuang;

import android.content.Intent;

import com.selrivo.UserItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
	@Test
	public void splashLogsInWithSavedCredentialsThenOpensTheTabs() throws Exception {
		server.addUser("13700000001", "secret");
		UserItem.saveHistory("pref_key_user_phonenum", "13700000001");
		UserItem.saveHistory("pref_key_user_passwd", "secret");
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		assertEquals(TabMain.class.getName(), next[0].getComponent().getClassName());
		assertEquals("13700000001", app().user.getUserPhone());
		assertEquals("1", app().readHistory("app_installed"));
	}
}
