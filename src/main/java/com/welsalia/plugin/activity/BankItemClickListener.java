/*
 * Handles a tap on a saved-card row. It copies that card's bank name, number and type into the pay
 * activity's fields and shows them in two text views. It then hides five input rows and closes the
 * card popup if one is open.
 */
package com.welsalia.plugin.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 银行卡列表--条目点击监听器
 */
final class BankItemClickListener implements AdapterView.OnItemClickListener {
	private final WelsaliaPayActivity activity;

	BankItemClickListener(WelsaliaPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		if (this.activity.bankCards != null
				&& !this.activity.bankCards.isEmpty()) {
			// position indexes bankCards directly, so the adapter rows must follow that list's
			// order.
			this.activity.selectedCard = this.activity.bankCards
					.get(position);
			if (this.activity.selectedCard != null) {
				this.activity.bankName = this.activity.selectedCard
						.getBankName();
				this.activity.cardNo = this.activity.selectedCard
						.getCardNo();
				this.activity.cardType = this.activity.selectedCard
						.getCardType();
				// The card is given its own type code and number back before cardType is
				// overwritten below, so selectedCard keeps the raw code.
				this.activity.selectedCard.setCardType(this.activity.cardType);
				this.activity.selectedCard.setCardNo(this.activity.cardNo);
				// A code of "1" becomes one fixed label and any other code becomes a second label.
				// After this, the cardType field holds a label rather than a code. A null cardType
				// throws here.
				if (this.activity.cardType.equals("1"))
					this.activity.cardType = "\u4fe1\u7528\u5361";
				else
					this.activity.cardType = "\u501f\u8bb0\u5361";
				this.activity.bankNameText.setText(this.activity.bankName
						+ this.activity.cardType);
				this.activity.cardNoText.setText(this.activity.selectedCard
						.getCardNo());
				this.activity.firstInputRow
						.setVisibility(View.GONE);
				this.activity.secondInputRow
						.setVisibility(View.GONE);
				this.activity.thirdInputRow
						.setVisibility(View.GONE);
				this.activity.fourthInputRow
						.setVisibility(View.GONE);
				this.activity.fifthInputRow
						.setVisibility(View.GONE);
				// bankPopup stays null until the popup is first built.
				if (this.activity.bankPopup != null)
					this.activity.bankPopup.dismiss();
			}
		}
	}
}
