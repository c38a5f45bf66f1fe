/*
 * Shows the login form and signs the user in. btnLogin posts the account, password and the client
 * id stored under getuiCID as a Login request, and myhandler processes the reply. On status "0" it
 * saves the account and password to history, broadcasts NEW_USER_LOGIN and closes. Any other
 * status shows the server message. Two links open the registration and password-recovery screens,
 * and onResume closes this screen whenever a user id is already present.
 */
package com.mivalio.xuechuang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.selrivo.MyHttpConnection;
import com.selrivo.UserItem;

public class ActivityDenglu extends UIBaseActivity implements View.OnClickListener {

	EditText etAccount;
	EditText etPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature request has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_denglu);

		initHeader();

		initHandler();
		
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// An empty id or "0" counts as signed out. Any other id in the shared user object closes
		// the screen on every resume, including the first one after onCreate.
		if( myglobal.user != null && myglobal.user.getUserIdx().equals("") == false && myglobal.user.getUserIdx().equals("0") == false ){
			finish();
		}
	}

	private void initHeader() {
		((TextView) findViewById(R.id.tvTitle)).setText("登录");
		findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
		findViewById(R.id.tvForgetPwd).setOnClickListener(this);
		findViewById(R.id.tvRegister).setOnClickListener(this);
	}

	private void initHandler() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnLogin).setOnClickListener(this);
	}

	private void initView() {
		etAccount = (EditText) findViewById(R.id.etAccount);
		etAccount.addTextChangedListener( new MyTextWatcher() );
		etPassword = (EditText) findViewById(R.id.etPassword);
	}

	@SuppressLint("HandlerLeak")
	public Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");

			setThread_flag(false);

			switch (type) {
			case MyHttpConnection.Login:	// login
				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER) {
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT)
							.show();
				} else if (state == MyHttpConnection.NET_RESULT_ERROR_CONTENT) {

				} else if (state == MyHttpConnection.NET_RESULT_OK) {
					// The status is copied before the shared field is cleared, so the next reply
					// starts with an empty status.
					String retVal = myglobal.status_API;
					myglobal.status_API = "";
					if (retVal.equals("0")) { // 성공
						// The account goes under pref_key_user_phonenum, the same key
						// ActivityChangePhone updates after a number change. The password is
						// stored as typed, after trimming.
						UserItem.saveHistory( "pref_key_user_phonenum", etAccount.getText().toString().trim());
						UserItem.saveHistory( "pref_key_user_passwd", etPassword.getText().toString().trim());
						
						// The NEW_USER_LOGIN broadcast is sent before finish(), so receivers hear
						// of the login while this screen is closing.
						Intent intent = new Intent(MyHttpConnection.NEW_USER_LOGIN);
						sendBroadcast(intent);
						
						finish();
					} else {
						Toast.makeText(mContext, myglobal.msg,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin: {
			MyHttpConnection con = new MyHttpConnection();
			
			RequestParams params = new RequestParams();
			// The account and password are posted without local checks, so empty fields still
			// reach the server.
			params.put("MobileNum", etAccount.getText().toString().trim());
			params.put("Password", etPassword.getText().toString().trim());
			String getuiCID = myglobal.readHistory( "getuiCID" );
			params.put("ClientID", getuiCID);
			con.post(this, MyHttpConnection.Login, params, myhandler);
			break;
		}
		case R.id.tvRegister: {
			Intent intent = new Intent(this, ActivityRegister.class);
			startActivity(intent);
			break;
		}
		case R.id.tvForgetPwd:{
			Intent intent = new Intent(this, ActivityWangjimima.class);
			startActivity(intent);
			break;
		}
		case R.id.btnBack: {
			finish();
			break;
		}
		}
	}
	
	/**
	 * Whenever the account field becomes empty or whitespace-only, the password field is cleared
	 * so no old password stays next to a blank account. The other two callbacks do nothing.
	 */
	public class MyTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			if( etAccount.getText().toString().trim().equals("") == true ){
				etPassword.setText("");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
	}

}
