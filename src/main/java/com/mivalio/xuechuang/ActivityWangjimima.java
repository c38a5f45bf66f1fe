/*
 * Forgot-password screen that sends the entered phone number as a FindPass request and reports the
 * result. handler receives the reply: a network error shows a toast, a "0" status opens a
 * confirmation dialog, and any other status shows the server's message. The dialog's OK button
 * comes back through onClick, which dismisses it.
 */
package com.mivalio.xuechuang;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.star.dlg.MyBaseDialog;
import com.selrivo.MyHttpConnection;

public class ActivityWangjimima extends MyBaseActivity implements
		View.OnClickListener {
	EditText etPhoneNumber;
	/**
	 * Created by showDialog only after a successful reply; an ivConfirm_ok click dismisses it, so
	 * that click depends on the dialog having been shown.
	 */
	private MyBaseDialog dlgBox = null;// 消息框

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");// 0成功，1网络访问失败，2.取消
			msg.getData().getString("content");// 内容

			switch (type) {
			case MyHttpConnection.FindPass:// 找回密码
				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER)// 网络访问失败
				{
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT)
							.show();
				} else if (state == MyHttpConnection.NET_RESULT_ERROR_CONTENT) {
					// 取消
				} else if (state == MyHttpConnection.NET_RESULT_OK) {
					String retVal = myglobal.status_API;
					// Clears the shared status so a later request starts from an empty value.
					myglobal.status_API = "";
					if (retVal.equals("0")) {
						showDialog("已发送到手机，请注意查收！");
					} else {
						Toast.makeText(mContext, myglobal.msg,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wangjimima);
		initHeader();
		initHandler();
		initView();
	}

	private void initHeader() {
		((TextView) (findViewById(R.id.tvTitle))).setText("找回密码");
		findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
	}

	private void initHandler() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnOK).setOnClickListener(this);
	}

	private void initView() {
		etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnOK: {
				String phoneNum = etPhoneNumber.getText().toString();
				// Only an empty field is rejected; the number's format is not checked before
				// sending.
				if (phoneNum.equals("")) {
					Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
				} else {
					// 找回密码接口
					RequestParams params = new RequestParams();
					params.put("MobileNum", phoneNum);

					MyHttpConnection con =new MyHttpConnection();
					con.post(mContext, MyHttpConnection.FindPass, params, handler);
				}
				break;
			}
			case R.id.ivConfirm_ok: {
				dlgBox.dismiss();
				break;
			}
			case R.id.btnBack: {
				finish();
				break;
			}
		}
	}

	/**
	 * Overloads the activity's showDialog(int) with a String parameter; the dialog gets this
	 * activity as its listener, so its button click reaches onClick.
	 */
	private void showDialog(String content) {
		dlgBox = new MyBaseDialog(this, R.style.Theme_Transparent,
				"dlgConfirm", content, this);
		dlgBox.show();
	}
}
