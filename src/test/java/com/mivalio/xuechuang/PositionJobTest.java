/*
 * Checks when the app reports the device's location to the test server. An approved courier logs
 * in through the login screen, and opening the TabFeiMaoTui tab afterward must store
 * app().locData's latitude and longitude as that user's _lat and _lng fields. A plain user sends
 * nothing from the same tab until app().PUSH_TYPE is set to "4", and after that a fresh tab
 * reports the position.
 */
package com.mivalio.xuechuang;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PositionJobTest extends AppTest {
	@Test
	public void anApprovedCourierReportsTheLocationFixOnResume() throws Exception {
		server.addUser("13700000071", "secret");
		server.approveCourier("13700000071");
		ActivityDenglu login = Robolectric.buildActivity(ActivityDenglu.class).setup().get();
		((EditText) login.findViewById(R.id.etAccount)).setText("13700000071");
		((EditText) login.findViewById(R.id.etPassword)).setText("secret");
		login.findViewById(R.id.btnLogin).performClick();
		waitFor(() -> app().user.getKuaidiIsOk().equals("1"));
		// Both values are captured as strings with String.valueOf, so they compare exactly with
		// the text the server stores.
		String lat = String.valueOf(app().locData.latitude), lng = String.valueOf(app().locData.longitude);
		Robolectric.buildActivity(TabFeiMaoTui.class).setup();
		waitFor(() -> lat.equals(server.userField("13700000071", "_lat")));
		assertEquals(lng, server.userField("13700000071", "_lng"));
	}

	@Test
	public void aUserReportsNothingUntilTheApprovalPushArrives() throws Exception {
		login("13700000072");
		Robolectric.buildActivity(TabFeiMaoTui.class).setup();
		TextView money = Robolectric.buildActivity(ActivityWodeMoney.class).setup().get().findViewById(R.id.tvTopMoney);
		// Waiting for the money screen to show "0.00" gives the tab's earlier requests time to
		// finish, so the null check below does not pass merely because nothing has run yet.
		waitFor(() -> money.getText().toString().equals("0.00"));
		assertNull(server.userField("13700000072", "_lat"));

		// Setting the push type by hand, with no notification involved, is enough to make the next
		// tab start report the location.
		app().PUSH_TYPE = "4";
		Robolectric.buildActivity(TabFeiMaoTui.class).setup();
		waitFor(() -> server.userField("13700000072", "_lat") != null);
		assertEquals(String.valueOf(app().locData.latitude), server.userField("13700000072", "_lat"));
	}
}
