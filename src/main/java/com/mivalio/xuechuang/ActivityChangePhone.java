/*
 * Lets a signed-in user replace their phone number in two server round trips. Tapping tvSerial
 * checks the new number and posts a GetMobileCode request. Tapping btnRegister checks both fields
 * and posts ChgMobileNum with the user id, token, new number and code. Both replies come back
 * through myhandler, which reads the request type and network state from the message's data
 * bundle. When the change succeeds, the handler writes the new number into the shared user object
 * and saved history, then closes the screen.
 */
package com.mivalio.xuechuang;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.selrivo.MyGlobal;
import com.selrivo.MyHttpConnection;
import com.selrivo.UserItem;

public class ActivityChangePhone extends MyBaseActivity implements View.OnClickListener {
	MyGlobal myGlobal = null;
	
	EditText etNewPhoneNumber = null;
	EditText etSerial = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_phone);
		
		myGlobal = (MyGlobal) getApplicationContext();
		
		initMyHeader();
		
		initEventhandler();
		
		initView();		

	}
	
	private void initMyHeader() {
		((TextView)findViewById(R.id.tvTitle)).setText("更改手机号码");
		findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
	}
	
	private void initEventhandler() {		
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.tvSerial).setOnClickListener(this);
		findViewById(R.id.btnRegister).setOnClickListener(this);		
	}
	
	private void initView() {
		etNewPhoneNumber = (EditText) findViewById(R.id.etNewPhoneNumber);
		etSerial = (EditText)findViewById(R.id.etSerial);
	}

	@SuppressLint("HandlerLeak") 
	public Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");
						
			switch (type) {
			case MyHttpConnection.GetMobileCode:	// verification code request
				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER) {
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
				} else if( state == MyHttpConnection.NET_RESULT_ERROR_CONTENT ) {
					
				} else if( state == MyHttpConnection.NET_RESULT_OK ) {
					// status_API is shared and is reset after each reply so it can't leak into the
					// next one. For the code request the server's message is shown whatever the
					// status was.
					myglobal.status_API = "";
					Toast.makeText(mContext, myglobal.msg, Toast.LENGTH_SHORT).show();
				}
				break;
			case MyHttpConnection.ChgMobileNum:	// phone number change
				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER) {
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
				} else if( state == MyHttpConnection.NET_RESULT_ERROR_CONTENT ) {
					
				} else if( state == MyHttpConnection.NET_RESULT_OK ) {
					// The status is copied before the shared field is cleared on the next line,
					// and only "0" counts as success.
					String retVal = myglobal.status_API;
					myglobal.status_API = "";
					Toast.makeText(mContext, myglobal.msg, Toast.LENGTH_SHORT).show();
					if( retVal.equals("0") ) { // 성공
						// The stored number is read from the edit field when the reply arrives. It
						// is saved under the same pref_key_user_phonenum key that ActivityDenglu
						// writes the login account to.
						myglobal.user.setUserPhone( etNewPhoneNumber.getText().toString().trim() );
						UserItem.saveHistory("pref_key_user_phonenum", etNewPhoneNumber.getText().toString().trim());
						finish();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSerial:
			// Only emptiness and a length of exactly 11 characters are checked. For example, a
			// 10-character entry gets the length toast and no request is sent.
			String phone_num = etNewPhoneNumber.getText().toString().trim();
			if( phone_num.equals("") ){
				Toast.makeText(this, "请输入新手机号", Toast.LENGTH_SHORT).show();
			} else if( phone_num.length() != 11 ) {
				Toast.makeText(this, "手机号码应为11位数字", Toast.LENGTH_SHORT).show();					
			} else{
				MyHttpConnection con = new MyHttpConnection();
				RequestParams params = new RequestParams();
				params.put("MobileNum", phone_num );
				params.put("Type", "2" );
				con.post(this, MyHttpConnection.GetMobileCode, params, myhandler);
			}
			break;
		case R.id.btnRegister:
			// The change is posted only when isInputValid passes, and the user id and token come
			// from the shared user object.
			if( isInputValid() == true ){
				MyHttpConnection con = new MyHttpConnection();
				RequestParams params = new RequestParams();
				params.put("UserId", myglobal.user.getUserIdx() );
				params.put("Oauth_Token", myglobal.user.getUserToken() );
				params.put("NewMobileNum", etNewPhoneNumber.getText().toString().trim() );
				params.put("MobileCode", etSerial.getText().toString().trim() );
				con.post(this, MyHttpConnection.ChgMobileNum, params, myhandler);
			}
			break;
		case R.id.btnBack:
			finish();
			break;
		}
	}
	
	/**
	 * The checks run in order and only the first failure is reported: empty number, then a length
	 * other than 11, then an empty code. It returns true only when all three pass.
	 */
	private boolean isInputValid() {
		boolean ret = false;
		if( etNewPhoneNumber.getText().toString().trim().equals("") ){
			Toast.makeText(this, "请输入新手机号", Toast.LENGTH_SHORT).show();
		} else if( etNewPhoneNumber.getText().toString().trim().length() != 11 ) {
			Toast.makeText(this, "新手机号码应为11位数字", Toast.LENGTH_SHORT).show();					
		} else if( etSerial.getText().toString().trim().equals("") ){
			Toast.makeText(this, "请输入激活码", Toast.LENGTH_SHORT).show();
		} else {
			ret = true;
		}
		return ret;
	}
}
