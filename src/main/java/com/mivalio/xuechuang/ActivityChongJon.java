/*
 * Runs a balance top-up. On creation it shows the balance passed in the crnt_money extra and posts
 * GetPriceInfo, whose reply replaces that balance and fills in the user name. The user picks a
 * payment type and enters an amount. tvOK then requests a trade number with GetTradeNo, and when
 * that succeeds chongJonProcess passes tradeNo and the entered amount to the Alipay,
 * WeixinPayClass or YinLianPayClass client that jibulType selects. Server replies arrive in
 * myhandler. The Alipay result comes back from a worker thread through mHandler, which finishes
 * the screen on success.
 */
package com.mivalio.xuechuang;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.RequestParams;
import com.selrivo.MyHttpConnection;

import org.selrivo.weixinzhifu.WeixinPayClass;
import org.selrivo.yinlianzhifu.YinLianPayClass;
import org.selrivo.zhifubao.PayClass;
import org.selrivo.zhifubao.PayResult;

public class ActivityChongJon extends MyBaseActivity {
	TextView tvUserName = null;
	TextView tvRemainMoney = null;
	EditText etMoney = null;
	/**
	 * Holds one of the ZHIHU_ constants and starts at ZHIHU_ZHIHUBAO (0). The same value is sent
	 * as ChargeType and used by chongJonProcess, so the server and the client that gets called
	 * always agree.
	 */
	int jibulType = 0;
	/**
	 * Set only from a successful GetTradeNo reply, and read by chongJonProcess.
	 */
	String tradeNo = "";
	
	
	public static final int ZHIHU_ZHIHUBAO = 0;
	public static final int ZHIHU_WEIXIN = 1;
	public static final int ZHIHU_BANK = 2;
	
	String crnt_money = "0";
	/**
	 * The amount string captured on the last tvOK tap; this exact text is what gets paid later.
	 */
	String inputPrice = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongjon);

		// Falls back to "0" only when there is no intent. The displayed value is replaced once
		// GetPriceInfo succeeds.
		crnt_money = getIntent()==null?"0":getIntent().getStringExtra("crnt_money");
		
		initHeader();
		
		initHandler();
		
		callAPI();
	}
	
	private void initHeader() {
		((TextView) findViewById(R.id.tvTitle)).setText("账号充值");
		findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
		findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
		
		tvUserName = (TextView)findViewById(R.id.tvUserName);
		tvRemainMoney = (TextView)findViewById(R.id.tvRemainMoney);
		etMoney = (EditText)findViewById(R.id.etMoney);
	}
	
	private void initHandler() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.tvOK).setOnClickListener(this);
		findViewById(R.id.lyt_type1).setOnClickListener(this);
		findViewById(R.id.lyt_type2).setOnClickListener(this);
		findViewById(R.id.lyt_type3).setOnClickListener(this);
		
		// Hides the second and third payment rows, so only ZHIHU_ZHIHUBAO can be picked from the
		// screen even though their click listeners are set.
		findViewById(R.id.lyt_type2).setVisibility(View.GONE);
		findViewById(R.id.lyt_type3).setVisibility(View.GONE);
	}
	
	private void callAPI() {
		MyHttpConnection con = new MyHttpConnection();
		RequestParams params = new RequestParams();
		params.put("UserId", myglobal.user.getUserIdx() );
		params.put("Oauth_Token", myglobal.user.getUserToken() );
		con.post(this, MyHttpConnection.GetPriceInfo, params, myhandler);
	}
	
	private void initView() {
		// Shows a placeholder label when the user's name is empty.
		tvUserName.setText( myglobal.user.getUserName().equals("")==false?myglobal.user.getUserName():"未确定" );
		tvRemainMoney.setText( crnt_money );
	}

	@SuppressLint("HandlerLeak")
	public Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");
			
			setThread_flag(false);
			
			switch (type) {
			case MyHttpConnection.GetPriceInfo:	// current balance
				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER) {
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
				} else if( state == MyHttpConnection.NET_RESULT_ERROR_CONTENT ) {
					
				} else if( state == MyHttpConnection.NET_RESULT_OK ) {
					// The status is copied before the shared field is cleared. On "0" the global
					// Amount becomes the displayed balance; otherwise the server message is shown.
					String retVal = myglobal.status_API;
					myglobal.status_API = "";
					if( retVal.equals("0") ) { // 성공
						crnt_money = myglobal.Amount;
						initView();						
					} else {
						Toast.makeText(mContext, myglobal.msg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case MyHttpConnection.GetTradeNo:	// trade number for the recharge
				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER) {
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
				} else if( state == MyHttpConnection.NET_RESULT_ERROR_CONTENT ) {
					
				} else if( state == MyHttpConnection.NET_RESULT_OK ) {
					String retVal = myglobal.status_API;
					myglobal.status_API = "";
					if( retVal.equals("0") ) { // 성공
						// Payment starts only on status "0". The trade number must be copied into
						// the field before chongJonProcess reads it.
						tradeNo = myglobal.tradeNo;
						chongJonProcess();
					}
				}
				break;
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {	// Alipay pay result
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mContext, 
							"充值成功", Toast.LENGTH_SHORT).show();
					finish();
				} else if(TextUtils.equals(resultStatus, "8000")){
					Toast.makeText(mContext,
							 "支付结果确认中", Toast.LENGTH_SHORT).show();

				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT)
							.show();

				}
				break;
			}
			case 2: {	// check result
				Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			default:
				break;
			}
		};
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvOK:
			inputPrice = etMoney.getText().toString().trim();
			// Rejects an empty field or an amount that parses to zero, such as "0.00". Any other
			// amount requests a trade number, and the original string, not the parsed number, is
			// what gets paid.
			if( !inputPrice.equals("") && (Double.valueOf(inputPrice) != 0) ){
				getTradeNO();
			} else {
				Toast.makeText(this, "请输入充值金额.", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.lyt_type1:
			jibulType = ZHIHU_ZHIHUBAO;
			
			findViewById(R.id.ivCheck1).setBackgroundResource(R.drawable.icon_checked);
			findViewById(R.id.ivCheck2).setBackgroundResource(R.drawable.icon_unchecked);
			findViewById(R.id.ivCheck3).setBackgroundResource(R.drawable.icon_unchecked);
			break;
		case R.id.lyt_type2:
			jibulType = ZHIHU_WEIXIN;
			
			findViewById(R.id.ivCheck1).setBackgroundResource(R.drawable.icon_unchecked);
			findViewById(R.id.ivCheck2).setBackgroundResource(R.drawable.icon_checked);
			findViewById(R.id.ivCheck3).setBackgroundResource(R.drawable.icon_unchecked);
			break;
		case R.id.lyt_type3:
			jibulType = ZHIHU_BANK;
			
			findViewById(R.id.ivCheck1).setBackgroundResource(R.drawable.icon_unchecked);
			findViewById(R.id.ivCheck2).setBackgroundResource(R.drawable.icon_unchecked);
			findViewById(R.id.ivCheck3).setBackgroundResource(R.drawable.icon_checked);
			break;
		case R.id.btnBack:
			finish();
			break;
		}
	}
	
	/**
	 * Asks the server for a trade number for the selected ChargeType. The reply reaches
	 * myhandler's GetTradeNo case, which calls chongJonProcess, so a payment always follows a
	 * successful trade number request.
	 */
	private void getTradeNO() {
		MyHttpConnection con = new MyHttpConnection();
		RequestParams params = new RequestParams();
		params.put("UserId", myglobal.user.getUserIdx() );
		params.put("Oauth_Token", myglobal.user.getUserToken() );
		params.put( "ChargeType", Integer.toString(jibulType) );	// 充值类型 0 支付宝，1微信，2中国银联。
		params.put( "Kind", "1" );
		con.post(this, MyHttpConnection.GetTradeNo, params, myhandler);
	}
	
	/**
	 * Dispatches on jibulType using values set earlier: tradeNo from the GetTradeNo reply and
	 * inputPrice from the tvOK tap.
	 */
	private void chongJonProcess() {
		String title = PayClass.SUBJECT_CHONGJON;
		switch( jibulType ) {
		case ZHIHU_ZHIHUBAO:		
			payZhifubao(title, tradeNo, inputPrice);
			break;
			
		case ZHIHU_WEIXIN:
			WeixinPayClass weixin_zhifu = 
					new WeixinPayClass(this, tradeNo, inputPrice);
			weixin_zhifu.startZhifu();
			break;
		case ZHIHU_BANK:
			YinLianPayClass yinlian_zhifu = new YinLianPayClass(this, tradeNo, inputPrice);
			yinlian_zhifu.pay();
			break;
		}
	}
	
	/**
	 * PayTask.pay blocks, so it runs on a new thread and sends its result to mHandler as what 1.
	 * The catch only covers building the order info and starting the thread, not anything thrown
	 * inside run.
	 */
	public void payZhifubao(String subject, String TradeNO, String price) {
		try {
			// 订单
			final String orderInfo = org.selrivo.zhifubao.PayClass.getOrderInfo(subject, TradeNO, price);
			new Thread() {
				public void run() {
					PayTask alipay = new PayTask(ActivityChongJon.this);
					// 调用支付接口
					String result = alipay.pay(orderInfo);

					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			}.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(mContext, "Failure calling remote service",
					Toast.LENGTH_SHORT).show();
		}
	}
}
