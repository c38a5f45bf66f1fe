/*
 * Tests of applying as a courier from TabWode: the form's checks in order, the two ID photos taken
 * through the action sheet, the picker or camera and the crop screen, and the deposit step that
 * follows a successful submission. The server's deposit is set before each test, and open waits
 * until the screen shows it. photo walks one image through every screen, delivering each result to
 * ActivitySincheng with receiveResult.
 */
package com.mivalio.xuechuang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.selrivo.crop.CropImage;
import org.selrivo.crop.InternalStorageContentProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class CourierApplyJobTest extends AppTest {
	static ActivitySincheng open(String phone, String deposit) throws InterruptedException {
		server.setDeposit(deposit);
		login(phone);
		TabWode wode = Robolectric.buildActivity(TabWode.class).setup().get();
		wode.findViewById(R.id.lyt1).performClick();
		ActivitySincheng s = Robolectric.buildActivity(ActivitySincheng.class, shadowOf(wode).getNextStartedActivity()).setup().get();
		// The deposit arrives in a reply, so the wait ends when tvMoney reads ￥ followed by it.
		waitFor(() -> text(s, R.id.tvMoney).equals("￥" + deposit));
		return s;
	}

	static String okToast(Activity a) {
		return toastOf(a, R.id.tvOK);
	}

	/** The ID photo through the action sheet (gallery or camera) and the crop screen; returns the picked or shot image. */
	static Uri photo(ActivitySincheng s, int view, String choice) throws Exception {
		s.findViewById(view).performClick();
		Intent sheetIntent = shadowOf(s).getNextStartedActivity();
		Activity sheet = Robolectric.buildActivity(ActionSheetActivity.class, sheetIntent).setup().get();
		LinearLayout items = (LinearLayout) sheet.findViewById(R.id.contentLayout);
		// The sheet button whose label equals choice is clicked; the camera label is matched with
		// its two spaces.
		for (int i = 0; i < items.getChildCount(); i++) {
			Button b = (Button) items.getChildAt(i).findViewById(R.id.btnSelect);
			if (b.getText().toString().equals(choice)) b.performClick();
		}
		// Idling one second lets the sheet finish before its result is forwarded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(sheet.isFinishing());
		shadowOf(s).receiveResult(sheetIntent, Activity.RESULT_OK, shadowOf(sheet).getResultIntent());

		Intent pick = shadowOf(s).getNextStartedActivity();
		// For the gallery the image is written to id<view>.png in the cache dir; for the camera it
		// goes to the URI that the capture intent names in EXTRA_OUTPUT.
		Uri img = Uri.fromFile(new File(s.getCacheDir(), "id" + view + ".png"));
		if (choice.equals("拍  照")) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
			img = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		} else assertEquals(Intent.ACTION_PICK, pick.getAction());
		try (OutputStream o = s.getContentResolver().openOutputStream(img)) {
			// A 40×30 PNG is written, so the crop screen has a real image to load.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(img));

		Intent cropIntent = shadowOf(s).getNextStartedActivity();
		assertEquals(CropImage.class.getName(), cropIntent.getComponent().getClassName());
		Activity crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
		// The view with id 2 of CropImage is clicked, and its result code and intent are passed
		// back as they are.
		crop.findViewById(2).performClick();
		shadowOf(s).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		return img;
	}

	@Test
	public void applyWithPhotosThenPayTheDepositUnpaid() throws Exception {
		// With external storage reported mounted, the camera image still goes to
		// InternalStorageContentProvider's URI, and yisheng_temp.jpg is absent from the files dir
		// once the photo is done.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivitySincheng s = open("13740000001", "100");
		type(s, R.id.etAddress, "北京大学");
		type(s, R.id.etMyName, "张三");
		type(s, R.id.etMyPhone, "13740000001");
		type(s, R.id.etIDCard, "110101200001011234");
		s.findViewById(R.id.tvSerial).performClick();
		waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		type(s, R.id.etSerial, server.lastSmsCode("13740000001"));
		photo(s, R.id.ivIDPhoto1, "选择本地图片");
		Uri shot = photo(s, R.id.ivIDPhoto2, "拍  照");
		assertEquals(InternalStorageContentProvider.CONTENT_URI, shot);
		assertFalse(new File(s.getFilesDir(), "yisheng_temp.jpg").exists());

		s.findViewById(R.id.tvOK).performClick();
		// A successful submission swaps the form for the payment panel and retitles the screen.
		waitFor(() -> s.findViewById(R.id.lytZhifu).getVisibility() == View.VISIBLE);
		assertEquals("支付押金", text(s, R.id.tvTitle));
		assertEquals(View.GONE, s.findViewById(R.id.lytMain).getVisibility());

		// The Alipay attempt ends with the 支付失败 toast; the trade number has '0' at index 14, and
		// the user's kind stays 0.
		s.findViewById(R.id.tvZhifubao).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals('0', s.tradeNo.charAt(14));
		assertEquals("0", app().user.getUserKind());
	}

	@Test
	public void checksRunInOrderAndAZeroDepositOnlyConfirms() throws Exception {
		// With deposit 0, each tvOK press shows the first failing check; the SMS button checks the
		// phone on its own too, both before and after the field is filled.
		ActivitySincheng s = open("13740000002", "0");
		s.findViewById(R.id.tvSerial).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.ivCheck).performClick();
		assertEquals("请先同意并接受《飞毛腿注册协议》", okToast(s));
		s.findViewById(R.id.ivCheck).performClick();
		assertEquals("请输入所属大学", okToast(s));
		type(s, R.id.etAddress, "北京大学");
		assertEquals("请输入姓名", okToast(s));
		type(s, R.id.etMyName, "李四");
		assertEquals("请输入手机号", okToast(s));
		type(s, R.id.etMyPhone, "1374000000");
		assertEquals("手机号码应为11位数字", okToast(s));
		s.findViewById(R.id.tvSerial).performClick();
		assertEquals("手机号码应为11位数字", ShadowToast.getTextOfLatestToast());
		type(s, R.id.etMyPhone, "13740000002");
		assertEquals("请输入身份证号", okToast(s));
		type(s, R.id.etIDCard, "110101200001011235");
		assertEquals("请输入验证码", okToast(s));
		type(s, R.id.etSerial, "000000");
		assertEquals("请上传学生证封面照片", okToast(s));
		photo(s, R.id.ivIDPhoto1, "选择本地图片");
		assertEquals("请上传学生证内容照片", okToast(s));
		photo(s, R.id.ivIDPhoto2, "选择本地图片");
		// With an expired token the server refuses the submission, and the wait dialog is closed
		// afterwards.
		refused(() -> s.findViewById(R.id.tvOK).performClick());
		assertFalse(s.waitDlg.isShowing());
		// With the token restored, the made-up code 000000 is refused and the form stays in place.
		s.findViewById(R.id.tvOK).performClick();
		waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, s.findViewById(R.id.lytMain).getVisibility());

		// With a zero deposit, tvZhifubao only shows the submitted-for-review dialog instead of
		// paying.
		s.findViewById(R.id.tvZhifubao).performClick();
		assertEquals("申请已提交，请等待审核通知",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString());
	}
}
