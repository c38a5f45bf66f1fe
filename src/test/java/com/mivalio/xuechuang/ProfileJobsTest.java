/*
 * Drives the profile screens end to end against the test server. The photo flow runs from
 * ActivityEditMydata through the action sheet to the gallery or the camera, then to CropImage, and
 * the new picture finally shows on the TabWode tab. Other cases cover the name and address form,
 * changing the phone number by SMS code, and changing the password. Each screen's result is handed
 * back to the screen that started it with shadowOf(...).receiveResult. Every
 * getNextStartedActivityForResult call takes the next queued request, so these calls must follow
 * the order in which requests are started.
 */
package com.mivalio.xuechuang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.UserItem;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.selrivo.crop.CropImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileJobsTest extends AppTest {
	/** Taps the photo, picks the action sheet's row, hands the sheet's result back; returns the next request. */
	private static ShadowActivity.IntentForResult pickPhotoSource(ActivityEditMydata e, int row) {
		e.findViewById(R.id.ivPhoto).performClick();
		// The photo tap starts the action sheet for a result, and the sheet is built from that
		// same intent so that its row buttons can be clicked.
		ShadowActivity.IntentForResult sheetReq = shadowOf(e).getNextStartedActivityForResult();
		ActionSheetActivity sheet = Robolectric.buildActivity(ActionSheetActivity.class, sheetReq.intent).setup().get();
		((ViewGroup) sheet.findViewById(R.id.contentLayout)).getChildAt(row).findViewById(R.id.btnSelect).performClick();
		// Idling the main looper lets any work the sheet posted run before its finishing state and
		// result are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(sheet.isFinishing());
		// Passing the sheet's own result code and intent back makes the edit screen start its next
		// request: row 1 leads to the gallery pick and row 0 to the camera in the tests below.
		shadowOf(e).receiveResult(sheetReq.intent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
		return shadowOf(e).getNextStartedActivityForResult();
	}

	/**
	 * Writes a blank PNG of the given size through the content resolver, so the same helper fills
	 * both a plain file URI and the camera's EXTRA_OUTPUT URI.
	 */
	private static void writePicture(Uri to, int w, int h) throws Exception {
		try (OutputStream o = app().getContentResolver().openOutputStream(to)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	@Test
	public void editProfilePhotoFromGalleryCroppedUploadedAndShownOnTheTabThenNameAndAddressSaved() throws Exception {
		login("13900000001");
		ActivityController<TabWode> tab = Robolectric.buildActivity(TabWode.class).setup();
		ActivityEditMydata e = open(tab.get(), R.id.lytPhoto, ActivityEditMydata.class);

		ShadowActivity.IntentForResult pick = pickPhotoSource(e, 1);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picked picture is 60 by 40. The checks at the end expect a 40 by 40 bitmap on the
		// tab, which shows that the tab displays the cropped result and not the original.
		File picked = new File(app().getCacheDir(), "gallery.png");
		writePicture(Uri.fromFile(picked), 60, 40);
		shadowOf(e).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadowOf(e).getNextStartedActivityForResult();
		CropImage c = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
		// Clicking the crop screen's view with id 2 accepts the crop, and the result intent then
		// carries the saved file's path in the image-path extra.
		c.findViewById(2).performClick();
		String path = shadowOf(c).getResultIntent().getStringExtra("image-path");
		shadowOf(e).receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		// The user's photo field changes only after the edit screen has handled the crop result,
		// and that may happen asynchronously, hence the wait.
		waitFor(() -> path.equals(app().user.getUserPhoto()));

		// The form reports only its first failure, so each field is tried empty before it is
		// filled. A single-space address counts as missing, just as an empty name does.
		type(e, R.id.etName, "");
		assertEquals("请输入昵称", toastOf(e, R.id.tvSave));
		type(e, R.id.etName, "小明");
		type(e, R.id.etAddress, " ");
		assertEquals("请输入地址", toastOf(e, R.id.tvSave));
		type(e, R.id.etAddress, "南区");
		e.findViewById(R.id.tvSave).performClick();
		// The screen finishes only after the save succeeds, and the name and address are then read
		// back from app().user.
		waitFor(e::isFinishing);
		assertEquals("小明", app().user.getUserName());
		assertEquals("南区", app().user.getUserAddress());

		// Pausing and resuming the tab makes it refresh its views from the user, which is how the
		// new photo and name reach it.
		tab.pause().resume();
		ImageView photo = tab.get().findViewById(R.id.ivPhoto);
		// The drawable arrives asynchronously, so the wait checks both that it is a bitmap and
		// that its width is 40.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 40);
		assertEquals(40, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
		assertEquals("小明", ((TextView) tab.get().findViewById(R.id.tvName)).getText().toString());
	}

	@Test
	public void editProfilePhotoFromCameraGoesToTheCrop() throws Exception {
		login("13900000002");
		ActivityEditMydata e = Robolectric.buildActivity(ActivityEditMydata.class).setup().get();
		ShadowActivity.IntentForResult shot = pickPhotoSource(e, 0);
		// The test itself writes the picture at the URI the capture intent names in EXTRA_OUTPUT,
		// then returns RESULT_OK with no data intent.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePicture(out, 50, 50);
		shadowOf(e).receiveResult(shot.intent, Activity.RESULT_OK, null);
		Intent crop = shadowOf(e).getNextStartedActivityForResult().intent;
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		// Both the image-path and the dest-path extras must name files that are non-empty before
		// the crop screen starts.
		assertTrue(new File(crop.getStringExtra("image-path")).length() > 0);
		assertTrue(new File(crop.getStringExtra("dest-path")).length() > 0);
	}

	@Test
	public void changePhoneWithTypeTwoSmsCodeUpdatesTheUser() throws Exception {
		login("13900000003");
		ActivityEditMydata e = Robolectric.buildActivity(ActivityEditMydata.class).setup().get();
		ActivityChangePhone a = open(e, R.id.lytPhone, ActivityChangePhone.class);
		// The send-code link and the submit button both check the new number first. Their
		// wrong-length messages differ, and here a seven-digit number is used against the eleven
		// digits required.
		assertEquals("请输入新手机号", toastOf(a, R.id.tvSerial));
		assertEquals("请输入新手机号", toastOf(a, R.id.btnRegister));
		type(a, R.id.etNewPhoneNumber, "1390000");
		assertEquals("手机号码应为11位数字", toastOf(a, R.id.tvSerial));
		assertEquals("新手机号码应为11位数字", toastOf(a, R.id.btnRegister));
		type(a, R.id.etNewPhoneNumber, "13900000013");
		assertEquals("请输入激活码", toastOf(a, R.id.btnRegister));
		// A made-up code must be refused by the server, and this is checked before any real code
		// has been requested.
		type(a, R.id.etSerial, "000000");
		a.findViewById(R.id.btnRegister).performClick();
		waitToast("短信验证码错误");

		a.findViewById(R.id.tvSerial).performClick();
		waitToast("验证码已发送，请注意查收");
		// The code that the test server recorded for the new number is typed in.
		type(a, R.id.etSerial, server.lastSmsCode("13900000013"));
		a.findViewById(R.id.btnRegister).performClick();
		waitFor(a::isFinishing);
		assertEquals("13900000013", app().user.getUserPhone());
		// The new number is stored under pref_key_user_phonenum as well as on the in-memory user.
		assertEquals("13900000013", UserItem.readHistory("pref_key_user_phonenum"));
	}

	@Test
	public void changePasswordChecksThenSavesTheNewOne() throws Exception {
		login("13900000004");
		ActivityEditMydata e = Robolectric.buildActivity(ActivityEditMydata.class).setup().get();
		ActivityPwdChange a = open(e, R.id.lytPwd, ActivityPwdChange.class);
		assertEquals("请输入当前密码", toastOf(a, R.id.btnOK));
		type(a, R.id.etOldPwd, "x");
		// Typing into the old-password field makes iv1 visible (0 is View.VISIBLE), and clicking
		// iv1 later empties that field.
		assertEquals(0, a.findViewById(R.id.iv1).getVisibility());
		assertEquals("请输入新密码", toastOf(a, R.id.btnOK));
		type(a, R.id.etNewPwd, "new1");
		assertEquals("请再输入新密码", toastOf(a, R.id.btnOK));
		type(a, R.id.etRePwd, "new2");
		// A repeated password that does not match the new one is refused at once by toastOf,
		// before anything is sent.
		assertEquals("请正确输入新密码", toastOf(a, R.id.btnOK));
		type(a, R.id.etRePwd, "new1");
		a.findViewById(R.id.btnOK).performClick();
		// The server refuses the wrong current password, and the screen stays open.
		waitToast("原密码错误");
		assertFalse(a.isFinishing());

		a.findViewById(R.id.iv1).performClick();
		assertEquals("", ((EditText) a.findViewById(R.id.etOldPwd)).getText().toString());
		type(a, R.id.etOldPwd, "secret");
		a.findViewById(R.id.btnOK).performClick();
		waitFor(a::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// After success, the saved password preference holds the new value.
		assertEquals("new1", UserItem.readHistory("pref_key_user_passwd"));
	}
}
