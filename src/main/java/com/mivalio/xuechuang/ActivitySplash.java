/*
 * Splash screen that copies the bundled database from assets on first launch, stores the app-alive
 * flag, then moves on to TabMain. With a stored phone number and password it posts a Login request
 * first and moves on only when handler gets the reply; otherwise it moves on after one second.
 * Moving on happens on a plain thread that sleeps one second, starts TabMain and finishes this
 * screen.
 */
package com.mivalio.xuechuang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.selrivo.MyGlobal;
import com.selrivo.MyHttpConnection;
import com.selrivo.UserItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ActivitySplash extends MyBaseActivity {
	Context mContext;
	public String DB_NAME = "dbase.db";// 要写入的数据库文件
	public String ASSETS_NAME = "db.db";// 存放在assets中的数据库文件
	MyGlobal myglobal = null;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");// 0成功，1网络访问失败，2.取消
			msg.getData().getString("content");// 内容
			setThread_flag(false);
			switch (type) {
			// Any Login reply continues to TabMain; a network error only adds a toast, and a
			// successful reply clears status_API without checking its value.
			case MyHttpConnection.Login:
				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER)// 网络访问失败
				{
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT)
							.show();
				} else if (state == MyHttpConnection.NET_RESULT_OK) {
					myglobal.status_API = "";
				}
				new Thread() {
					public void run() {
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Intent it = new Intent(ActivitySplash.this,
								TabMain.class);
						startActivity(it);
						finish();
						super.run();
					}
				}.start();
				break;

			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		myglobal = (MyGlobal) getApplicationContext();
		mContext = this;
		setContentView(R.layout.splash_activity);

		int nTimeOut = 3000;
		Handler timeHandler = new Handler() {
		};
		timeHandler.sendEmptyMessageDelayed(0, nTimeOut);

		// 初始化本地数据库
		setDB();
		// 设置程序进程存活标志
		myglobal.saveHistory("kuaidi_app_alive", "1");

		// 登录，返回token给其他接口调用
		// 先和服务器进行接口调用，进行登录
		String phone = UserItem.readHistory("pref_key_user_phonenum");
		String pass = UserItem.readHistory("pref_key_user_passwd");
		// An empty phone number or password skips the login request entirely.
		if (phone.equals("") || pass.equals("")) {
			new Thread() {
				public void run() {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Intent it = new Intent(ActivitySplash.this, TabMain.class);
					startActivity(it);
					finish();
					super.run();
				}
			}.start();
		} else {
			// 登录接口调用，并返回结果
			MyHttpConnection con = new MyHttpConnection();
			RequestParams params = new RequestParams();
			params.put("MobileNum", phone);
			params.put("Password", pass);
			// The client ID sent with the login is read from the stored getuiCID value.
			String getuiCID = myglobal.readHistory("getuiCID");
			params.put("ClientID", getuiCID);
			con.post(this, MyHttpConnection.Login, params, handler);
		}
	}

	// 初始化数据库
	@SuppressWarnings("static-access")
	public void setDB() {
		/* 首先获得系统工作目录 */
		String path = this.getFilesDir().getAbsolutePath();
		// Drops the trailing "files" (five characters) from the files directory path to reach the
		// app's data directory, then creates its databases folder if it is missing.
		File file = new File(path.substring(0, path.length() - 5)
				+ "/databases/");

		if (!file.exists()) {
			file.mkdirs();
		}

		AssetManager am = getResources().getAssets();// 获得该应用的AssetManager
		File outfile = this.getDatabasePath(DB_NAME);// 获得数据库文件的存放到手机中的位置和名称

		if (!myglobal.readHistory("app_installed").equals("1")) {
			// 只在首次安装时执行一次（复制成功后才记下，失败则下次启动再复制）
			try (InputStream is = am.open(ASSETS_NAME, AssetManager.ACCESS_BUFFER);
					FileOutputStream fos = new FileOutputStream(outfile)) {// 生成文件输出流
				is.available();
				int len = 1024 * 100;
				byte[] tempdata = new byte[len];
				while (true) {
					// Copies in 102400-byte chunks until read returns -1.
					int i = is.read(tempdata, 0, len);
					if (i != -1) {
						fos.write(tempdata, 0, i);
					} else {
						break;
					}
				}
				myglobal.saveHistory("app_installed", "1");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

}
