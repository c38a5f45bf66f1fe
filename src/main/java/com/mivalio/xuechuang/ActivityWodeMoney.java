/*
 * Shows the user's current balance. Each time the screen resumes, it posts a GetPriceInfo request
 * with the user's id and token, and myhandler receives the reply. On OK with API status "0", the
 * handler copies the global Amount into myCrntMoney and writes it to tvTopMoney; any other status
 * shows the server's message. The back button closes the screen, and tvMoneyIn opens
 * ActivityChongJon.
 */
package com.mivalio.xuechuang;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.selrivo.MyHttpConnection;

public class ActivityWodeMoney extends MyBaseActivity implements View.OnClickListener {
	TextView tvTopMoney		= null;
	/**
	 * Text shown in tvTopMoney; it starts as "0" and is replaced only by a successful GetPriceInfo
	 * reply.
	 */
	String myCrntMoney		= "0";

	@SuppressLint("HandlerLeak")
	public Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");
			String status_API;

			// The busy flag is cleared before branching, so it is reset for every reply type and
			// every state, errors included.
			setThread_flag(false);
			switch (type) {
			case MyHttpConnection.GetPriceInfo:
				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER)
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
				else if (state == MyHttpConnection.NET_RESULT_ERROR_CONTENT) {
				} else if (state == MyHttpConnection.NET_RESULT_OK){
					// The status comes from shared global state and is emptied right away, so a
					// later reply cannot read this reply's status.
					status_API = myglobal.status_API;
					myglobal.status_API = "";

					if (status_API.equals("0")) {
						myCrntMoney = myglobal.Amount;
						initView();
					}
					else 
						Toast.makeText(mContext, myglobal.msg, Toast.LENGTH_SHORT).show();
				}
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 去掉Activity上面的标题栏
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
		setContentView(R.layout.header_my_money);
		
		initMyHeader();
		initWidgets();
		initEventhandler();
	}
	
	@Override
	protected void onResume() {
		// Requesting here rather than in onCreate reloads the balance whenever the screen comes
		// back to the front, for example on returning from ActivityChongJon.
		callAPI();
		super.onResume();
	}
	private void initMyHeader() {
    	((TextView)findViewById(R.id.tvTitle)).setText("我的账号");
    	
    	findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
	}
    
    private void initWidgets() {
    	tvTopMoney = (TextView)findViewById(R.id.tvTopMoney);
	}

    private void initEventhandler() {
    	findViewById(R.id.btnBack).setOnClickListener(this);
    	findViewById(R.id.tvMoneyIn).setOnClickListener(this);
	}

    private void callAPI() {
		MyHttpConnection con = new MyHttpConnection();
		RequestParams params = new RequestParams();
		
		params.put("UserId", myglobal.user.getUserIdx());
		params.put("Oauth_Token", myglobal.user.getUserToken());
		
		con.post(this, MyHttpConnection.GetPriceInfo, params, myhandler);
	}
    
	@Override
	public void onClick(View v) {
		Intent intent;
        switch (v.getId()) {
    	case R.id.btnBack:
    		finish();
    		break;
    	case R.id.tvMoneyIn:
        	intent = new Intent(this, ActivityChongJon.class);
        	startActivity(intent);
        	break;
    	}
	}

	private void initView() {
		tvTopMoney.setText(myCrntMoney);
	}
	
}
