/*
 * Drives the feedback screens end to end against the test server on a 2000dp-tall screen. One test
 * opens the feedback screen from the profile tab, submits an entry and finds it in the history
 * list. The other seeds eleven entries and checks that a second history page which failed to load
 * is asked for again on the next pull-up. Both tests lean on AppTest's login, send, refused,
 * waitFor and pullUp helpers.
 */
package com.mivalio.xuechuang;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class FeedbackJobTest extends AppTest {
	@Test
	public void feedbackIsSentAndShowsInTheHistory() throws Exception {
		login("13730000001");
		TabWode wode = Robolectric.buildActivity(TabWode.class).setup().get();
		wode.findViewById(R.id.lyt7).performClick();
		ActivityFeedback fb = Robolectric.buildActivity(ActivityFeedback.class, shadowOf(wode).getNextStartedActivity()).setup().get();
		EditText et = (EditText) fb.findViewById(R.id.etFeedback);

		// With the field still empty, the submit stops at the empty-input toast.
		fb.findViewById(R.id.tvOK).performClick();
		assertEquals("请输入您的宝贵意见!", ShadowToast.getTextOfLatestToast());

		et.setText("快递柜太远了");
		// Under refused, the first submit leaves the typed text in place. The retry below
		// succeeds, and only that success clears the field.
		refused(() -> fb.findViewById(R.id.tvOK).performClick());
		assertEquals("快递柜太远了", et.getText().toString());
		fb.findViewById(R.id.tvOK).performClick();
		waitFor(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", et.getText().toString());

		fb.findViewById(R.id.btnOption).performClick();
		Intent open = shadowOf(fb).getNextStartedActivity();
		ActivityFeedbackHistory h = Robolectric.buildActivity(ActivityFeedbackHistory.class, open).setup().get();
		// History arrives asynchronously, so the test waits on the backing list before it reads
		// any row view.
		waitFor(() -> h.arrayMProduct.size() == 1);
		View root = h.getWindow().getDecorView();
		assertEquals("快递柜太远了", ((TextView) root.findViewById(R.id.tvMyFeedbackContent)).getText().toString());
		assertEquals(View.GONE, root.findViewById(R.id.lyt_system).getVisibility());
	}

	@Test
	public void aHistoryPageThatFailedToLoadComesWithTheNextPullUp() throws Exception {
		login("13730000002");
		// Eleven entries sent straight through request 25 make one full page of ten plus a single
		// entry left for page two.
		for (int k = 0; k < 11; k++) {
			RequestParams p = auth();
			p.put("Content", "意见" + k);
			send(25, p);
		}
		ActivityFeedbackHistory h = Robolectric.buildActivity(ActivityFeedbackHistory.class).setup().get();
		waitFor(() -> h.arrayMProduct.size() == 10);
		// A refused pull-up must leave page_no at 0. The next pull-up then asks for the same
		// second page, whose only row is the oldest entry, 意见0, at index 10.
		refused(() -> pullUp(h.lvBase));
		assertEquals(0, h.page_no);
		pullUp(h.lvBase);
		waitFor(() -> h.arrayMProduct.size() == 11);
		assertEquals("意见0", h.arrayMProduct.get(10).getOpinionText());
	}
}
