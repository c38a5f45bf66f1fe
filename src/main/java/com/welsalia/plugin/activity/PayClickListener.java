package com.welsalia.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.welsalia.plugin.adapter.BankCardAdapter;

/**
 * WelsaliaPayActivity--点击监听器
 */
final class PayClickListener implements View.OnClickListener {
	/**
	 * Reused across clicks; only the agreement case assigns it.
	 */
	private Intent intent = null;

	private final WelsaliaPayActivity activity;

	PayClickListener(WelsaliaPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {

		case 200001:
			this.activity.finish();
			break;

		// prepareSmsCodeRequest runs before fetchThread is started. A Java Thread may be started
		// only once.
		case 100003:
			WelsaliaPayActivity.prepareSmsCodeRequest(this.activity);
			this.activity.fetchThread.start();
			break;
		case 100004:
			this.intent = new Intent(this.activity, AgreeMentActivity.class);
			this.activity.startActivity(this.intent);
			break;

		// Marks "isSelect" = "1" in the "bankList" preferences before continuing with useNewCard.
		case 100010:
			SharedPreferences prefs = this.activity.getSharedPreferences(
					"bankList", Activity.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putString("isSelect", "1");
			// commit() writes synchronously, so the flag is stored before useNewCard runs.
			prefsEditor.commit();
			WelsaliaPayActivity.useNewCard(this.activity);
			break;

		// Clears "isSelect" first. It then shows the saved-card popup when hasBankCards is set;
		// otherwise it falls back to useNewCard.
		case 300001:

			SharedPreferences spf = this.activity.getSharedPreferences(
					"bankList", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			editor.putString("isSelect", "0");
			editor.commit();
			if (this.activity.hasBankCards) {

				// The list header is shown only when there are at least two cards.
				if (this.activity.bankCards != null
						&& !this.activity.bankCards.isEmpty()
						&& this.activity.bankCards
								.size() > 1) {
					this.activity.bankListHeader
							.setVisibility(View.VISIBLE);
				}
				// A new popup is built on every tap. It is focusable, closes on an outside touch,
				// and is anchored at the bottom of rootView.
				this.activity.bankPopup = new PopupWindow(WelsaliaPayActivity.bankPopupView(this.activity),
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				this.activity.bankPopup.setFocusable(true);
				this.activity.bankPopup.setOutsideTouchable(true);

				this.activity.bankPopup.setBackgroundDrawable(new BitmapDrawable());

				this.activity.bankPopup.setBackgroundDrawable(new ColorDrawable(
						android.graphics.Color.TRANSPARENT));
				this.activity.bankPopup.showAtLocation(
						this.activity.rootView, Gravity.BOTTOM, 0,
						0);

				if (this.activity.bankCards != null
						&& !this.activity.bankCards.isEmpty()) {
					BankCardAdapter ba = new BankCardAdapter(this.activity
							.bankCards, this.activity);
					this.activity.bankListView.setAdapter(ba);
					this.activity.bankListView
							.setOnItemClickListener(this.activity.bankItemClickListener);
				}
			} else
				WelsaliaPayActivity.useNewCard(this.activity);
			break;

		// Sets "isAddCard" = "1" and closes the popup if one exists, then goes to useNewCard.
		// bankPopup is null if the popup was never opened.
		case 4000:
			WelsaliaPayActivity.clearNewCardRows(this.activity);
			SharedPreferences sp = this.activity.getSharedPreferences(
					"bankList", Activity.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("isAddCard", "1");
			ed.commit();
			if (this.activity.bankPopup != null)
				this.activity.bankPopup.dismiss();
			WelsaliaPayActivity.useNewCard(this.activity);
			break;

		default:
			break;
		}
	}
}
