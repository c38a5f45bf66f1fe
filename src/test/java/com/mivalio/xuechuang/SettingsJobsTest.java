/*
 * Tests the ActivitySettings screen opened from the TabWode tab: the sound, vibration and push
 * switches, clearing the cache, the version check with APK download and install, and logging out.
 * A switch's state is read from the drawable resource its ImageView was created from, and settings
 * are checked both in saved history and on a newly built screen. The version cases edit the
 * installed package info in Robolectric's package manager, so the installed version and the
 * archive's signatures decide what happens.
 */
package com.mivalio.xuechuang;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TabHost;

import com.selrivo.MyGlobal;
import com.selrivo.UserItem;
import com.star.dlg.TransQuestionDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsJobsTest extends AppTest {
	private static ActivitySettings openSettings() {
		TabWode tab = Robolectric.buildActivity(TabWode.class).setup().get();
		tab.findViewById(R.id.lyt8).performClick();
		Intent i = shadowOf(tab).getNextStartedActivity();
		assertEquals(ActivitySettings.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(ActivitySettings.class, i).setup().get();
	}

	private static boolean on(Activity a, int id) {
		// A switch counts as on only when its image was created from R.drawable.icon_on.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.icon_on;
	}

	/** Like waitFor, with the main looper's clock moving on too (the screen posts delayed work). */
	private static void waitWithClock(BooleanSupplier done) throws InterruptedException {
		waitFor(() -> {
			// Each poll advances the main looper's clock by 500 ms before testing, so work that
			// the screen posts with a delay gets to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return done.getAsBoolean();
		});
	}

	private static TransQuestionDialog checkVersion(ActivitySettings a, String type) throws InterruptedException {
		// Taps the version row, waits for msgBox to be showing, and then checks the dialog's type
		// tag.
		a.findViewById(R.id.lyt22).performClick();
		waitFor(() -> a.msgBox != null && a.msgBox.isShowing());
		assertEquals(type, a.msgBox.getType());
		return a.msgBox;
	}

	@Test
	public void switchesAreKeptAndPushFlagIsSentCacheClears() throws Exception {
		login("13600000001");
		ActivitySettings a = openSettings();
		assertTrue(on(a, R.id.iv1) && on(a, R.id.iv2) && on(a, R.id.iv4));
		a.findViewById(R.id.iv1).performClick();
		a.findViewById(R.id.iv2).performClick();
		assertEquals("0", app().readHistory("isShengYin"));
		assertEquals("0", app().readHistory("isZhenDong"));
		a.findViewById(R.id.iv4).performClick();
		// The push switch changes the user's push flag, which may happen asynchronously, and the
		// setting is also stored under isTuisong.
		waitFor(() -> app().user.getPushFlag().equals("0"));
		assertEquals("0", UserItem.readHistory("isTuisong"));
		a.findViewById(R.id.lyt11).performClick();
		assertEquals("清除缓存成功！", ShadowToast.getTextOfLatestToast());

		ActivitySettings again = Robolectric.buildActivity(ActivitySettings.class).setup().get();
		// A new screen reads all three switches back as off from saved history.
		assertFalse(on(again, R.id.iv1) || on(again, R.id.iv2) || on(again, R.id.iv4));
	}

	@Test
	public void versionCheckThenApkDownloadedAndInstalledOnlyWhenSignedAsTheApp() throws Exception {
		login("13600000002");
		PackageInfo installed = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
		String own = installed.versionName;
		// With versionName set to 2.0 the check reports update_already, and restoring the original
		// version gives the update offer.
		installed.versionName = "2.0";
		ActivitySettings a = openSettings();
		checkVersion(a, "update_already").findViewById(R.id.btn_ok_alert).performClick();
		assertFalse(a.msgBox.isShowing());

		installed.versionName = own;
		checkVersion(a, "update").findViewById(R.id.btn_ok_alert).performClick();
		// Accepting the offer shows mProgressDialog. This first attempt ends with the no-update
		// toast, leaving no file and no install intent.
		assertTrue(ShadowDialog.getLatestDialog() == a.mProgressDialog && a.mProgressDialog.isShowing());
		waitWithClock(() -> "没有更新版本。".equals(ShadowToast.getTextOfLatestToast()));
		File apk = new File(MyGlobal.cache_path + "apk/newVersionApk.apk");
		assertFalse(apk.exists());
		assertNull(shadowOf(a).getNextStartedActivity());

		// Giving the installed package and the archive at the APK path the same signature lets the
		// next attempt end in an install.
		installed.signatures = new Signature[] { new Signature("0a1b") };
		PackageInfo archive = new PackageInfo();
		archive.packageName = app().getPackageName();
		archive.signatures = new Signature[] { new Signature("0a1b") };
		shadowOf(app().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		checkVersion(a, "update").findViewById(R.id.btn_ok_alert).performClick();
		waitWithClock(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		// The install intent is ACTION_VIEW with the package-archive MIME type and the downloaded
		// file's path, and the progress dialog has closed by then.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertEquals("stand-in APK", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		assertFalse(a.mProgressDialog.isShowing());
	}

	@Test
	public void logOutClearsTheUserAndTheTabsAskForLoginAgain() throws Exception {
		login("13600000003");
		ActivityController<TabMain> main = Robolectric.buildActivity(TabMain.class).setup();
		ActivitySettings a = openSettings();
		// Logout finishes the screen at once, empties the user's idx and the saved phone, and sets
		// main_tab_index to "100".
		a.findViewById(R.id.tvLogout).performClick();
		assertTrue(a.isFinishing());
		assertEquals("", app().user.getUserIdx());
		assertEquals("", UserItem.readHistory("pref_key_user_phonenum"));
		assertEquals("100", app().readHistory("main_tab_index"));

		// On resume, TabMain moves to tab 1 and stores "1". Choosing tab 2 with no user logged in
		// starts ActivityDenglu and stays on tab 1.
		main.pause().resume();
		TabHost tabs = main.get().getTabHost();
		assertEquals(1, tabs.getCurrentTab());
		assertEquals("1", app().readHistory("main_tab_index"));
		tabs.setCurrentTab(2);
		assertEquals(ActivityDenglu.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, tabs.getCurrentTab());
	}
}
