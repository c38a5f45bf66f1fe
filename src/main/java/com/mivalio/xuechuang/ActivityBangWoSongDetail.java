/*
 * Shows one posted delivery order read-only. onCreate takes the order ID from the intent, and
 * callAPI posts it with the user's id and token while a waiting dialog is shown. handler closes
 * that dialog and, on status "0", takes the order from myglobal.itemJiedan and fills the views
 * through initView; any other status toasts the server message instead.
 */
package com.mivalio.xuechuang;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.star.dlg.TransQuestionDialog;
import com.selrivo.MyHttpConnection;

import org.selrivo.items.ItemJiedan;

public class ActivityBangWoSongDetail extends MyBaseActivity {

	String ID = "";

	ItemJiedan itemjiedan = new ItemJiedan();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangwosong_detail);

		if (getIntent() == null){
			finish();
		}

		// A missing extra becomes "", so the request still carries a ProductId string.
		ID = getIntent().getStringExtra("ID") == null ? "" : getIntent()
				.getStringExtra("ID");

		initHeader();
		initHandler();
		callAPI();

	}

	private void initHeader() {
		((TextView) findViewById(R.id.tvTitle)).setText("发单详情");
		findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
		
		findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
	}

	private void initHandler() {
		findViewById(R.id.btnBack).setOnClickListener(this);

	}

	/**
	 * Expects myglobal.user to be set, since its id and token are read directly.
	 */
	private void callAPI() {

		MyHttpConnection con = new MyHttpConnection();
		RequestParams params = new RequestParams();
		params.put("UserId", myglobal.user.getUserIdx());
		params.put("Oauth_Token", myglobal.user.getUserToken());
		params.put("ProductId", ID);
		con.post(mContext, MyHttpConnection.GetProductDetail, params, handler);
		waitDlg.show(TransQuestionDialog.WAITING_DEF);
	}

	// 화면구성하기
	private void initView() {

		((TextView) findViewById(R.id.tvName)).setText(itemjiedan.getObjName());
		((TextView) findViewById(R.id.tvCount)).setText(itemjiedan
				.getObjCount());
		((TextView) findViewById(R.id.tvTime)).setText(itemjiedan
				.getDispatchTime());

		((TextView) findViewById(R.id.tvFrom)).setText(itemjiedan
				.getSenderArea());
		((TextView) findViewById(R.id.tvTo)).setText(itemjiedan
				.getRecieverArea());

		((TextView) findViewById(R.id.tvSenderPhone)).setText(itemjiedan
				.getSenderMobile());
		((TextView) findViewById(R.id.tvReceiverPhone)).setText(itemjiedan
				.getRecieverMobile());

		

		// Decodes the same payment codes ActivityBangWoSong posts: "2" gives the WeChat label, and
		// an unknown code keeps the cash label.
		String payMode = "现付";
		if(itemjiedan.getPayMethod().equals("0")){
			payMode = "现付";
		}else if(itemjiedan.getPayMethod().equals("1")){
			payMode = "支付宝支付";
		}else if(itemjiedan.getPayMethod().equals("2")){
			payMode = "微信支付";
		}else if(itemjiedan.getPayMethod().equals("3")){
			payMode = "电子钱包";
		}
		((TextView) findViewById(R.id.tvMethod)).setText(payMode);

		((TextView) findViewById(R.id.tvDescription)).setText(itemjiedan.getRemark());
		((TextView) findViewById(R.id.tvMoney)).setText(itemjiedan
				.getTransePrice());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;

		}
	}

	// 핸들러
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			// 쓰레드로부터 보내여진 메세지를 받는 부분
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");

			// The wait dialog is closed for every reply, before the type is checked.
			if (waitDlg != null) {
				waitDlg.dismiss();
			}

			setThread_flag(false);

			switch (type) {
			case MyHttpConnection.GetProductDetail:

				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER) {
					// 从网络出错时
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT)
							.show();
				} else if (state == MyHttpConnection.NET_RESULT_ERROR_CONTENT) {
					// 意外错误发生时
				} else if (state == MyHttpConnection.NET_RESULT_OK) {

					String retVal = myglobal.status_API;
					myglobal.status_API = "";

					// Views are filled only on status "0", so a failed lookup leaves the layout's
					// default text.
					if (retVal.equals("0")) {
						itemjiedan = ItemJiedan.copyData(myglobal.itemJiedan);
						initView();

					} else{
						Toast.makeText(ActivityBangWoSongDetail.this,
								myglobal.msg, Toast.LENGTH_SHORT).show();
					}

				}

				break;
			}
		};
	};

}
