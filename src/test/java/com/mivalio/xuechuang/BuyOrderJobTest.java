/*
 * Tests of posting a 帮我买 order: filling its fields, the deadline dialog, the map and pay-method
 * pickers, the voice note with its recorder screen, and the order of the form checks. Screens are
 * reached by clicks and built from the intents they start, and results are delivered with
 * receiveResult. The posted order is read back from the server with the app's own list request
 * into app().arrayFabuJiedan0.
 */
package com.mivalio.xuechuang;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.selrivo.MyGlobal;
import com.selrivo.MyHttpConnection;
import com.star.voicerecorder.VoiceRecorderActivity;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.selrivo.items.ItemJiedan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BuyOrderJobTest extends AppTest {
	/** Logs in and opens 帮我买 from the 飞毛腿 tab. */
	static ActivityBangWoMai open(String phone) throws InterruptedException {
		login(phone);
		TabFeiMaoTui tab = Robolectric.buildActivity(TabFeiMaoTui.class).setup().get();
		tab.findViewById(R.id.ivBangWoMai).performClick();
		Intent i = shadowOf(tab).getNextStartedActivity();
		assertEquals(ActivityBangWoMai.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(ActivityBangWoMai.class, i).setup().get();
	}

	/** Taps a row that opens the map screen and returns what ActivityMap's OK returns. */
	static void pickPlace(Activity a, int row, int request, String pos) {
		a.findViewById(row).performClick();
		// The intent is peeked first so it can be kept for receiveResult, then taken to check the
		// request code.
		Intent map = shadowOf(a).peekNextStartedActivityForResult().intent;
		assertEquals(request, shadowOf(a).getNextStartedActivityForResult().requestCode);
		assertEquals(ActivityMap.class.getName(), map.getComponent().getClassName());
		Intent r = new Intent().putExtra("posAddress", pos).putExtra("strAddress", "3号楼")
				.putExtra("latitude", "31.2304").putExtra("longitude", "121.4737");
		shadowOf(a).receiveResult(map, Activity.RESULT_OK, r);
	}

	@Test
	public void postsABuyOrderWithDeadlineDestinationAndPayMethod() throws Exception {
		ActivityBangWoMai buy = open("13700000201");
		type(buy, R.id.etTitle, "矿泉水");
		type(buy, R.id.etCount, "2");
		type(buy, R.id.etPhone, "13800000001");
		buy.findViewById(R.id.lytTime).performClick();
		// Raising the first picker, the four-digit field of the time format, puts the deadline in
		// the future; the string is built from the pickers before OK so it can be compared with
		// tvTime and with the stored order.
		buy.dlg.np1.setValue(buy.dlg.np1.getValue() + 1);
		String deadline = String.format("%04d-%02d-%02d %02d:%02d", buy.dlg.np1.getValue(), buy.dlg.np2.getValue(),
				buy.dlg.np3.getValue(), buy.dlg.np4.getValue(), buy.dlg.np5.getValue());
		buy.dlg.findViewById(R.id.btn_ok_alert).performClick();
		assertEquals(deadline, text(buy, R.id.tvTime));
		pickPlace(buy, R.id.lytTo, 302, "北区食堂");
		assertEquals("北区食堂 3号楼", text(buy, R.id.tvTo));
		buy.findViewById(R.id.tvMethod).performClick();
		// Option 1 is Alipay, shown as 支付宝支付 and stored as pay method 1; choosing it also closes
		// the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_option1).performClick();
		assertEquals("支付宝支付", text(buy, R.id.tvMethod));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		buy.findViewById(R.id.tvOK).performClick();
		waitFor(buy::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		ItemJiedan o = myOpenOrders();
		// The fields are joined with spaces into one string: name, count, deadline, phone, area
		// with building, latitude, pay method 1 and IsHelpMe 0.
		assertEquals("矿泉水 2 " + deadline + " 13800000001 北区食堂 3号楼 31.2304 1 0",
				String.join(" ", o.getObjName(), o.getObjCount(), o.getDispatchTime(), o.getSenderMobile(),
						o.getRecieverArea(), o.getRecieverLatitude(), o.getPayMethod(), o.getIsHelpMe()));
	}

	@Test
	public void voiceNoteIsRecordedPlayedPausedAndDeleted() throws Exception {
		ActivityBangWoMai buy = open("13700000202");
		buy.findViewById(R.id.ivRecord).performClick();
		Intent it = shadowOf(buy).peekNextStartedActivityForResult().intent;
		assertEquals(ActivityBangWoMai.REQUEST_RECORD_VOICE, shadowOf(buy).getNextStartedActivityForResult().requestCode);
		VoiceRecorderActivity rec = Robolectric.buildActivity(VoiceRecorderActivity.class, it).setup().get();
		View btn = rec.findViewById(R.id.voice_record_btn);
		// Recording starts on ACTION_DOWN and runs in real time; the wait ends once the time text
		// no longer reads 0″, 1″ or 2″.
		btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		waitFor(() -> !text(rec, R.id.voice_record_time).matches("[0-2]″"));
		btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(rec.isFinishing());
		// Releasing the button finishes the recorder with the file name in save_voice_name; the
		// file sits in the temp folder under cache_path and must hold data.
		String name = shadowOf(rec).getResultIntent().getStringExtra("save_voice_name");
		File f = new File(MyGlobal.cache_path + "temp/" + name);
		assertTrue(f.length() > 0);

		shadowOf(buy).receiveResult(it, Activity.RESULT_OK, shadowOf(rec).getResultIntent());
		assertEquals(View.GONE, buy.findViewById(R.id.ivRecord).getVisibility());
		assertEquals(View.VISIBLE, buy.findViewById(R.id.lytMusic).getVisibility());
		// The file is registered with ShadowMediaPlayer as 3000 ms media with no preparation
		// delay, so the player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		buy.findViewById(R.id.ivPlay).performClick();
		// The looper is idled so that playback has started when mIsPlaying is read; the second
		// click pauses without a looper run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(buy.mIsPlaying);
		buy.findViewById(R.id.ivPlay).performClick();
		assertFalse(buy.mIsPlaying);
		// Deleting removes the file and puts the record button back in place of the player row.
		buy.findViewById(R.id.ivDelete).performClick();
		assertFalse(f.exists());
		assertEquals(View.VISIBLE, buy.findViewById(R.id.ivRecord).getVisibility());
		assertEquals(View.GONE, buy.findViewById(R.id.lytMusic).getVisibility());
	}

	@Test
	public void recorderReturnsTheNoteAtItsTimeLimitAndNothingWhenTheMicrophoneFails() throws Exception {
		ActivityBangWoMai buy = open("13700000204");
		buy.findViewById(R.id.ivRecord).performClick();
		Intent it = shadowOf(buy).getNextStartedActivityForResult().intent;
		VoiceRecorderActivity rec = Robolectric.buildActivity(VoiceRecorderActivity.class, it).setup().get();
		rec.findViewById(R.id.voice_record_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		waitFor(() -> text(rec, R.id.voice_record_time).equals("1″"));
		// The button is held to the 60 s limit: the recording clock is moved on rather than waited for.
		Field clock = VoiceRecorderActivity.class.getDeclaredField("mRecord_Time");
		clock.setAccessible(true);
		clock.setFloat(rec, 59.8f);
		// No ACTION_UP is sent: the recorder finishes on its own once the clock passes the limit,
		// and it returns a non-empty file.
		waitFor(rec::isFinishing);
		String name = shadowOf(rec).getResultIntent().getStringExtra("save_voice_name");
		assertTrue(new File(MyGlobal.cache_path + "temp/" + name).length() > 0);

		// From here every read returns ERROR_INVALID_OPERATION, so the next recorder shows 不能录音!
		// once it is pressed.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				return AudioRecord.ERROR_INVALID_OPERATION;
			}
		});
		VoiceRecorderActivity bad = Robolectric.buildActivity(VoiceRecorderActivity.class, it).setup().get();
		View btn = bad.findViewById(R.id.voice_record_btn);
		btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		waitToast("不能录音！");
		// The button is held for 3 s of real time before release, yet the failed recorder returns
		// nothing and stays open.
		long held = System.currentTimeMillis() + 3000;
		waitFor(() -> System.currentTimeMillis() > held);
		btn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertFalse(bad.isFinishing());
	}

	@Test
	public void refusesPastDeadlineAndChecksFieldsInOrder() throws Exception {
		ActivityBangWoMai buy = open("13700000203");
		String before = text(buy, R.id.tvTime);
		buy.findViewById(R.id.lytTime).performClick();
		// Lowering the first picker gives a past time, so OK is refused and tvTime keeps its
		// value.
		buy.dlg.np1.setValue(buy.dlg.np1.getValue() - 1);
		buy.dlg.findViewById(R.id.btn_ok_alert).performClick();
		assertEquals("不能选择现在以前的日期!", ShadowToast.getTextOfLatestToast());
		assertEquals(before, text(buy, R.id.tvTime));

		// A count of 0 and a 10-digit phone are both refused, so each press of tvOK shows the
		// first failing check and the loop then fixes that field: at k = 1 it meets the count and
		// types 1. The address is never set, so the last press ends on 请输入收货地址.
		type(buy, R.id.etCount, "0");
		type(buy, R.id.etPhone, "1380000000");
		String[] toasts = { "请输入物品名称", "请输入物品数量", "请正确输入收货人的手机号", "请输入收货地址" };
		int[] fix = { R.id.etTitle, R.id.etCount, R.id.etPhone };
		String[] values = { "雨伞", "1", "13800000002" };
		for (int k = 0; k < toasts.length; k++) {
			buy.findViewById(R.id.tvOK).performClick();
			assertEquals(toasts[k], ShadowToast.getTextOfLatestToast());
			if (k < fix.length) type(buy, fix[k], values[k]);
		}
		assertFalse(buy.isFinishing());
	}

	/** The user's open published orders, fetched through the app's own GetMyProductList request. */
	static ItemJiedan myOpenOrders() throws InterruptedException {
		RequestParams p = auth();
		// PageNum 0 and Status 0 ask for the first page of open orders; after the reply,
		// arrayFabuJiedan0 must hold exactly the one order posted.
		p.put("PageNum", "0");
		p.put("Status", "0");
		send(MyHttpConnection.GetMyProductList0, p);
		assertEquals(1, app().arrayFabuJiedan0.size());
		return app().arrayFabuJiedan0.get(0);
	}
}
