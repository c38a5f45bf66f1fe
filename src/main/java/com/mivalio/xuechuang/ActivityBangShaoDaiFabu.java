/*
 * Form for publishing a trip: the user picks departure and destination through ActivityMap
 * (request codes 301 and 302), start and arrival times in a TransQuestionDialog date picker, a
 * price from a SeekBar, and a payment method from a four-option MyBaseDialog. The activity is the
 * click listener for its own views and for both dialogs' buttons, so onClick dispatches on view
 * id, and timeType tells the picker's confirm button which time it is setting. Pressing tvOK
 * without a login opens ActivityDenglu. For an eligible user whose input passes isValidInput, it
 * posts the form to MyHttpConnection.ReportPath. myhandler receives the reply and closes the form
 * when the server status is "0".
 */
package com.mivalio.xuechuang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.star.dlg.MyBaseDialog;
import com.star.dlg.TransQuestionDialog;
import com.selrivo.MyHttpConnection;
import com.selrivo.Utils;

import java.util.Calendar;

public class ActivityBangShaoDaiFabu  extends MyBaseActivity {
	SeekBar moneySeek;
	TransQuestionDialog dlg;
	TextView tvFrom = null;
	TextView tvTo = null;
	TextView tvTime1 = null;
	TextView tvTime2 = null;
	EditText etDescription = null;
	TextView tvMethod = null;
	TextView tvMoney = null;

	/**
	 * Both are kept in the zero-padded "%04d-%02d-%02d %02d:%02d" form, so isValidInput can order
	 * them with String.compareTo.
	 */
	String strTime1 = "";
	String strTime2 = "";

	/**
	 * Filled from the ActivityMap result; an empty latitude, longitude or posAddress means that
	 * end has not been chosen yet.
	 */
	String posAddressFrom = "";
	String strAddressFrom = "";
	String latitudeFrom = "";
	String longitudeFrom = "";

	String posAddressTo = "";
	String strAddressTo = "";
	String latitudeTo = "";
	String longitudeTo = "";

	/**
	 * Payment codes sent as PayMethod; jibul_type holds the current one and starts as "0".
	 */
	final static String JIBUL_REAL = "0";
	final static String JIBUL_ZHIFUBAO = "1";
	final static String JIBUL_WEIXIN = "2";
	final static String JIBUL_ELECTONIC = "3";
		
	private String jibul_type = JIBUL_REAL;
	/**
	 * 0 while the start-time picker is open, 1 for the arrival picker; set before the dialog is
	 * shown and read in the btn_ok_alert case.
	 */
	int timeType = 0;
	
	
	private MyBaseDialog dlgBox = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangshaodai_fabu);
		
		initHeader();
		initHandler();
		initView();
	}
	
	private void initHeader() {
		tvFrom = (TextView) findViewById(R.id.tvFrom);
		tvTo = (TextView) findViewById(R.id.tvTo);
		tvTime1 = (TextView) findViewById(R.id.tvTime1);
		tvTime2 = (TextView) findViewById(R.id.tvTime2);
		etDescription = (EditText)findViewById(R.id.etDescription);
		tvMethod = (TextView) findViewById(R.id.tvMethod);
		tvMoney = (TextView)findViewById(R.id.tvMoney);
		
		
		((TextView) findViewById(R.id.tvTitle)).setText("发布行程");
		findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
		findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
	}

	private void initHandler() {
		findViewById(R.id.btnBack).setOnClickListener(this);

		findViewById(R.id.tvOK).setOnClickListener(this);
		findViewById(R.id.lytTime1).setOnClickListener(this);
		findViewById(R.id.lytTime2).setOnClickListener(this);
		findViewById(R.id.lytFrom).setOnClickListener(this);
		findViewById(R.id.lytTo).setOnClickListener(this);	
		findViewById(R.id.tvMethod).setOnClickListener(this);

	}

	private void initView() {		
		// init default date snd time
		Calendar curCal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1; this is the same layout that the date
		// parsing in onClick reads back.
		String default_date = String.format("%04d-%02d-%02d %02d:%02d", curCal
				.get(Calendar.YEAR), curCal.get(Calendar.MONTH) + 1, curCal
				.get(Calendar.DATE), curCal.get(Calendar.HOUR_OF_DAY), curCal
				.get(Calendar.MINUTE));

		strTime1 = default_date;
		strTime2 = default_date;

		tvTime1.setText(default_date);
		tvTime2.setText(default_date);
		
		//moneySeek
		moneySeek = (SeekBar) findViewById(R.id.moneySeek);
		
		// The progress is the price. On submit, TransePrice is read from tvMoney's text, not from
		// the SeekBar, so the two must stay in step.
		moneySeek.setMax(100);  // 设置最大金额为100
		moneySeek.setProgress(0); //设置初始金额为0
		
		tvMoney.setText(String.valueOf(moneySeek.getProgress()));
		
		moneySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {		
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean arg2) {			
				// Keeps tvMoney in step with the bar on every change, including drags.
				tvMoney.setText(String.valueOf(progress));
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){			
			//点击选择出发地按钮调转到map来选择出发地址
			case R.id.lytFrom :

				Intent intent = new Intent(this, ActivityMap.class);
				// The current choice is passed along; the result comes back under 301 and fills
				// the From fields.
				intent.putExtra("strAddress", strAddressFrom);
				intent.putExtra("latitude", latitudeFrom);
				intent.putExtra("longitude", longitudeFrom);

				startActivityForResult(intent, 301);
				
				break;
			
			//点击选择目的地按钮调转到map来选择目的地地址
			case R.id.lytTo :

				Intent intent2 = new Intent(this, ActivityMap.class);
				intent2.putExtra("strAddress", strAddressTo);
				intent2.putExtra("latitude", latitudeTo);
				intent2.putExtra("longitude", longitudeTo);

				// Request code 302 tells onActivityResult to fill the destination fields instead.
				startActivityForResult(intent2, 302);
				break;
			
			
			//点击日期并获取出发时间调用对话框显示
			case R.id.lytTime1 :
				
				timeType = 0; //设置0是为出发时间
				
				String date_str = (String) tvTime1.getText();
				if(date_str.equals("")) {
					Calendar curCal = Calendar.getInstance();
					
					// The picker takes a one-based month, matching the displayed text.
					dlg  = new TransQuestionDialog(this, 
							   "date_picker", 
							   this,
							   curCal.get(Calendar.YEAR),
							   curCal.get(Calendar.MONTH) + 1,
							   curCal.get(Calendar.DATE), 
							   curCal.get(Calendar.HOUR_OF_DAY),
							   curCal.get(Calendar.MINUTE));
				} else { 
					try {
						// For a value laid out as yyyy-MM-dd HH:mm, y_pos is 4 and m_pos is 7. The
						// day is the text between index 8 and the space, the hour the text between
						// the space and the colon, and the minute the two characters after the
						// colon.
						int y_pos = date_str.indexOf("-");
						int m_pos = date_str.indexOf("-", y_pos+1);
					    
			            String _year  = date_str.substring(0, y_pos);
			            String _month = date_str.substring(y_pos+1, m_pos);			            
			            String _day   = date_str.substring(m_pos+1, date_str.indexOf(" "));
			            String _hour  = date_str.substring( date_str.indexOf(" ")+1, date_str.indexOf(":"));
			            String _minute = date_str.substring(date_str.indexOf(":")+1, date_str.indexOf(":")+3);				
			            
					    dlg  = new TransQuestionDialog(this, 
								   "date_picker", 
								   this,
								   Integer.parseInt(_year),
								   Integer.parseInt(_month),
								   Integer.parseInt(_day),
								   Integer.parseInt(_hour),
								   Integer.parseInt(_minute));
					} catch( Exception e) {			
					}
				}
				dlg.show();
				break;
				
		//点击日期并或的到达时间调用对话框显示
			case R.id.lytTime2 :
				
				// The arrival picker opens at the time already shown for the arrival, or at the
				// current time when that text is empty.
				timeType = 1; //设置1是为到达时间
				String date_str2 = (String) tvTime2.getText();
				if(date_str2.equals("")) {
					Calendar curCal = Calendar.getInstance();
					
					dlg  = new TransQuestionDialog(this, 
							   "date_picker", 
							   this,
							   curCal.get(Calendar.YEAR),
							   curCal.get(Calendar.MONTH) + 1,
							   curCal.get(Calendar.DATE), 
							   curCal.get(Calendar.HOUR_OF_DAY),
							   curCal.get(Calendar.MINUTE));
				} else { 
					try {
						int y_pos = date_str2.indexOf("-");
						int m_pos = date_str2.indexOf("-", y_pos+1);
					    
			            String _year  = date_str2.substring(0, y_pos);
			            String _month = date_str2.substring(y_pos+1, m_pos);			            
			            String _day   = date_str2.substring(m_pos+1, date_str2.indexOf(" "));
			            String _hour  = date_str2.substring( date_str2.indexOf(" ")+1, date_str2.indexOf(":"));
			            String _minute = date_str2.substring(date_str2.indexOf(":")+1, date_str2.indexOf(":")+3);				
			            
					    dlg  = new TransQuestionDialog(this, 
								   "date_picker", 
								   this,
								   Integer.parseInt(_year),
								   Integer.parseInt(_month),
								   Integer.parseInt(_day),
								   Integer.parseInt(_hour),
								   Integer.parseInt(_minute));
					} catch( Exception e) {			
					}
				}
				dlg.show();
				break;
				
			case R.id.tvOK:				
				// A missing user, or a user index of "" or "0", counts as not logged in and opens
				// the login screen instead.
				if(myglobal.user == null || myglobal.user.getUserIdx().equals("") || myglobal.user.getUserIdx().equals("0")) {
					Intent intt = new Intent(mContext, ActivityDenglu.class);
			        startActivity(intt);
					
				} else { //判断用户是否为飞毛腿并给出提示消息
					// The condition reduces to: user kind is "1" and getKuaidiIsOk() is not "0";
					// any other user only gets a toast.
					if(myglobal.user.getUserKind().equals("1") && (!myglobal.user.getUserKind().equals("1") || !myglobal.user.getKuaidiIsOk().equals("0") ) ) {
				
				if(isValidInput()) {	
					
					MyHttpConnection con   = new MyHttpConnection();
					RequestParams params  = new RequestParams();
					
					params.put("UserId", myglobal.user.getUserIdx());
					params.put("Oauth_Token", myglobal.user.getUserToken());
					params.put("UserMobile", myglobal.user.getUserPhone());
					params.put("StartArea", tvFrom.getText().toString().trim());
					params.put("StartLatitude", latitudeFrom);
					params.put("StartLongitude", longitudeFrom);
					params.put("EndArea", tvTo.getText().toString().trim());
					params.put("EndLatitude", latitudeTo);
					params.put("EndLongitude", longitudeTo);
					// The times come from the TextViews, which the picker confirm branch updates
					// together with strTime1 and strTime2.
					params.put("StartTime", tvTime1.getText().toString().trim());
					params.put("EndTime", tvTime2.getText().toString().trim());
					params.put("TransePrice", tvMoney.getText().toString().trim());
					params.put("Remark", etDescription.getText().toString().trim());
					params.put("PayMethod", jibul_type);
					
					// The reply arrives asynchronously in myhandler, tagged with type ReportPath.
					con.post(this, MyHttpConnection.ReportPath, params, myhandler);
				}	
				
					} else {
						Toast.makeText(this, "您现在还不是飞毛腿，请先注册。", Toast.LENGTH_LONG).show();
					}
				
				}
				
				
				break;
				
				
				
				
			// Confirm button of TransQuestionDialog, routed here because the activity was passed
			// as its listener; np1 to np5 hold year, month, day, hour and minute.
			case R.id.btn_ok_alert: 
				if(timeType == 0) {
					
				try {//点击对话框按钮进行出发时间判断
					
					Calendar curCal = Calendar.getInstance();
								
					int crnt_year = curCal.get(Calendar.YEAR);
					int crnt_month = curCal.get(Calendar.MONTH) + 1;
					int crnt_day = curCal.get(Calendar.DATE);
					int crnt_hour = curCal.get(Calendar.HOUR_OF_DAY);
					int crnt_min = curCal.get(Calendar.MINUTE);
					
		            int input_year  = dlg.np1.getValue();
		            int input_month = dlg.np2.getValue();
		            int input_day   = dlg.np3.getValue();
		            int input_hour  = dlg.np4.getValue();
					int input_min = dlg.np5.getValue();
					
					// The picked time is passed first and the current time second. When
					// Utils.isAfterDate rejects it, a toast is shown and the start field keeps its
					// old value.
					if ( Utils.isAfterDate(
							 input_year, input_month, input_day, input_hour, input_min, 
							 crnt_year, crnt_month, crnt_day, crnt_hour, crnt_min
							)) {						
						strTime1 = String.format( "%04d-%02d-%02d %02d:%02d", 
								   dlg.np1.getValue(), 
						           dlg.np2.getValue(), 
						           dlg.np3.getValue(), 
						           dlg.np4.getValue(), 
								   dlg.np5.getValue() );
						tvTime1.setText(strTime1);
					} else {
						Toast.makeText(this, "不能选择现在以前的日期!", Toast.LENGTH_SHORT).show(); 
					}
				} catch( Exception e) {
				
				}
				} else if(timeType == 1) {
					
					
					try {//点击对话框按钮进行到达时间判断
					
					
					// The arrival is checked against the start time shown in tvTime1, not against
					// the current time, using the same index parsing as above.
					String start_str = (String) tvTime1.getText();
					int y_pos = start_str.indexOf("-");
					int m_pos = start_str.indexOf("-", y_pos+1);
				    
		            String _year  = start_str.substring(0, y_pos);
		            String _month = start_str.substring(y_pos+1, m_pos);			            
		            String _day   = start_str.substring(m_pos+1, start_str.indexOf(" "));
		            String _hour  = start_str.substring( start_str.indexOf(" ")+1, start_str.indexOf(":"));
		            String _minute = start_str.substring(start_str.indexOf(":")+1, start_str.indexOf(":")+3);				
					
					int crnt_year = Integer.parseInt(_year);
					int crnt_month = Integer.parseInt(_month);
					int crnt_day = Integer.parseInt(_day);
					int crnt_hour = Integer.parseInt(_hour);
					int crnt_min = Integer.parseInt(_minute);
					
		            int input_year  = dlg.np1.getValue();
		            int input_month = dlg.np2.getValue();
		            int input_day   = dlg.np3.getValue();
		            int input_hour  = dlg.np4.getValue();
					int input_min = dlg.np5.getValue();
					
					if ( Utils.isAfterDate(
							 input_year, input_month, input_day, input_hour, input_min, 
							 crnt_year, crnt_month, crnt_day, crnt_hour, crnt_min
							)) {						
						strTime2 = String.format( "%04d-%02d-%02d %02d:%02d", 
								   dlg.np1.getValue(), 
						           dlg.np2.getValue(), 
						           dlg.np3.getValue(), 
						           dlg.np4.getValue(), 
								   dlg.np5.getValue() );
						tvTime2.setText(strTime2);
					} else {
						Toast.makeText(this, "出发时间不能晚于到达时间", Toast.LENGTH_SHORT).show(); 
					}
				} catch( Exception e) {
				
				}
				
				}
				
				// The dialog closes whether or not the time was accepted; a rejected time means
				// opening the picker again.
				dlg.dismiss();
				
				break;
				
				
			case R.id.tvMethod:
				// The activity is passed once for each of the four options, whose clicks come back
				// here as tv_dlg_option0 to tv_dlg_option3.
				dlgBox = new MyBaseDialog(this, R.style.Theme_Transparent, "dlgFourItem", "现付", "支付宝支付", "微信支付", "电子钱包", this, this, this, this);
				dlgBox.show();
				break;
			case R.id.tv_dlg_option0:
				dlgBox.dismiss();
				

				// Each option sets the code sent as PayMethod and the label shown in tvMethod.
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
				
				
				
			case R.id.btnBack:
				finish();
				break;
			
		}
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled map results are ignored, so the previously chosen address and coordinates
		// stay.
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
				case 301:
					try {
						posAddressFrom = data.getStringExtra("posAddress");
						strAddressFrom = data.getStringExtra("strAddress");
						latitudeFrom   = data.getStringExtra("latitude");
						longitudeFrom  = data.getStringExtra("longitude");
						
						// The field shows posAddress and strAddress joined by a space; only
						// posAddress and the coordinates are checked by isValidInput.
						tvFrom.setText(posAddressFrom + " " + strAddressFrom);					
					} catch( Exception e) {
						
					}				
					break;
				case 302:
					try {
						posAddressTo = data.getStringExtra("posAddress");
						strAddressTo = data.getStringExtra("strAddress");
						latitudeTo = data.getStringExtra("latitude");
						longitudeTo = data.getStringExtra("longitude");
						
						tvTo.setText(posAddressTo + " " + strAddressTo);					
					} catch( Exception e) {
						
					}				
					break;					
			}
		}
	}
	
	/**
	 * Both ends need coordinates and posAddress, and the arrival may not be before the start. A toast
	 * names the first failure. Price and remark are not checked here.
	 */
	private boolean isValidInput() {
		boolean isValid = false;
		
		if(latitudeFrom.equals("") || longitudeFrom.equals("") || posAddressFrom.equals("")) { //出发地信息不为空判断
			Toast.makeText(this, "请输入出发地地址", Toast.LENGTH_SHORT).show();
		} else if(latitudeTo.equals("") || longitudeTo.equals("") || posAddressTo.equals("") ) { //判断目的地信息不能为空
			Toast.makeText(this, "请输入目的地地址", Toast.LENGTH_SHORT).show();
		} else if(strTime2.compareTo(strTime1) < 0) { //到达时间不能早于出发时间
			Toast.makeText(this, "出发时间不能晚于到达时间", Toast.LENGTH_SHORT).show();
		} else {
			isValid = true;
		}
		
		return isValid; // 如果都不为空返回true
	}
	
	
	@SuppressLint("HandlerLeak")
	public Handler myhandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {			
			int type  = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");
			
			// Called for every reply, whatever its type or state, before the reply is examined.
			setThread_flag(false);
						
			switch ( type) {
			case MyHttpConnection.ReportPath:
				if ( state == MyHttpConnection.NET_RESULT_ERROR_SERVER) {
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
				}
				
				if ( state == MyHttpConnection.NET_RESULT_OK) {
					// Read once and reset to "", so a later reply cannot see this reply's status.
					String retVal = myglobal.status_API;
					myglobal.status_API = "";
					Toast.makeText(mContext, myglobal.msg, Toast.LENGTH_SHORT).show();
					// "0" is success and closes the form. Any other status shows the server's
					// message and leaves the form open for another try.
					if(retVal.equals("0")) {
						finish();
					}	
	
				}
				break;
			}
		}
	};
}
