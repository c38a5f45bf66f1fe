/*
 * A password-change form with three fields, each with a clear icon that is visible only while its
 * field is non-empty. OK checks the input locally, then posts the user id, token, old password and
 * new password to MyHttpConnection's ChgPass call with this handler. The handler reads "type" and
 * "state" from the message data. When the server's status_API is "0" it stores the new password in
 * myglobal.user and the saved history, then closes the screen.
 */
package com.mivalio.xuechuang;

import android.annotation.SuppressLint;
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

public class ActivityPwdChange extends MyBaseActivity implements View.OnClickListener {
	String oldPwd = "", newPwd = "", rePwd = "";
	EditText etOldPwd = null, etNewPwd = null, etRePwd = null;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");
			// The progress dialog and thread flag are reset on every reply, whatever its type or
			// state, so the screen never stays in the busy state.
			if (prog != null)
				prog.dismiss();
			prog = null;
			setThread_flag(false);
			switch (type) {
			case MyHttpConnection.ChgPass:
				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER) // 网络异常
				{
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
				} else if (state == MyHttpConnection.NET_RESULT_ERROR_CONTENT)
				{

				} else if (state == MyHttpConnection.NET_RESULT_OK) // 成功
				{
					// status_API is read once and reset to "", so the next reply cannot see a
					// stale code. The server's msg is shown for any NET_RESULT_OK.
					String retVal = myglobal.status_API;
					myglobal.status_API = "";
					Toast.makeText(mContext, myglobal.msg, Toast.LENGTH_SHORT).show();
					// Only "0" counts as success; any other code shows the message and leaves the
					// form open.
					if (retVal.equals("0")) // 修改密码成功
					{
						// Stores the same trimmed text that was sent as NewPass.
						myglobal.user.setUserPass(etNewPwd.getText().toString().trim());
						UserItem.saveHistory("pref_key_user_passwd", etNewPwd.getText().toString().trim());
						ActivityPwdChange.this.finish();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pwd_change);
		initMyHeader();
		initEventhandler();
		initView();
	}

	/* 設定title */
	private void initMyHeader() {
		((TextView) findViewById(R.id.tvTitle)).setText("修改密码");
		findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
	}

	private void initEventhandler() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnOK).setOnClickListener(this);

		findViewById(R.id.iv1).setOnClickListener(this);
		findViewById(R.id.iv2).setOnClickListener(this);
		findViewById(R.id.iv3).setOnClickListener(this);
	}

	private void initView() {
		etOldPwd = (EditText) findViewById(R.id.etOldPwd);
		etNewPwd = (EditText) findViewById(R.id.etNewPwd);
		etRePwd = (EditText) findViewById(R.id.etRePwd);
		// Each watcher shows or hides its field's clear icon; the icon's click empties the field,
		// which hides the icon again.
		etOldPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etOldPwd.getText().length() == 0)
					findViewById(R.id.iv1).setVisibility(View.GONE);
				else
					findViewById(R.id.iv1).setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etNewPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etNewPwd.getText().length() == 0)
					findViewById(R.id.iv2).setVisibility(View.GONE);
				else
					findViewById(R.id.iv2).setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		etRePwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (etRePwd.getText().length() == 0)
					findViewById(R.id.iv3).setVisibility(View.GONE);
				else
					findViewById(R.id.iv3).setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv1:
			etOldPwd.setText("");
			break;
		case R.id.iv2:
			etNewPwd.setText("");
			break;
		case R.id.iv3:
			etRePwd.setText("");
			break;
		case R.id.btnOK:
			// Nothing is sent unless all four local checks pass.
			if (isValidateInput()) {
				RequestParams params = new RequestParams();
				params.put("UserId", myglobal.user.getUserIdx());
				params.put("Oauth_Token", myglobal.user.getUserToken());
				params.put("OldPass", etOldPwd.getText().toString().trim());
				params.put("NewPass", etNewPwd.getText().toString().trim());
				MyHttpConnection con = new MyHttpConnection();
				// The post is asynchronous; its result comes back to handler as a Message.
				con.post(mContext, MyHttpConnection.ChgPass, params, handler);
			}
			break;
		case R.id.btnBack:
			this.finish();
			break;
		}
	}

	/**
	 * Checks in a fixed order and shows a toast only for the first failure. For example, "abc" and
	 * "abd" pass the three emptiness checks and fail only the match check. Because the text is
	 * trimmed, a field of spaces counts as empty.
	 */
	private boolean isValidateInput() {
		boolean isValid = true;
		oldPwd = ((EditText) findViewById(R.id.etOldPwd)).getText().toString().trim();
		newPwd = ((EditText) findViewById(R.id.etNewPwd)).getText().toString().trim();
		rePwd = ((EditText) findViewById(R.id.etRePwd)).getText().toString().trim();

		if (oldPwd.equals("")) {
			Toast.makeText(this, "请输入当前密码", Toast.LENGTH_SHORT).show();
			isValid = false;
		} else if (newPwd.equals("")) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
			isValid = false;
		} else if (rePwd.equals("")) {
			Toast.makeText(this, "请再输入新密码", Toast.LENGTH_SHORT).show();
			isValid = false;
		} else if (!newPwd.equals(rePwd)) {
			Toast.makeText(this, "请正确输入新密码", Toast.LENGTH_SHORT).show();
			isValid = false;
		}
		return isValid;
	}

}
