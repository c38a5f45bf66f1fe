/*
 * Runs the account sign-up screen. It shows a picture captcha, asks the server to send a mobile
 * code, checks the form locally, and posts the registration. Clicks all go through onClick, which
 * calls isInputValid before any registration post. Both network requests pass myhandler as the
 * callback; it switches on the request type and state in the message bundle. A successful
 * registration stores the phone and password on the shared user object and in saved history, then
 * closes the screen.
 */
package com.mivalio.xuechuang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.selrivo.MyGlobal;
import com.selrivo.MyHttpConnection;
import com.selrivo.UserItem;

public class ActivityRegister extends MyBaseActivity implements
        View.OnClickListener {
    MyGlobal myGlobal = null;

    EditText etPhone = null;
    EditText etPwd = null;
    EditText etRePwd = null;
    EditText etSerial = null;
    EditText etSerialPic = null;
    EditText etAddress = null;

    /**
     * Starts true, so registration passes the agreement check until the user taps the checkbox to
     * clear it.
     */
    boolean isAgree = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, or the call
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_main);
        // The cast assumes the application class is MyGlobal.
        myGlobal = (MyGlobal) getApplicationContext();
        initMyHeader();
        initEventhandler();
        initView();
    }

    private void initMyHeader() {
        TextView tv = (TextView) findViewById(R.id.tvTitle);
        tv.setText("注册账号");
        findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
    }

    private void initEventhandler() {
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.tvSerial).setOnClickListener(this);
        findViewById(R.id.btnRegister).setOnClickListener(this);
        findViewById(R.id.tvRule).setOnClickListener(this);
        findViewById(R.id.ivCheck).setOnClickListener(this);
        findViewById(R.id.ivSerialPic).setOnClickListener(this);        
    }   
    
    private void initView(){
    	etPhone = (EditText) findViewById(R.id.etPhoneNumber);
    	etPwd = (EditText) findViewById(R.id.etPwd);
    	etRePwd = (EditText) findViewById(R.id.etRePwd);
    	etSerial = (EditText) findViewById(R.id.etSerial);
    	etSerialPic = (EditText) findViewById(R.id.etSerialPic);
    	etAddress = (EditText) findViewById(R.id.etAddress);
    	// Runs once the fields are bound, so a captcha image is requested as soon as the screen
    	// opens.
    	setSerialPic();
    }

	// Loads the picture captcha; the timestamp keeps the image from being cached
	private void setSerialPic() {
		// The registration post sends this same stored value as ClientID, so the captcha request
		// and the sign-up request carry one identifier.
		String getuiCID=myglobal.readHistory("getuiCID");
		String url = "http://api.host.example:7060/Api/GetPicCode.ashx?ClientID="
				+ getuiCID+"&ts="+System.currentTimeMillis(); 
		imageLoader.displayImage(url,
				(ImageView) findViewById(R.id.ivSerialPic),optionsNone1);
	}

   @Override
   public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;		
		case R.id.ivCheck:
			// The flag and the icon change together, so the image always matches what isInputValid
			// will check.
			isAgree = !isAgree;
			if (isAgree)
				((ImageView) findViewById(R.id.ivCheck))
						.setImageResource(R.drawable.icon_check);
			else
				((ImageView) findViewById(R.id.ivCheck))
						.setImageResource(R.drawable.icon_uncheck);
			break;
		case R.id.ivSerialPic:
			// A tap on the image fetches a fresh captcha; the new timestamp makes the URL differ
			// each time.
			setSerialPic();
			break;
		case R.id.tvRule:
			Intent intent = new Intent(this, ActivityProtocol.class);
			// The extra "type" = 1 is read by ActivityProtocol; its meaning is set there.
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.btnRegister:

			// On failure nothing is sent; isInputValid has already shown the reason.
			if (isInputValid()) {
				MyHttpConnection con = new MyHttpConnection();
				RequestParams params = new RequestParams();
				
				params.put("MobileNum", etPhone.getText().toString().trim());				
				params.put("Password", etPwd.getText().toString().trim());
				params.put("MobileCode", etSerial.getText().toString().trim());
				params.put("PicCode", etSerialPic.getText().toString().trim());
				params.put("SchoolArea", etAddress.getText().toString().trim());
				// Read again at submit time rather than cached, so it matches whatever is stored
				// now.
				String getuiCID=myglobal.readHistory("getuiCID");
				params.put("ClientID", getuiCID);
				con.post(this, MyHttpConnection.RegisterUser, params, myhandler);
			}
			break;
		case R.id.tvSerial:
			String phone_num = etPhone.getText().toString().trim();
			// These are the same phone checks as isInputValid, so the code request needs only a
			// valid phone, not the whole form.
			if (phone_num.equals("")) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (phone_num.length() != 11) {
				Toast.makeText(this, "手机号码应为11位数字", Toast.LENGTH_SHORT)
						.show();
			} else {
				MyHttpConnection con = new MyHttpConnection();
				RequestParams params = new RequestParams();
				params.put("MobileNum", phone_num);
				params.put("Type", "0");
				con.post(this, MyHttpConnection.GetMobileCode, params, myhandler);
			}
			break;
		}
	}

	/**
	 * The checks run in a fixed order, and only the first failing one shows its toast. For
	 * example, with no agreement and an empty phone, only the agreement message appears. The
	 * length check counts the trimmed characters against 11.
	 */
	private boolean isInputValid() {
		boolean isValid = false;

		if (!isAgree)
			Toast.makeText(this, "请先同意并接受《平台使用协议》", Toast.LENGTH_SHORT).show();
		else if (etPhone.getText().toString().trim().equals(""))
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		else if (etPhone.getText().toString().trim().length() != 11)
			Toast.makeText(this, "手机号码应为11位数字", Toast.LENGTH_SHORT).show();
		else if (etPwd.getText().toString().trim().equals(""))
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		else if (!etPwd.getText().toString().trim()
				.equals(etRePwd.getText().toString().trim()))
			Toast.makeText(this, "请再确定密码", Toast.LENGTH_SHORT).show();
		else if (etSerialPic.getText().toString().trim().equals(""))
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		else if (etSerial.getText().toString().trim().equals(""))
			Toast.makeText(this, "请输入激活码", Toast.LENGTH_SHORT).show();
		else if (etAddress.getText().toString().trim().equals(""))
			Toast.makeText(this, "请输入学校地址", Toast.LENGTH_SHORT).show();
		else
			isValid = true;

		return isValid;
	}

	// type 2: verification code request, type 3: registration
	@SuppressLint("HandlerLeak")
	public Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// MyHttpConnection fills "type" with the request constant passed to post, which picks
			// the branch below.
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");
			msg.getData().getString("content");

			switch (type) {
			case MyHttpConnection.GetMobileCode:
				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER) {
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT)
							.show();
				} else if (state == MyHttpConnection.NET_RESULT_OK) {
					// status_API is cleared after each response, so a later response cannot read a
					// value left over from this one.
					myglobal.status_API = "";
					Toast.makeText(mContext, myglobal.msg, Toast.LENGTH_SHORT)
							.show();
				}

				break;
			case MyHttpConnection.RegisterUser:
				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER) {
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT)
							.show();
				} else if (state == MyHttpConnection.NET_RESULT_OK) {
					// The status is copied before it is cleared, because the success check below
					// needs it.
					String retVal = myglobal.status_API;
					myglobal.status_API = "";
					Toast.makeText(mContext, myglobal.msg, Toast.LENGTH_SHORT)
							.show();
					// Only status "0" saves the user and closes the screen. Any other status just
					// shows the server's message and leaves the form open for another try.
					if (retVal.equals("0")) {

						myglobal.user
								.setUserPhone(etPhone.getText().toString()
										.trim());
						myglobal.user.setUserPass(etPwd.getText().toString()
								.trim());
						myglobal.user.setUserName(etPhone.getText().toString()
								.trim());
						myglobal.user.setUserAddress(etAddress.getText()
								.toString().trim());
						// Saving the trimmed phone and password here keeps them in history after
						// this activity finishes.
						UserItem.saveHistory("pref_key_user_phonenum",		
								etPhone.getText().toString().trim());
						UserItem.saveHistory("pref_key_user_passwd",				
								etPwd.getText().toString().trim());					
						finish();
					}
				}

				break;
			}
		}
	};
}
