// Stand-in for the bank-card payment plugin's saved-card list adapter (a billing service's plugin,
// not served): one row per card, in the list's order.
package com.welsalia.plugin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsalia.plugin.bean.BankCard;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {
	private final List<BankCard> cards;
	private final Context context;

	public BankCardAdapter(List<BankCard> cards, Context context) {
		this.cards = cards;
		this.context = context;
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		BankCard card = cards.get(position);
		tv.setPadding(20, 20, 20, 20);
		tv.setTextSize(18);
		tv.setText(card.getBankName() + ("1".equals(card.getCardType()) ? "\u4fe1\u7528\u5361" : "\u501f\u8bb0\u5361")
				+ "     |    " + card.getCardNo());
		return tv;
	}
}
