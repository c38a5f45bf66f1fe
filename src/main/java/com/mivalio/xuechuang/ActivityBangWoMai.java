/*
 * Builds a "buy for me" request form and posts it to the server as a SetBuyInfo call. The form
 * holds item name and count, a delivery time, a receiver phone, a destination picked on
 * ActivityMap, a remark, a payment method and a price set with a slider. onClick handles every
 * click: the activity's own buttons, and also the buttons inside the date-picker dialog and the
 * payment dialog, because both dialogs are given this activity as their listener. Destination and
 * voice-recording results come back through onActivityResult. The server reply arrives on
 * myhandler. Playback state in mIsPlaying is shared by playVoice, initVoicePlayer and
 * handlerCompletePlay.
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
import com.star.voicerecorder.VoiceRecorderActivity;
import com.selrivo.MyGlobal;
import com.selrivo.MyHttpConnection;
import com.selrivo.Utils;

import java.io.File;
import java.util.Calendar;

import org.selrivo.voice.VoicePlayer;

public class ActivityBangWoMai extends MyBaseActivity{
	/**
	 * Request code for VoiceRecorderActivity, matched in onActivityResult; the map screen uses the
	 * literal 302 instead.
	 */
	public static final int REQUEST_RECORD_VOICE = 5;
	
	private VoicePlayer voice_player;
	/**
	 * Empty string means no recording exists, so ivPlay does nothing.
	 */
	private String voice_path="";
	boolean mIsPlaying = false;
	SeekBar moneySeek;
	TransQuestionDialog dlg;
	
	EditText etTitle = null;
	EditText etCount = null;
	TextView tvTime = null;
	EditText etPhone = null;
	TextView tvTo = null;
	EditText etDescription = null;
	TextView tvMoney = null;
	TextView tvMethod = null;
	
	/**
	 * Filled only from the map result (request 302); isValidInput rejects the form while
	 * posAddressTo, latitudeTo or longitudeTo is still empty.
	 */
	String posAddressTo = "";
	String strAddressTo = "";
	String latitudeTo = "";
	String longitudeTo = "";
	
	String strEndTime = "";
	
	/**
	 * Payment-method codes sent as PayMethod; ActivityBangWoMaiDetail maps the same "0" to "3"
	 * codes back to these labels.
	 */
	static final String JIBUL_REAL = "0";		//现付
	static final String JIBUL_ZHIFUBAO = "1";	//支付宝
	static final String JIBUL_WEIXIN = "2";		//微信支付
	static final String JIBUL_ELECTONIC = "3";	//电子钱包
	
	private String jibul_type = JIBUL_REAL;
	
	private MyBaseDialog dlgBox = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangwomai);
		initHeader();
		initHandler();
		initView();
	}
	
	private void initHeader()
	{
		etTitle = (EditText)findViewById(R.id.etTitle);
		etCount = (EditText)findViewById(R.id.etCount);
		etPhone = (EditText)findViewById(R.id.etPhone);
		etDescription = (EditText)findViewById(R.id.etDescription);
		tvTo = (TextView)findViewById(R.id.tvTo);
		tvTime = (TextView)findViewById(R.id.tvTime);
		tvMoney = (TextView)findViewById(R.id.tvMoney);
		tvMethod = (TextView)findViewById(R.id.tvMethod);
		
		((TextView)findViewById(R.id.tvTitle)).setText("帮我买");

		findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
		findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
	}
	
	private void initHandler()
	{
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.tvOK).setOnClickListener(this);
		findViewById(R.id.lytTime).setOnClickListener(this);
		findViewById(R.id.lytTo).setOnClickListener(this);
		findViewById(R.id.ivRecord).setOnClickListener(this);
		findViewById(R.id.ivPlay).setOnClickListener(this);
		findViewById(R.id.ivDelete).setOnClickListener(this);
		findViewById(R.id.tvMethod).setOnClickListener(this);
	}
	
	private void initView()
	{
		voice_player = new VoicePlayer(handlerCompletePlay);

		
		// Calendar.MONTH is zero-based, so +1 gives 1 to 12, the form the date dialog and the time
		// text use.
		Calendar curCal = Calendar.getInstance();
		int crnt_year = curCal.get(Calendar.YEAR);
		int crnt_month = curCal.get(Calendar.MONTH)+1;
		int crnt_day = curCal.get(Calendar.DAY_OF_MONTH);
		int crnt_hour = curCal.get(Calendar.HOUR_OF_DAY);
		int crnt_min = curCal.get(Calendar.MINUTE);
		
		// Produces "yyyy-MM-dd HH:mm"; the lytTime branch of onClick parses this exact layout
		// back, so both must change together.
		String default_date = String.format("%04d-%02d-%02d %02d:%02d", crnt_year, crnt_month, crnt_day, crnt_hour, crnt_min);
		strEndTime = default_date;
		tvTime.setText(default_date);
		
		moneySeek = (SeekBar) findViewById(R.id.moneySeek);
		// The bar allows 0 to 100, but the listener below pushes 0 back up to 1, so the lowest
		// price is 1.
		moneySeek.setMax(100);
		moneySeek.setProgress(1);
		tvMoney.setText(String.valueOf(moneySeek.getProgress()));
		moneySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(progress < 1)
				{
					// Setting progress re-enters this callback with progress 1, which takes the
					// else branch and updates the label.
					seekBar.setProgress(1);
				}
				else
				{
					tvMoney.setText(String.valueOf(progress));
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.lytTo:
			Intent intent_map = new Intent(this, ActivityMap.class);
			intent_map.putExtra("strAddress", strAddressTo);
			intent_map.putExtra("latitude", latitudeTo);
			intent_map.putExtra("longitude", longitudeTo);
			startActivityForResult(intent_map, 302);
			break;
		case R.id.tvOK:
			// A user counts as logged in only when the user object exists and its index is neither
			// "" nor "0"; otherwise the login screen opens instead of submitting.
			if(myglobal.user != null && !myglobal.user.getUserIdx().equals("") && !myglobal.user.getUserIdx().equals("0"))
			{
				if(isValidInput())
				{
					MyHttpConnection con = new MyHttpConnection();
					RequestParams params = new RequestParams();
					params.put("UserId", myglobal.user.getUserIdx());
					params.put("Oauth_Token", myglobal.user.getUserToken());
					params.put("ObjName", etTitle.getText().toString().trim());
					params.put("ObjCount", etCount.getText().toString().trim());
					// DispatchTime is read from the label, which shows strEndTime once the user
					// confirms a valid time.
					params.put("DispatchTime", tvTime.getText().toString().trim());
					params.put("SenderMobile", etPhone.getText().toString().trim());
					params.put("RecieverArea", tvTo.getText().toString().trim());
					params.put("RecieverLatitude", latitudeTo);
					params.put("RecieverLongitude", longitudeTo);
					params.put("Remark", etDescription.getText().toString().trim());
					params.put("PayMethod", jibul_type);
					params.put("TransePrice", tvMoney.getText().toString().trim());
					// The reply is handled in myhandler.
					con.post(ActivityBangWoMai.this, MyHttpConnection.SetBuyInfo, params, myhandler);
				}
			}
			else
			{
				Intent intent = new Intent(mContext, ActivityDenglu.class);
				startActivity(intent);
			}
			break;
		case R.id.lytTime:
			String date_str = (String)tvTime.getText();

			if(date_str.equals(""))
			{
				Calendar curCal = Calendar.getInstance();
				dlg =  new TransQuestionDialog(ActivityBangWoMai.this, "date_picker", this,
					   curCal.get(Calendar.YEAR),
					   curCal.get(Calendar.MONTH)+1,
					   curCal.get(Calendar.DAY_OF_MONTH),
					   curCal.get(Calendar.HOUR_OF_DAY),
					   curCal.get(Calendar.MINUTE));
			}
			else
			{
				// Splits "yyyy-MM-dd HH:mm" by position. Here y_pos is 4 and m_pos is 7, the space
				// is at 10 and the colon at 13, and the minute is the two characters at 14 and 15.
				int y_pos = date_str.indexOf("-");
				int m_pos = date_str.indexOf("-", y_pos+1);
				String _year = date_str.substring(0, y_pos);
				String _month = date_str.substring(y_pos+1, m_pos);
				String _day = date_str.substring(m_pos+1, date_str.indexOf(" "));
				String _hour = date_str.substring(date_str.indexOf(" ")+1, date_str.indexOf(":"));
				String _minute = date_str.substring(date_str.indexOf(":")+1, date_str.indexOf(":")+3);
				dlg =  new TransQuestionDialog(ActivityBangWoMai.this, "date_picker", this,
											   Integer.parseInt(_year),
											   Integer.parseInt(_month),
											   Integer.parseInt(_day),
											   Integer.parseInt(_hour),
											   Integer.parseInt(_minute));				
			}
			dlg.show();
			break;
		// The recorder returns a file name, which onActivityResult turns into voice_path.
		case R.id.ivRecord:
			Intent it = new Intent(this, VoiceRecorderActivity.class);
			startActivityForResult(it, REQUEST_RECORD_VOICE);
			break;
		case R.id.ivPlay:
			if(!voice_path.equals(""))
				playVoice(voice_path);
			break;
		case R.id.ivDelete:
//			停止播放
			if(voice_player != null)
				initVoicePlayer();
			findViewById(R.id.ivRecord).setVisibility(View.VISIBLE);
			findViewById(R.id.lytMusic).setVisibility(View.GONE);
			
			try {
				new File(voice_path).delete();
			}
			catch(Exception e){}
			// Cleared even if the delete threw, so ivPlay ignores later clicks.
			voice_path = "";
			break;
		// Comes from the OK button of the date dialog built in the lytTime case, so dlg is always
		// set when this runs. The five pickers are compared with the current minute.
		case R.id.btn_ok_alert:
			Calendar curCal = Calendar.getInstance();
			int crnt_year = curCal.get(Calendar.YEAR);
			int crnt_month = curCal.get(Calendar.MONTH)+1;
			int crnt_day = curCal.get(Calendar.DAY_OF_MONTH);
			int crnt_hour = curCal.get(Calendar.HOUR_OF_DAY);
			int crnt_min = curCal.get(Calendar.MINUTE);
			
			int input_year = dlg.np1.getValue();
			int input_month = dlg.np2.getValue();
			int input_day = dlg.np3.getValue();
			int input_hour = dlg.np4.getValue();
			int input_min = dlg.np5.getValue();
			
			boolean verify_result = Utils.isAfterDate(input_year, input_month, input_day, input_hour, input_min, 
													  crnt_year, crnt_month, crnt_day, crnt_hour, crnt_min);
			// Only a time that Utils.isAfterDate accepts replaces strEndTime. A rejected time
			// shows a toast and keeps the old value, and the dialog closes in both cases.
			if(verify_result)
			{
				strEndTime = String.format("%04d-%02d-%02d %02d:%02d", dlg.np1.getValue(), dlg.np2.getValue(), dlg.np3.getValue(), dlg.np4.getValue(), dlg.np5.getValue());
				tvTime.setText(strEndTime);
			}
			else
			{
				Toast.makeText(this, "不能选择现在以前的日期!", Toast.LENGTH_SHORT).show();
			}
			 
			dlg.dismiss();
			break;
		case R.id.tvMethod:
			// The four options come back to onClick as tv_dlg_option0 to tv_dlg_option3.
			dlgBox = new MyBaseDialog(this, R.style.Theme_Transparent, "dlgFourItem", "现付", "支付宝支付", "微信支付", "电子钱包", this, this, this, this);
			dlgBox.show();
			break;
		case R.id.tv_dlg_option0://现付
			dlgBox.dismiss();
			jibul_type = JIBUL_REAL;
			tvMethod.setText("现付");
			break;
		case R.id.tv_dlg_option1://支付宝支付
			dlgBox.dismiss();
			jibul_type = JIBUL_ZHIFUBAO;
			tvMethod.setText("支付宝支付");
			break;
		case R.id.tv_dlg_option2://微信支付
			dlgBox.dismiss();
			jibul_type = JIBUL_WEIXIN;
			tvMethod.setText("微信支付");
			break;
		case R.id.tv_dlg_option3://电子钱包
			dlgBox.dismiss();
			jibul_type = JIBUL_ELECTONIC;
			tvMethod.setText("电子钱包");
			break;
		case R.id.btnBack:
			finish();
			break;
		}
	}

	/**
	 * Checks the fields in a fixed order and shows a toast only for the first one that fails. A
	 * count of "0" counts as missing, and the phone must be exactly 11 characters.
	 */
	private boolean isValidInput()
	{
		boolean result = false;
		String title = etTitle.getText().toString().trim();
		String count = etCount.getText().toString().trim();
		String receiverPhone = etPhone.getText().toString().trim();
		
		if(title.equals(""))
		{
			Toast.makeText(this, "请输入物品名称", Toast.LENGTH_SHORT).show();
		}
		else if(count.equals("") || Integer.valueOf(count) == 0)
		{
			Toast.makeText(this, "请输入物品数量", Toast.LENGTH_SHORT).show();
		}
		else if(strEndTime.equals(""))
		{
			Toast.makeText(this, "请输入期望送达时间", Toast.LENGTH_SHORT).show();
		}
		else if(receiverPhone.equals("") || receiverPhone.length() != 11)
		{
			Toast.makeText(this, "请正确输入收货人的手机号", Toast.LENGTH_SHORT).show();
		}
		else if(latitudeTo.equals("") || longitudeTo.equals("") || posAddressTo.equals(""))
		{
			Toast.makeText(this, "请输入收货地址", Toast.LENGTH_SHORT).show();
		}
		else
		{
			result = true;
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the earlier recording and destination stay
		// as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_RECORD_VOICE:
				// The recording lives under the shared cache path in "temp/". Swapping the record
				// button for the player layout makes ivPlay and ivDelete reachable.
				voice_path = MyGlobal.cache_path + "temp/" + data.getStringExtra("save_voice_name");
				findViewById(R.id.ivRecord).setVisibility(View.GONE);
				findViewById(R.id.lytMusic).setVisibility(View.VISIBLE);
				break;
			case 302:
				try{
					posAddressTo = data.getStringExtra("posAddress");
					strAddressTo = data.getStringExtra("strAddress");
					latitudeTo = data.getStringExtra("latitude");
					longitudeTo = data.getStringExtra("longitude");
					// Any exception while reading the extras is swallowed, which leaves the fields
					// partly updated.
					tvTo.setText(posAddressTo + " " + strAddressTo);
					
				}
				catch(Exception e)
				{}
				break;
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops playback and resets the play icon whenever the screen leaves the foreground.
		if (voice_player != null)
			initVoicePlayer();
	}
	
	private void initVoicePlayer() {
		voice_player.pauseSound();
		mIsPlaying = false;
		findViewById(R.id.ivPlay).setBackgroundResource(R.drawable.bg_play);
	}
	
	/**
	 * Toggles playback. A second click pauses, and the icon shows the action the next click will
	 * take.
	 */
	private void playVoice(String fileName) {
//		在播放-》播放按键
//		不在播放-》停止按键
	    if(mIsPlaying){
	    	voice_player.pauseSound();
	        mIsPlaying=false;
	        this.findViewById(R.id.ivPlay).setBackgroundResource(R.drawable.bg_play);
	    }else{
	        voice_player.playSound(fileName);
	        mIsPlaying=true;
	        this.findViewById(R.id.ivPlay).setBackgroundResource(R.drawable.bg_pause);
	    }
	}
	
	@SuppressLint("HandlerLeak")
	Handler handlerCompletePlay = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mIsPlaying = false;
			new Handler().postDelayed(new Runnable()
			{
				public void run() {
					mIsPlaying = false;
					findViewById(R.id.ivPlay).setBackgroundResource(R.drawable.bg_play);
				}
			}, 1000);
		}
	};
    
    @SuppressLint("HandlerLeak")
	public Handler myhandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");
			setThread_flag(false);
			switch (type)
			{
			case MyHttpConnection.SetBuyInfo:
				if(state == MyHttpConnection.NET_RESULT_ERROR_SERVER)
				{
					Toast.makeText(mContext, "网络错误请检查网络设置。" , Toast.LENGTH_SHORT).show();
				}
				else if (state == MyHttpConnection.NET_RESULT_ERROR_CONTENT)
				{
					
				}
				else if (state == MyHttpConnection.NET_RESULT_OK)// 正常
				{
					// status_API is read and then reset to "", so a later reply cannot see a stale
					// value. The server message is always shown, and status "0" closes the form.
					String retVal = myglobal.status_API;
					myglobal.status_API = "";
					Toast.makeText(mContext, myglobal.msg , Toast.LENGTH_SHORT).show();
					if(retVal.equals("0"))
						finish();
				}
				break;
			}
		}
	};
}
