/*
 * Robolectric tests of logging in, registering, recovering a password and the terms pages, run
 * against the server that AppTest starts for the class. Each test builds real screens, types into
 * their fields and clicks, then uses waitFor or waitToast to run the main looper until the
 * server's reply has been handled. Local form checks show their toast during the click itself, so
 * toastOf reads them without waiting. Every test adds its own phone number.
 */
package com.mivalio.xuechuang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.MyHttpConnection;
import com.selrivo.UserItem;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobsTest extends AppTest {
	/**
	 * Clicks synchronously and waits for nothing, so callers follow it with waitFor or waitToast
	 * when a request is sent.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void logInSavesCredentialsBroadcastsAndCloses() throws Exception {
		server.addUser("13800000001", "secret");
		TabFeiMaoTui tab = Robolectric.buildActivity(TabFeiMaoTui.class).setup().get();
		// With nobody logged in, the tab's ivJieDan starts the login screen; open asserts that and
		// builds the screen from the started intent.
		ActivityDenglu a = open(tab, R.id.ivJieDan, ActivityDenglu.class);
		type(a, R.id.etAccount, "13800000001");
		type(a, R.id.etPassword, "secret");
		click(a, R.id.btnLogin);
		// The login screen finishes only after the server's reply is handled, so finishing marks
		// the end of the request.
		waitFor(a::isFinishing);
		assertEquals("13800000001", UserItem.readHistory("pref_key_user_phonenum"));
		assertEquals("secret", UserItem.readHistory("pref_key_user_passwd"));
		// The saved password stays out of backups.
		assertEquals(0, app().getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);
		assertFalse(app().user.getUserIdx().isEmpty());
		assertTrue(shadowOf(app()).getBroadcastIntents().stream()
				.anyMatch(i -> MyHttpConnection.NEW_USER_LOGIN.equals(i.getAction())));

		// recycle clears the user in memory; the splash screen is then started, and once it has
		// launched its next screen the asserts show the session was restored from the saved phone
		// and password.
		app().user.recycle();
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals("13800000001", app().user.getUserPhone());
		assertFalse(app().user.getUserIdx().isEmpty());
	}

	@Test
	public void logInWrongPasswordShowsServerMessageAndClearingPhoneClearsPassword() throws Exception {
		server.addUser("13800000002", "secret");
		ActivityDenglu a = Robolectric.buildActivity(ActivityDenglu.class).setup().get();
		type(a, R.id.etAccount, "13800000002");
		type(a, R.id.etPassword, "wrong");
		click(a, R.id.btnLogin);
		waitToast("手机号或密码错误");
		assertFalse(a.isFinishing());
		// Emptying the phone field is enough to empty the password field; the test never touches
		// etPassword directly.
		type(a, R.id.etAccount, "");
		assertEquals("", ((EditText) a.findViewById(R.id.etPassword)).getText().toString());
	}

	@Test
	public void registerWithSmsAndPictureCodesSavesCredentialsAndCloses() throws Exception {
		app().saveHistory("getuiCID", "cid-reg");
		// The controller is kept so the login screen can be paused and resumed after registering.
		ActivityController<ActivityDenglu> login = Robolectric.buildActivity(ActivityDenglu.class).setup();
		ActivityRegister a = open(login.get(), R.id.tvRegister, ActivityRegister.class);
		ImageView pic = a.findViewById(R.id.ivSerialPic);
		// The test waits until the server has issued a picture code and the image has been drawn
		// before filling the form.
		waitFor(() -> !server.lastPicCode().isEmpty() && pic.getDrawable() != null);
		type(a, R.id.etPhoneNumber, "13800000003");
		click(a, R.id.tvSerial);
		waitToast("验证码已发送，请注意查收");
		type(a, R.id.etPwd, "pw1");
		type(a, R.id.etRePwd, "pw1");
		type(a, R.id.etSerial, server.lastSmsCode("13800000003"));
		type(a, R.id.etSerialPic, server.lastPicCode());
		type(a, R.id.etAddress, "北区");
		click(a, R.id.btnRegister);
		waitFor(a::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000003", UserItem.readHistory("pref_key_user_phonenum"));
		assertEquals("pw1", UserItem.readHistory("pref_key_user_passwd"));
		assertFalse(app().user.getUserIdx().isEmpty());
		assertEquals("北区", app().user.getUserAddress());
		// Resuming the login screen after a successful registration makes it finish itself.
		login.pause().resume();
		assertTrue(login.get().isFinishing());
	}

	@Test
	public void registerRefusesInOrderAndLinksTheTerms() throws Exception {
		ActivityRegister a = Robolectric.buildActivity(ActivityRegister.class).setup().get();
		// The SMS button checks the phone locally first: an empty field, then a 7-digit number,
		// each refused before any request.
		assertEquals("请输入手机号", toastOf(a, R.id.tvSerial));
		type(a, R.id.etPhoneNumber, "1380000");
		assertEquals("手机号码应为11位数字", toastOf(a, R.id.tvSerial));

		type(a, R.id.etPhoneNumber, "");
		// The unticked agreement is reported before any field check, even with every field empty;
		// the second click ticks it again.
		click(a, R.id.ivCheck);
		assertEquals("请先同意并接受《平台使用协议》", toastOf(a, R.id.btnRegister));
		click(a, R.id.ivCheck);
		// Each row holds the toast the register button shows now and the typing that passes that
		// check, so the rows also fix the order of the checks: row two meets the 7-digit phone and
		// then types an 11-digit one.
		Object[][] steps = { { "请输入手机号", R.id.etPhoneNumber, "1380000" },
				{ "手机号码应为11位数字", R.id.etPhoneNumber, "13800000004" }, { "请输入密码", R.id.etPwd, "pw" },
				{ "请再确定密码", R.id.etRePwd, "pw" }, { "请输入验证码", R.id.etSerialPic, "1234" },
				{ "请输入激活码", R.id.etSerial, "000000" }, { "请输入学校地址", R.id.etAddress, "北区" } };
		for (Object[] s : steps) {
			assertEquals(s[0], toastOf(a, R.id.btnRegister));
			type(a, (Integer) s[1], (String) s[2]);
		}
		// With every local check passed, the request reaches the server, which refuses the made-up
		// SMS code and leaves the screen open.
		click(a, R.id.btnRegister);
		waitToast("短信验证码错误");
		assertFalse(a.isFinishing());

		// The terms link opens ActivityProtocol with type 1, the page listed at index 1 in the
		// terms test below.
		click(a, R.id.tvRule);
		Intent terms = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityProtocol.class.getName(), terms.getComponent().getClassName());
		assertEquals(1, terms.getIntExtra("type", 0));
	}

	@Test
	public void recoverPasswordSendsNewOneAndItsDialogClosesOnOk() throws Exception {
		server.addUser("13800000005", "secret");
		ActivityDenglu login = Robolectric.buildActivity(ActivityDenglu.class).setup().get();
		ActivityWangjimima a = open(login, R.id.tvForgetPwd, ActivityWangjimima.class);
		// An empty phone is refused locally, an unregistered one by the server's reply, and only a
		// registered one gets the dialog.
		assertEquals("请输入手机号码！", toastOf(a, R.id.btnOK));
		type(a, R.id.etPhoneNumber, "13800000099");
		click(a, R.id.btnOK);
		waitToast("该手机号未注册");
		type(a, R.id.etPhoneNumber, "13800000005");
		click(a, R.id.btnOK);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("已发送到手机，请注意查收！", ((TextView) d.findViewById(R.id.tvContent)).getText().toString());
		assertNotNull(server.lastSmsCode("13800000005"));
		d.findViewById(R.id.ivConfirm_ok).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void termsPagesLoadTheirPageWithTheWaitingDialogFollowingTheLoad() throws Exception {
		String[] pages = { "RegTerm", "UserTerm", "SiteTerm" };
		String[] titles = { "飞毛腿注册协议", "学创宝用户协议", "平台使用协议" };
		for (int type = 0; type < 3; type++) {
			ActivityProtocol a = Robolectric.buildActivity(ActivityProtocol.class,
					new Intent().putExtra("type", type)).setup().get();
			assertEquals(titles[type], ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
			WebView web = a.findViewById(R.id.webView);
			String url = shadowOf(web).getLastLoadedUrl();
			assertEquals("http://app-server.example:7060/Htmls/" + pages[type] + ".htm", url);
			// The loaded URL is fetched directly to check that the server serves the page with
			// status 200.
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			assertEquals(200, c.getResponseCode());
			c.disconnect();
			// The WebViewClient callbacks are called by hand: the wait dialog shows when loading
			// starts and hides when it finishes.
			shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
			assertTrue(a.waitDlg.isShowing());
			shadowOf(web).getWebViewClient().onPageFinished(web, url);
			assertFalse(a.waitDlg.isShowing());
		}
	}
}
