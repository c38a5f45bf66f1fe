/*
 * Posts free-text feedback for the current user and opens the feedback history from the header
 * option. A submit sends UserId, Oauth_Token and the text as ReportOpinion and shows a wait
 * dialog. myhandler dismisses the dialog, clears the text box when the shared status is "0" and
 * shows the server message either way.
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
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.star.dlg.TransQuestionDialog;
import com.selrivo.MyHttpConnection;

public class ActivityFeedback extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		setTitleBar();
	}

	private void setTitleBar() {
		((TextView) this.findViewById(R.id.tvTitle)).setText("建议与反馈");
		this.findViewById(R.id.btnOption).setVisibility(View.VISIBLE);
		this.findViewById(R.id.ivOption).setVisibility(View.GONE);
		this.findViewById(R.id.tvOption).setVisibility(View.VISIBLE);
		((TextView) this.findViewById(R.id.tvOption)).setText("记录");
		this.findViewById(R.id.btnBack).setOnClickListener(this);
		this.findViewById(R.id.btnOption).setOnClickListener(this);
		this.findViewById(R.id.tvOK).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvOK:
			String content = ((EditText) this.findViewById(R.id.etFeedback))
					.getText().toString();
			// Only a fully empty box is rejected; the text is sent untrimmed.
			if (content.equals("")) {
				Toast.makeText(mContext, "请输入您的宝贵意见!", Toast.LENGTH_SHORT)
						.show();
			} else {
				MyHttpConnection con = new MyHttpConnection();
				RequestParams params = new RequestParams();
				params.put("UserId",
						myglobal.user.getUserIdx());
				params.put("Oauth_Token",
						myglobal.user.getUserToken());
				params.put("Content", content);
				con.post(mContext, MyHttpConnection.ReportOpinion, params,
						myhandler);
				if (waitDlg != null)
					waitDlg.show(TransQuestionDialog.WAITING_DEF);
			}
			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnOption:
			// The header option, labelled in setTitleBar, opens the feedback history screen.
			Intent intent = new Intent(this, ActivityFeedbackHistory.class);
			startActivity(intent);
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");
			// The dialog is dismissed for every reply, including network errors.
			if (waitDlg != null)
				waitDlg.dismiss();
			setThread_flag(false);
			switch (type) {
			case MyHttpConnection.ReportOpinion: // feedback submitted
				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER) {// 网络不可用。
					Toast.makeText(mContext, "网络错误请检查网络设置。",
							Toast.LENGTH_SHORT).show();
				} else if (state == MyHttpConnection.NET_RESULT_OK) {
					String retVal = myglobal.status_API;
					// Cleared after reading so the next reply starts from an empty status.
					myglobal.status_API = "";
					if (retVal.equals("0"))
						((EditText) findViewById(R.id.etFeedback)).setText("");
					Toast.makeText(mContext, myglobal.msg, Toast.LENGTH_SHORT)
							.show();
				} else {// 错误
				}
				break;
			}
		}
	};
}
