/*
 * Exercises the location picker screen. open() first runs the splash activity, then starts
 * ActivityMap with an empty intent. The first test follows the position reported at start and the
 * three cascading pickers of TransQuestionDialog. It then checks the place looked up after OK and
 * the result intent returned when the screen closes. The second test stops the server and checks
 * that OK without a detailed address only raises a toast.
 */
package com.mivalio.xuechuang;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.star.dlg.TransQuestionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapJobTest extends AppTest {
	/** The user turns the picker to value v. */
	static void pick(NumberPicker np, int v) {
		int old = np.getValue();
		np.setValue(v);
		// setValue does not notify the listener, so the shadow's registered listener is called by
		// hand with the old and new values, as a real turn of the wheel would.
		shadowOf(np).getOnValueChangeListener().onValueChange(np, old, v);
	}

	/** The app starts from its launcher (which installs the area database), then the picker opens with no position. */
	static ActivityMap open() {
		Robolectric.buildActivity(ActivitySplash.class).setup();
		return Robolectric.buildActivity(ActivityMap.class, new Intent()).setup().get();
	}

	@Test
	public void locationFixAddressCityPickerAndPlaceSearchThenOkReturnsThePlace() throws Exception {
		ActivityMap map = open();
		TextView pos = map.findViewById(R.id.tvPosition);
		// The position text fills in asynchronously. The latitude and longitude fields are set
		// together with it.
		waitFor(() -> pos.getText().length() > 0);
		assertEquals("北京市海淀区中关村大街27号", pos.getText().toString());
		assertEquals("39.959", map.latitude);
		assertEquals("116.298", map.longitude);

		((EditText) map.findViewById(R.id.etAddress)).setText("3号楼201");
		map.findViewById(R.id.lytPos).performClick();
		TransQuestionDialog dlg = (TransQuestionDialog) ShadowDialog.getLatestDialog();
		assertEquals(4, dlg.np1.getMaxValue());
		assertEquals(3, dlg.np3.getMaxValue());
		pick(dlg.np1, 4);
		pick(dlg.np2, 2);
		// Moving np1 from 4 to 3 resets np2 to 1 and gives it a new range of max 3. Picking np2 =
		// 2 then narrows np3 to max 2.
		pick(dlg.np1, 3);
		assertEquals(1, dlg.np2.getValue());
		assertEquals(3, dlg.np2.getMaxValue());
		pick(dlg.np2, 2);
		assertEquals(2, dlg.np3.getMaxValue());
		dlg.findViewById(R.id.btn_ok_alert).performClick();
		waitFor(() -> pos.getText().toString().contains("苏州"));
		assertEquals("江苏省苏州市姑苏区干将东路333号", pos.getText().toString());
		assertEquals("31.3048", map.latitude);

		// OK must finish the screen with RESULT_OK. The result carries the looked-up address, the
		// typed detail text and both coordinates as strings.
		map.findViewById(R.id.tvOK).performClick();
		assertTrue(map.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		Intent r = shadowOf(map).getResultIntent();
		assertEquals("江苏省苏州市姑苏区干将东路333号", r.getStringExtra("posAddress"));
		assertEquals("3号楼201", r.getStringExtra("strAddress"));
		assertEquals("31.3048", r.getStringExtra("latitude"));
		assertEquals("120.6445", r.getStringExtra("longitude"));
	}

	@Test
	public void okWithoutAnAddressShowsItsToast() throws Exception {
		server.stop();
		try {
			ActivityMap map = open();
			// Latitude still gets filled with the server down. The OK tap must then stop at the
			// empty-address check and keep the screen open.
			waitFor(() -> !map.latitude.isEmpty());
			map.findViewById(R.id.tvOK).performClick();
			assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
			assertFalse(map.isFinishing());
		} finally {
			// This reassigns the shared server field, so later tests find a running server.
			server = StandInServer.start();
		}
	}
}
