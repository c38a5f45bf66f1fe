/*
 * Collects a delivery request (item, count, pickup time, sender and receiver places, phones,
 * price, payment method and remark) and posts it to the server. onCreate binds the widgets and
 * registers this activity as click listener, so one onClick handles the form rows and also the
 * buttons of the date-picker and payment dialogs it opens with itself as listener. Map picks
 * return through onActivityResult into the From and To fields, isInputValid checks everything
 * before the post, and myhandler receives the reply, toasting the global message and closing the
 * screen when the status is "0".
 */
package com.mivalio.xuechuang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.star.dlg.MyBaseDialog;
import com.star.dlg.TransQuestionDialog;
import com.selrivo.MyHttpConnection;
import com.selrivo.Util;
import com.selrivo.Utils;

import java.util.Calendar;

public class ActivityBangWoSong extends MyBaseActivity {

	EditText etTitle = null;
	EditText etWeight = null;
	TextView tvTime = null;

	TextView tvFrom = null;
	TextView tvTo = null;

	EditText etSenderPhone = null;
	EditText etReceiverPhone = null;

	TextView tvMethod = null;
	EditText etDescription = null;

	TextView tvMoney = null;
	
	/**
	 * Agreement flag starts true; ivCheck toggles it and isInputValid refuses to submit while it
	 * is false.
	 */
	boolean isAgree = true;
	/**
	 * Pickup time as "yyyy-MM-dd HH:mm"; initView sets it to the current minute and afterwards
	 * only an accepted picker value changes it.
	 */
	String strEndTime = "";
	
	/**
	 * Start-place data filled from request 301; posAddress and strAddress together make the shown
	 * text, and latitude and longitude are both posted and handed back to the map when it is
	 * reopened.
	 */
	String posAddressFrom = "";
	String strAddressFrom = "";
	String latitudeFrom = "";
	String longitudeFrom = "";

	/**
	 * Destination counterpart of the fields above, filled from request 302.
	 */
	String posAddressTo = "";
	String strAddressTo = "";
	String latitudeTo = "";
	String longitudeTo = "";

	/**
	 * Payment code posted as PayMethod; each constant matches one option of the payment dialog,
	 * and the detail screen decodes the same "0" to "3" codes.
	 */
	private String jibul_type = JIBUL_REAL;
	static final String JIBUL_REAL = "0";
	static final String JIBUL_ZHIFUBAO = "1";
	static final String JIBUL_WEIXIN = "2";
	static final String JIBUL_ELECTONIC = "3";
	private MyBaseDialog dlgBox = null;
	TransQuestionDialog dlg;
	SeekBar moneySeek;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangwosong);

		initWidgets();
		initHeader();
		initHandler();

		initView();
	}

	private void initWidgets() {
		etTitle = (EditText) findViewById(R.id.etTitle);
		etWeight = (EditText) findViewById(R.id.etWeight);
		tvTime = (TextView) findViewById(R.id.tvTime);

		tvFrom = (TextView) findViewById(R.id.tvFrom);
		tvTo = (TextView) findViewById(R.id.tvTo);

		etSenderPhone = (EditText) findViewById(R.id.etSenderPhone);
		etReceiverPhone = (EditText) findViewById(R.id.etReceiverPhone);

		tvMethod = (TextView) findViewById(R.id.tvMethod);
		etDescription = (EditText) findViewById(R.id.etDescription);

		tvMoney = (TextView) findViewById(R.id.tvMoney);
		
		moneySeek = (SeekBar) findViewById(R.id.moneySeek);
		
		// Range is 0 to 100 starting at 1; the listener below enforces 1 as the floor.
		moneySeek.setMax(100);
		moneySeek.setProgress(1);
		// tvMoney's text, not the seek bar, is what gets posted as TransePrice.
		tvMoney.setText(String.valueOf(moneySeek.getProgress()));
		
		moneySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// the price never goes below 1
				if(progress<1){
					
					seekBar.setProgress(1);
					
				}else{
					
					tvMoney.setText(String.valueOf(progress));
					
				}
				
			}
		});
	}

	private void initHeader() {
		((TextView) findViewById(R.id.tvTitle)).setText("帮我送");
		findViewById(R.id.btnBack).setVisibility(View.VISIBLE);;
		findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
	}

	private void initHandler() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.tvOK).setOnClickListener(this);
		findViewById(R.id.lytTime).setOnClickListener(this);
		findViewById(R.id.lytFrom).setOnClickListener(this);
		findViewById(R.id.lytTo).setOnClickListener(this);
		findViewById(R.id.ivCheck).setOnClickListener(this);
		findViewById(R.id.tvRule).setOnClickListener(this);
		findViewById(R.id.tvMethod).setOnClickListener(this);
	}

	private void initView() {

		Calendar curCal = Calendar.getInstance();
		// Calendar months start at 0, hence the +1: a MONTH of 0 is written as "01".
		String default_date = String.format("%04d-%02d-%02d %02d:%02d",
				curCal.get(Calendar.YEAR), (curCal.get(Calendar.MONTH) + 1),
				curCal.get(Calendar.DAY_OF_MONTH),
				curCal.get(Calendar.HOUR_OF_DAY), curCal.get(Calendar.MINUTE));
		
		strEndTime = default_date;
		tvTime.setText(default_date);

	}

	@Override
	public void onClick(View v) {

		Intent intent;

		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.tvOK: // 확인

			// Without a logged-in user (null, empty id or id "0") the login screen opens and
			// nothing is posted.
			if (myglobal.user == null
					|| myglobal.user.getUserIdx().equals("")
					|| myglobal.user.getUserIdx().equals("0")) {

				intent = new Intent(mContext, ActivityDenglu.class);
				startActivity(intent);
			} else {

				if (isInputValid()) {

					MyHttpConnection con = new MyHttpConnection();
					RequestParams params = new RequestParams();
					params.put("UserId", myglobal.user.getUserIdx());
					params.put("Oauth_Token", myglobal.user.getUserToken());
					params.put("ObjName", etTitle.getText().toString().trim());
					params.put("ObjCount", etWeight.getText().toString().trim());
					params.put("DispatchTime",
							tvTime.getText().toString().trim());

					params.put("SenderArea", tvFrom.getText().toString().trim());
					params.put("SenderLatitude", latitudeFrom);
					params.put("SenderLongitude", longitudeFrom);

					params.put("RecieverArea", tvTo.getText().toString().trim());
					params.put("RecieverLatitude", latitudeTo);
					params.put("RecieverLongitude", longitudeTo);

					params.put("TransePrice", tvMoney.getText().toString()
							.trim());
					params.put("SenderMobile", etSenderPhone.getText()
							.toString().trim());
					params.put("RecieverMobile", etReceiverPhone.getText()
							.toString().trim());
					params.put("PayMethod", jibul_type);
					params.put("Remark",
							etDescription.getText().toString().trim());

					// The reply reaches myhandler tagged with type SetHelpMeInfo.
					con.post(this, MyHttpConnection.SetHelpMeInfo, params, myhandler);
				}
			}
			break;
			
		case R.id.lytTime:
			
			// An empty text seeds the picker with now; otherwise the text is cut by position, with
			// year before the first '-', month and day between the dashes and the space, hour
			// between the space and ':', and the two characters after ':' as minute, so it relies
			// on the "yyyy-MM-dd HH:mm" shape written elsewhere in this class.
			String date_str = (String) tvTime.getText();
			if(date_str.equals("")){
				Calendar curCal = Calendar.getInstance();
				dlg = new TransQuestionDialog(this, "date_picker", this,
						curCal.get(Calendar.YEAR),
						(curCal.get(Calendar.MONTH) + 1),
						curCal.get(Calendar.DAY_OF_MONTH),
						curCal.get(Calendar.HOUR_OF_DAY),
						curCal.get(Calendar.MINUTE));	
			}else{
				
				int y_pos = date_str.indexOf("-");
				int m_pos = date_str.indexOf("-", y_pos+1);
				String _year = date_str.substring(0, y_pos);
				String _month = date_str.substring(y_pos+1, m_pos);
				String _day = date_str.substring(m_pos+1, date_str.indexOf(" "));
				String _hour = date_str.substring(date_str.indexOf(" ") + 1, date_str.indexOf(":")); 
				String _minute = date_str.substring(date_str.indexOf(":") + 1, date_str.indexOf(":") + 3) ;  
				
				dlg = new TransQuestionDialog(this, "date_picker", this,
						Integer.parseInt(_year),
						Integer.parseInt(_month),
						Integer.parseInt(_day),
						Integer.parseInt(_hour),
						Integer.parseInt(_minute));
			}
			
			// dlg is kept in a field because its OK button comes back here as btn_ok_alert, which
			// reads the five pickers np1 to np5.
			dlg.show();
			break;
		case R.id.lytFrom: // 발전지

			intent = new Intent(this, ActivityMap.class);
			intent.putExtra("strAddress", strAddressFrom);
			intent.putExtra("latitude", latitudeFrom);
			intent.putExtra("longitude", longitudeFrom);
			// Request codes 301 and 302 tell onActivityResult which end of the route to fill.
			startActivityForResult(intent, 301);
			break;
		case R.id.lytTo: // 목적지
			intent = new Intent(this, ActivityMap.class);
			intent.putExtra("strAddress", strAddressTo);
			intent.putExtra("latitude", latitudeTo);
			intent.putExtra("longitude", longitudeTo);
			startActivityForResult(intent, 302);
			break;
			
		case R.id.ivCheck:

			isAgree = !isAgree;

			if (isAgree) {
				((ImageView) findViewById(R.id.ivCheck))
						.setImageResource(R.drawable.icon_check);
			} else {
				((ImageView) findViewById(R.id.ivCheck))
						.setImageResource(R.drawable.icon_uncheck);
			}

			break;
			
		case R.id.tvRule:
			intent = new Intent(this, ActivityProtocol.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;

       // The picked time replaces strEndTime only when Utils.isAfterDate reports it is after the
       // current minute; otherwise a toast is shown and the old time stays. The dialog is
       // dismissed in both cases.
       case R.id.btn_ok_alert:
			
			Calendar curCal = Calendar.getInstance();
			int crnt_year = curCal.get(Calendar.YEAR);
			int crnt_month = curCal.get(Calendar.MONTH) + 1;
			int crnt_day = curCal.get(Calendar.DAY_OF_MONTH);
			int crnt_hour = curCal.get(Calendar.HOUR_OF_DAY);
			int crnt_min = curCal.get(Calendar.MINUTE);
			
			int input_year = dlg.np1.getValue();
			int input_month = dlg.np2.getValue();
			int input_day = dlg.np3.getValue();
			int input_hour = dlg.np4.getValue();
			int input_min = dlg.np5.getValue();
			
			if(Utils.isAfterDate(input_year, input_month, input_day, 
								 input_hour, input_min, 
								 crnt_year, crnt_month, crnt_day, 
								 crnt_hour, crnt_min)){
				
				strEndTime =  String.format("%04d-%02d-%02d %02d:%02d", 
						dlg.np1.getValue(), dlg.np2.getValue(), dlg.np3.getValue(), dlg.np4.getValue(), dlg.np5.getValue());	    	
				tvTime.setText(strEndTime);
			}else{
				Toast.makeText(this, "不能选择现在以前的日期!", Toast.LENGTH_SHORT).show();
			}
			
			dlg.dismiss();
		    
			break;		
		case R.id.tvMethod:
			// The four option views send their clicks back to this onClick as tv_dlg_option0 to
			// tv_dlg_option3.
			dlgBox = new MyBaseDialog(this, R.style.Theme_Transparent, "dlgFourItem", "现付", "支付宝支付", "微信支付", "电子钱包", this, this, this, this);
			dlgBox.show();
			break;
		case R.id.tv_dlg_option0:
			dlgBox.dismiss();
			// Each option stores its code and shows the matching label, keeping jibul_type and
			// tvMethod in step.
			jibul_type = JIBUL_REAL;
			tvMethod.setText("现付");
			break;
		case R.id.tv_dlg_option1:
			dlgBox.dismiss();
			jibul_type = JIBUL_ZHIFUBAO;
			tvMethod.setText("支付宝支付");
			break;
		case R.id.tv_dlg_option2:
			dlgBox.dismiss();
			jibul_type = JIBUL_WEIXIN;
			tvMethod.setText("微信支付");
			break;
		case R.id.tv_dlg_option3:
			dlgBox.dismiss();
			jibul_type = JIBUL_ELECTONIC;
			tvMethod.setText("电子钱包");
			break;
		}

	}

	// 나의 핸들러
	@SuppressLint("HandlerLeak")
	public Handler myhandler = new Handler() {

		public void handleMessage(Message msg) {
			// 쓰레드로부터 보내여진 메세지를 받는 부분

			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");

			setThread_flag(false);

			switch (type) {
			case MyHttpConnection.SetHelpMeInfo: // 物品帮送
				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER) {
					// 从网络出错时
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT)
							.show();
				} else if (state == MyHttpConnection.NET_RESULT_ERROR_CONTENT) {
					// 意外错误发生时

				} else if (state == MyHttpConnection.NET_RESULT_OK) {

					// status_API is read and then reset, so a later reply cannot see this one's
					// value. The server message is toasted for every OK reply, but only status "0"
					// closes the form; other statuses leave the input in place for another try.
					String retVal = myglobal.status_API;
					myglobal.status_API = "";

					Toast.makeText(mContext, myglobal.msg, Toast.LENGTH_SHORT)
							.show();

					if (retVal.equals("0")) {
						finish();
					} 

				}

				break;
			}
		};
	};

	// 다른 액티비티에서 돌아왔을때 호출되는 메소드
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled map pick leaves the previous place and coordinates untouched.
		if(resultCode==RESULT_OK){
		switch (requestCode) {
		case 301:
			try {
				
				
				posAddressFrom = data.getStringExtra("posAddress");
				strAddressFrom = data.getStringExtra("strAddress");
				latitudeFrom = data.getStringExtra("latitude");
				longitudeFrom = data.getStringExtra("longitude");

				// The displayed place joins the two address parts with a space; this text is what
				// is posted as SenderArea.
				tvFrom.setText(posAddressFrom + " " + strAddressFrom);

			} catch (Exception e) {

			}

			break;
		case 302:
			try {
				posAddressTo = data.getStringExtra("posAddress");
				strAddressTo = data.getStringExtra("strAddress");
				latitudeTo = data.getStringExtra("latitude");
				longitudeTo = data.getStringExtra("longitude");

				// This text is what is posted as RecieverArea.
				tvTo.setText(posAddressTo + " " + strAddressTo);

			} catch (Exception e) {

			}
			break;

		}
		}		
	}

	/**
	 * Runs the checks in a fixed order and toasts only the first failure: agreement, name, count,
	 * time, start place, destination, two phones, phones differing. It returns true only when
	 * every check passes.
	 */
	private boolean isInputValid() {

		boolean ret = false;
		String title = etTitle.getText().toString().trim();
		String count = etWeight.getText().toString().trim();

		String senderPhone = etSenderPhone.getText().toString().trim();
		String receiverPhone = etReceiverPhone.getText().toString().trim();

		if (!isAgree) {
			Toast.makeText(this, "请先同意并接受《平台使用协议》", Toast.LENGTH_SHORT).show();
			ret = false;
		} else if (title.equals("")) {
			Toast.makeText(this, "请输入物品名称", Toast.LENGTH_SHORT).show();
			ret = false;
		} else if (count.equals("") || Util.getIntegerWithObj(count) == 0) {
			Toast.makeText(this, "请输入物品数量", Toast.LENGTH_SHORT).show();
			ret = false;
		} else if (strEndTime.equals("")) {
			Toast.makeText(this, "请输入取货时间", Toast.LENGTH_SHORT).show();
			ret = false;
		}

		else if (latitudeFrom.equals("") || longitudeFrom.equals("")
				|| posAddressFrom.equals("")) {
			Toast.makeText(this, "请输入发货地地址", Toast.LENGTH_SHORT).show();
			ret = false;
		} else if (latitudeTo.equals("") || longitudeTo.equals("")
				|| posAddressTo.equals("")) {
			Toast.makeText(this, "请输入收货地地址", Toast.LENGTH_SHORT).show();
			ret = false;
		} else if (senderPhone.equals("") || senderPhone.length() != 11) {
			Toast.makeText(this, "请正确输入发货人的手机号", Toast.LENGTH_SHORT).show();
			ret = false;
		} else if (receiverPhone.equals("") || receiverPhone.length() != 11) {
			Toast.makeText(this, "请正确输入收货人的手机号", Toast.LENGTH_SHORT).show();
			ret = false;
		} else if (receiverPhone.equals(senderPhone)) {
			Toast.makeText(this, "收货人手机号和发货人的一样，请重新输入！", Toast.LENGTH_SHORT).show();
			ret = false;
		} else {
			ret = true;
		}

		return ret;
	}

}
