/*
 * Shows the details of one posted order, looked up by the "ID" extra. onCreate sends a
 * GetProductDetail request with the user's credentials and shows a wait dialog. The handler closes
 * that dialog, and when the server status is "0" it takes the item from myglobal.itemJiedan into
 * itemjiedan and fills the views through initView. Any other reply only shows a toast.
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

public class ActivityBangWoMaiDetail extends MyBaseActivity {
	String ID = "";
	/**
	 * Created empty so the field is non-null before any reply arrives.
	 */
	ItemJiedan itemjiedan = new ItemJiedan();;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangwomai_detail);
		if(getIntent() == null)
			finish();
		// A missing extra becomes "", which is still sent as ProductId.
		ID = (getIntent().getStringExtra("ID") == null ? "" : getIntent().getStringExtra("ID"));
		initHeader();
		initHandler();
		callAPI();
	}
	
	private void initHeader()
	{
		((TextView)findViewById(R.id.tvTitle)).setText("发单详情");
		findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
		findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
	}

	private void initHandler()
	{
		findViewById(R.id.btnBack).setOnClickListener(this);
	}
	
	private void callAPI()
	{
		MyHttpConnection con = new MyHttpConnection();
		RequestParams params = new RequestParams();
		params.put("UserId", myglobal.user.getUserIdx());
		params.put("Oauth_Token", myglobal.user.getUserToken());
		params.put("ProductId", ID);
		con.post(mContext, MyHttpConnection.GetProductDetail, params, handler);
		// Shown after the request is queued; the handler dismisses it on any reply type.
		waitDlg.show(TransQuestionDialog.WAITING_DEF);
	}
	
	private void initView()
	{
		((TextView)findViewById(R.id.tvName)).setText(itemjiedan.getObjName());
		((TextView)findViewById(R.id.tvCount)).setText(itemjiedan.getObjCount());
		((TextView)findViewById(R.id.tvTime)).setText(itemjiedan.getDispatchTime());
		((TextView)findViewById(R.id.tvPhone)).setText(itemjiedan.getRecieverMobile());
		((TextView)findViewById(R.id.tvTo)).setText(itemjiedan.getRecieverArea());
		((TextView)findViewById(R.id.tvDescription)).setText(itemjiedan.getRemark());
		// Maps the codes "0" to "3" to their labels; any other value keeps the default 现付.
		String payMode = "现付";
		if(itemjiedan.getPayMethod().equals("0"))
		{
			payMode = "现付";
		}
		else if(itemjiedan.getPayMethod().equals("1"))
		{
			payMode = "支付宝支付";
		}
		else if(itemjiedan.getPayMethod().equals("2"))
		{
			payMode = "微信支付";
		}
		else if(itemjiedan.getPayMethod().equals("3"))
		{
			payMode = "电子钱包";
		}
		((TextView)findViewById(R.id.tvMethod)).setText(payMode);
		((TextView)findViewById(R.id.tvMoney)).setText(itemjiedan.getTransePrice());
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{

			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");
			if(waitDlg != null)
				waitDlg.dismiss();
			setThread_flag(false);
			switch (type)
			{
			case MyHttpConnection.GetProductDetail:
				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER)
				{
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
				}
				else if (state == MyHttpConnection.NET_RESULT_OK)// 正常
				{
					String retVal = myglobal.status_API;
					myglobal.status_API = "";
					// initView runs only after itemjiedan has been replaced, so the views never
					// show the empty placeholder item.
					if (retVal.equals("0"))
					{
						itemjiedan = ItemJiedan.copyData(myglobal.itemJiedan);
						initView();
					}
					else
					{
						Toast.makeText(ActivityBangWoMaiDetail.this, myglobal.msg,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btnBack://返回
			finish();
			break;
		}
	
	}
}
