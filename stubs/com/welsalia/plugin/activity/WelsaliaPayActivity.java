// Stand-in for the bank-card payment plugin's pay screen (a billing service's plugin, not served):
// a bound card or a new card (number, type, holder, ID number, mobile), an SMS code requested from
// the billing server, the agreement box, and the pay button that sends the code; the server's answer
// opens PayResultActivity. Views are built in code with the ids PayClickListener switches on.
package com.welsalia.plugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welsalia.plugin.bean.BankCard;
import com.welsalia.plugin.resource.ResourceIds.DrawableIds;
import com.welsalia.plugin.util.DrawableUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class WelsaliaPayActivity extends WelsaliaBaseActivity {
	List<BankCard> bankCards;
	AdapterView.OnItemClickListener bankItemClickListener = new BankItemClickListener(this);
	View bankListHeader;
	ListView bankListView;
	PopupWindow bankPopup;
	View rootView;
	BankCard selectedCard;
	String bankName, cardNo, cardType, cardTypeName, smsCode;
	TextView bankNameText, cardNoText;
	EditText smsCodeEdit;
	View firstInputRow, secondInputRow, thirdInputRow, fourthInputRow, fifthInputRow;
	Button payButton;
	int payEnabled;
	boolean hasBankCards;
	Thread fetchThread;
	Handler handler = new PayMessageHandler(this);
	List<BankCard> signInfo;
	JSONObject plusResult, verifyResult;
	JSONArray gatewayChannels;
	private String holderName, idNo, mobile;
	private LinearLayout popupView;
	private TextView gatewayRow;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayClickListener click = new PayClickListener(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(20, 20, 20, 20);
		button(root, "\u8fd4\u56de", 200001, click);
		TextView order = new TextView(this);
		order.setText(getIntent().getStringExtra("merchant_name") + "  \u8ba2\u5355\u53f7\uff1a"
				+ getIntent().getStringExtra("order_no") + "  \u91d1\u989d\uff1a" + getIntent().getStringExtra("order_amount"));
		root.addView(order);
		LinearLayout cardRow = new LinearLayout(this);
		cardRow.setId(300001);
		cardRow.setOnClickListener(click);
		cardRow.setPadding(0, 20, 0, 20);
		bankNameText = new TextView(this);
		bankNameText.setText("\u65b0\u5361\u652f\u4ed8");
		cardNoText = new TextView(this);
		cardNoText.setPadding(20, 0, 0, 0);
		cardRow.addView(bankNameText);
		cardRow.addView(cardNoText);
		root.addView(cardRow);
		button(root, "\u4f7f\u7528\u65b0\u5361", 100010, click);
		firstInputRow = edit(root, "\u94f6\u884c\u5361\u53f7", InputType.TYPE_CLASS_NUMBER);
		Spinner type = new Spinner(this);
		type.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				new String[] { "\u501f\u8bb0\u5361", "\u4fe1\u7528\u5361" }));
		root.addView(type);
		secondInputRow = type;
		thirdInputRow = edit(root, "\u6301\u5361\u4eba\u59d3\u540d", InputType.TYPE_CLASS_TEXT);
		fourthInputRow = edit(root, "\u8eab\u4efd\u8bc1\u53f7", InputType.TYPE_CLASS_TEXT);
		fifthInputRow = edit(root, "\u624b\u673a\u53f7", InputType.TYPE_CLASS_PHONE);
		LinearLayout smsRow = new LinearLayout(this);
		smsCodeEdit = edit(smsRow, "\u77ed\u4fe1\u9a8c\u8bc1\u7801", InputType.TYPE_CLASS_NUMBER);
		smsCodeEdit.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		button(smsRow, "\u83b7\u53d6\u9a8c\u8bc1\u7801", 100003, click);
		root.addView(smsRow);
		LinearLayout agreeRow = new LinearLayout(this);
		CheckBox agree = new CheckBox(this);
		agree.setText("\u540c\u610f");
		agree.setOnCheckedChangeListener(new CardCheckedListener(this));
		agreeRow.addView(agree);
		TextView agreement = new TextView(this);
		agreement.setId(100004);
		agreement.setText("\u300a\u5feb\u6377\u652f\u4ed8\u670d\u52a1\u534f\u8bae\u300b");
		agreement.setTextColor(0xff0c74bd);
		agreement.setOnClickListener(click);
		agreeRow.addView(agreement);
		root.addView(agreeRow);
		payButton = button(root, "\u786e\u8ba4\u652f\u4ed8", View.NO_ID, null);
		payButton.setBackgroundDrawable(DrawableUtil.getDrawable(getResources(), WelsaliaPayActivity.class, DrawableIds.buttonDisabled));
		payButton.setOnTouchListener(new SmsCodeTouchListener(this));
		gatewayRow = new TextView(this);
		gatewayRow.setPadding(0, 30, 0, 0);
		gatewayRow.setTextColor(0xff0c74bd);
		gatewayRow.setVisibility(View.GONE);
		gatewayRow.setOnClickListener(v -> {
			JSONObject g = (JSONObject) gatewayChannels.get(0);
			startActivity(new Intent(this, OrderMessageActivity.class).putExtra("gateway_id", (String) g.get("gateway_id"))
					.putExtra("xml", (String) g.get("xml")).putExtra("orderkey", getIntent().getStringExtra("order_key"))
					.putExtra("merchantname", (String) g.get("merchant_name")));
		});
		root.addView(gatewayRow);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(root);
		rootView = scroll;
		setContentView(scroll);

		popupView = new LinearLayout(this);
		popupView.setOrientation(LinearLayout.VERTICAL);
		popupView.setBackgroundColor(0xffffffff);
		bankListHeader = new TextView(this);
		((TextView) bankListHeader).setText("\u8bf7\u9009\u62e9\u94f6\u884c\u5361");
		bankListHeader.setVisibility(View.GONE);
		popupView.addView(bankListHeader);
		bankListView = new ListView(this);
		popupView.addView(bankListView);
		button(popupView, "\u6dfb\u52a0\u65b0\u5361", 4000, click);
		new Thread(new SignFetchTask(this)).start();
	}

	@SuppressWarnings("deprecation")
	private Button button(ViewGroup parent, String text, int id, View.OnClickListener l) {
		Button b = new Button(this);
		b.setId(id);
		b.setText(text);
		b.setTextColor(0xffffffff);
		b.setBackgroundDrawable(DrawableUtil.loadDrawable(WelsaliaPayActivity.class, DrawableIds.buttonNormal));
		b.setOnClickListener(l);
		parent.addView(b);
		return b;
	}

	private EditText edit(ViewGroup parent, String hint, int inputType) {
		EditText e = new EditText(this);
		e.setHint(hint);
		e.setInputType(inputType);
		parent.addView(e);
		return e;
	}

	/** Keeps only letters and digits. */
	static String filterInput(String s) {
		return s.replaceAll("[^0-9A-Za-z]", "");
	}

	private Map<String, String> order() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("order_key", getIntent().getStringExtra("order_key"));
		return data;
	}

	private Map<String, String> newCard(String type) {
		Map<String, String> data = order();
		data.put("card_no", cardNo);
		data.put("card_type", type);
		data.put("name", holderName);
		data.put("id_no", idNo);
		data.put("mobile", mobile);
		return data;
	}

	// sign: the order
	static Map<String, String> signRequestData(WelsaliaPayActivity a) {
		return a.order();
	}

	// gateways: the order
	static Map<String, String> gatewayRequestData(WelsaliaPayActivity a) {
		return a.order();
	}

	// SMS code for the bound card
	static Map<String, String> boundCardSmsData(WelsaliaPayActivity a) {
		Map<String, String> data = a.order();
		data.put("card_no", a.selectedCard.getCardNo());
		data.put("card_type", a.selectedCard.getCardType());
		return data;
	}

	// SMS code for a new credit card
	static Map<String, String> newCreditCardSmsData(WelsaliaPayActivity a) {
		return a.newCard("1");
	}

	// SMS code for a new debit card
	static Map<String, String> newDebitCardSmsData(WelsaliaPayActivity a) {
		return a.newCard("0");
	}

	// pay with the bound card
	static Map<String, String> boundCardPayData(WelsaliaPayActivity a) {
		Map<String, String> data = boundCardSmsData(a);
		data.put("sms_code", a.smsCode);
		return data;
	}

	// pay with the new card
	static Map<String, String> newCardPayData(WelsaliaPayActivity a) {
		Map<String, String> data = a.newCard("\u4fe1\u7528\u5361".equals(a.cardTypeName) ? "1" : "0");
		data.put("sms_code", a.smsCode);
		return data;
	}

	/** Sends the SMS code: the pay request. */
	static void submitSmsCode(WelsaliaPayActivity a) {
		new Thread(new VerifyFetchTask(a)).start();
	}

	/** The bound cards are in: the first one is selected (else the new-card rows stay); then the gateways. */
	static void onSignInfoLoaded(WelsaliaPayActivity a) {
		a.bankCards = a.signInfo;
		a.hasBankCards = !a.bankCards.isEmpty();
		if (a.hasBankCards)
			a.bankItemClickListener.onItemClick(null, null, 0, 0);
		new Thread(new GatewayFetchTask(a)).start();
	}

	static void onPlusResult(WelsaliaPayActivity a) {
		a.showMessage((String) a.plusResult.get("message"));
	}

	/** A pay result ("T"/"F") opens the result screen, whose result goes straight to our caller. */
	static void onVerifyResult(WelsaliaPayActivity a) {
		String status = (String) a.verifyResult.get("result");
		if (!"T".equals(status) && !"F".equals(status)) {
			a.showMessage((String) a.verifyResult.get("message"));
			return;
		}
		Intent intent = new Intent(a, PayResultActivity.class).putExtras(a.getIntent());
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		intent.putExtra("pay_status", status);
		intent.putExtra("message", (String) a.verifyResult.get("message"));
		a.startActivity(intent);
		a.finish();
	}

	static void onGatewayChannelsLoaded(WelsaliaPayActivity a) {
		if (!a.gatewayChannels.isEmpty()) {
			a.gatewayRow.setText((String) ((JSONObject) a.gatewayChannels.get(0)).get("name"));
			a.gatewayRow.setVisibility(View.VISIBLE);
		}
	}

	/** Pays with a new card: shows the new-card rows. */
	static void useNewCard(WelsaliaPayActivity a) {
		a.hasBankCards = false;
		a.selectedCard = null;
		a.bankNameText.setText("\u65b0\u5361\u652f\u4ed8");
		a.cardNoText.setText("");
		a.firstInputRow.setVisibility(View.VISIBLE);
		a.secondInputRow.setVisibility(View.VISIBLE);
		a.thirdInputRow.setVisibility(View.VISIBLE);
		a.fourthInputRow.setVisibility(View.VISIBLE);
		a.fifthInputRow.setVisibility(View.VISIBLE);
	}

	static View bankPopupView(WelsaliaPayActivity a) {
		if (a.popupView.getParent() != null)
			((ViewGroup) a.popupView.getParent()).removeView(a.popupView);
		return a.popupView;
	}

	/** Reads the new card's rows and prepares the SMS code request. */
	static void prepareSmsCodeRequest(WelsaliaPayActivity a) {
		if (!a.hasBankCards) {
			a.cardNo = filterInput(((EditText) a.firstInputRow).getText().toString());
			a.cardTypeName = (String) ((Spinner) a.secondInputRow).getSelectedItem();
			a.holderName = ((EditText) a.thirdInputRow).getText().toString().trim();
			a.idNo = filterInput(((EditText) a.fourthInputRow).getText().toString());
			a.mobile = filterInput(((EditText) a.fifthInputRow).getText().toString());
		}
		a.fetchThread = new Thread(new PlusFetchTask(a));
	}

	/** A new card starts from empty rows. */
	static void clearNewCardRows(WelsaliaPayActivity a) {
		((EditText) a.firstInputRow).setText("");
		((EditText) a.thirdInputRow).setText("");
		((EditText) a.fourthInputRow).setText("");
		((EditText) a.fifthInputRow).setText("");
	}
}
