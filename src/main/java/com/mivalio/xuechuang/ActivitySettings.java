/*
 * Settings screen that toggles sound, vibration and push switches, clears the image cache, logs
 * the user out, and checks for, downloads and installs an app update. Sound and vibration are
 * written to stored history every time their icons are redrawn, while the push flag is stored only
 * after the server accepts a SetPushFlag request. Network replies and the download thread both
 * report through myhandler, which reads "type" and "state" from the message bundle and picks a
 * branch. An update runs getNewVersion, then checkVersion's dialog, then downloadApk on a worker
 * thread sending progress messages, and finally installApk after a signature check.
 */
package com.mivalio.xuechuang;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.star.dlg.TransQuestionDialog;
import com.selrivo.MyGlobal;
import com.selrivo.MyHttpConnection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public class ActivitySettings extends MyBaseActivity {
	/**
	 * Version dialog created in checkVersion; its OK click reaches onClick as btn_ok_alert, which
	 * dismisses it, so that click only works after checkVersion has run.
	 */
	TransQuestionDialog msgBox;
	/**
	 * All switches start on; initView then overwrites sound, vibration and push from stored
	 * values, while isTingTong is never loaded or saved and only flips on click.
	 */
	boolean isShengYin = true;
	boolean isZhenDong = true;
	boolean isTingTong = true;
	boolean isTuisong = true;

	// 下载弹出框
	static final int DIALOG_DOWNLOAD_PROGRESS = 10;
	/**
	 * Built by onCreateDialog when showDialog(DIALOG_DOWNLOAD_PROGRESS) runs; the download
	 * branches of myhandler and delTempApk use it, so they rely on downloadApk having shown it
	 * first.
	 */
	ProgressDialog mProgressDialog;

	/**
	 * Checked by the download thread after each successful read; when true it is reset and the
	 * thread returns without sending any message.
	 */
	boolean bDownCancel = false;

	/**
	 * Version name and server-relative path from the last successful GetNewVersion reply;
	 * checkVersion compares the name and the OK click passes the path to downloadApk.
	 */
	String newVersionNum = "";
	String newVersionPath = "";
	/**
	 * Shares the "type" key with MyHttpConnection request codes, so it must differ from
	 * GetNewVersion and SetPushFlag or the switch in myhandler cannot tell them apart.
	 */
	static final int TYPE_FILE_DOWN = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initHandler and initView look views up by id, so both must run after setContentView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initHeader();
		initHandler();
		initView();

	}

	private void initHeader() {
		((TextView) (findViewById(R.id.tvTitle))).setText("系统设置");
		findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
		findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
	}

	private void initHandler() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.iv1).setOnClickListener(this);
		findViewById(R.id.iv2).setOnClickListener(this);
		findViewById(R.id.iv3).setOnClickListener(this);
		findViewById(R.id.iv4).setOnClickListener(this);
		findViewById(R.id.lyt11).setOnClickListener(this);
		findViewById(R.id.lyt22).setOnClickListener(this);
		findViewById(R.id.tvLogout).setOnClickListener(this);
	}

	private void initView() {
		// 设置开关状态显示
		isShengYin = !myglobal.readHistory("isShengYin").equals("0");
		isZhenDong = !myglobal.readHistory("isZhenDong").equals("0");
		isTuisong = !myglobal.user.getPushFlag().equals("0");
		showShengYinState(isShengYin);
		showZhenDongState(isZhenDong);
		showTuiSongState(isTuisong);
	}

	@SuppressLint("HandlerLeak")
	public Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");// 0成功，1网络访问失败，2.取消
			msg.getData().getString("content");// 内容

			if (prog != null)
				prog.dismiss();
			prog = null;
			setThread_flag(false);

			switch (type) {
			case MyHttpConnection.GetNewVersion:
				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER)// 网络访问失败
				{
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT)
							.show();
				} else if (state == MyHttpConnection.NET_RESULT_OK) {
					// The shared reply status is read and cleared so a later request does not see
					// a stale value; "0" means success, and the version fields are copied before
					// checkVersion reads them.
					String retVal = myglobal.status_API;
					myglobal.status_API = "";
					if (retVal.equals("0")) {
						newVersionNum = myglobal.Version;
						newVersionPath = myglobal.Path;
						checkVersion();
					} else {
						Toast.makeText(mContext, myglobal.msg,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case TYPE_FILE_DOWN:
				// Codes sent by downloadApk: 0 no space, -1 network or other error, 1 progress
				// with a percentage in "amount", 2 finished. Failure codes show a message and let
				// delTempApk close the dialog and delete the partial file.
				int down_status = msg.getData().getInt("download_status");
				if (down_status == 0) {
					mProgressDialog.setMessage("不足空间在您的手机");
					delTempApk();
				} else if (down_status == -1) {
					mProgressDialog.setMessage("网络错误");
					delTempApk();
				} else if (down_status == -2) {
					mProgressDialog.setMessage("下载取消");
					delTempApk();
				} else if (down_status == 1)// 刷新百分比
				{
					int temp = msg.getData().getInt("amount");
					Log.w("11111111111111111", Integer.toString(temp));
					mProgressDialog.setProgress(temp);
				} else if (down_status == 2)// 完成
				{
					mProgressDialog.setMessage("设置中...");
					mProgressDialog.setProgress(100);
					// Waits two seconds so the finished state stays visible, then closes and
					// removes the progress dialog and hands the file to installApk.
					postDelayed(new Runnable() {
						public void run() {
							mProgressDialog.dismiss();
							removeDialog(DIALOG_DOWNLOAD_PROGRESS);

							// 安装apk
							installApk();
						}
					}, 2000);
				}
				break;
			case MyHttpConnection.SetPushFlag:
				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER)// 网络访问失败
				{
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT)
							.show();
				} else if (state == MyHttpConnection.NET_RESULT_OK) {
					String retVal = myglobal.status_API;
					myglobal.status_API = "";
					if (retVal.equals("0")) {
						// The stored flag changes only on a "0" reply; isTuisong already holds the
						// value requested by the click.
						if (isTuisong)
							myglobal.user.setPushFlag("1");
						else
							myglobal.user.setPushFlag("0");

					} else {
						Toast.makeText(mContext, myglobal.msg,
								Toast.LENGTH_SHORT).show();
					}
				}
				// Unless the server took the change, the switch shows the stored flag again.
				isTuisong = !myglobal.user.getPushFlag().equals("0");
				showTuiSongState(isTuisong);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv1: {
			// showShengYinState redraws and saves in one step, so the new value is persisted at
			// once.
			isShengYin = !isShengYin;
			showShengYinState(isShengYin);
			break;
		}
		case R.id.iv2: {
			isZhenDong = !isZhenDong;
			showZhenDongState(isZhenDong);
			break;
		}
		case R.id.iv3: {
			// This switch only changes its icon; its state is kept in memory for this screen
			// alone.
			isTingTong = !isTingTong;
			if (isTingTong)
				((ImageView) findViewById(R.id.iv3))
						.setImageResource(R.drawable.icon_on);
			else
				((ImageView) findViewById(R.id.iv3))
						.setImageResource(R.drawable.icon_off);
			break;
		}
		case R.id.iv4: {
			// The icon flips before the server answers; the SetPushFlag branch of myhandler either
			// saves the flag or redraws the icon from the stored value.
			isTuisong = !isTuisong;
			showTuiSongState(isTuisong);

			MyHttpConnection con = new MyHttpConnection();
			RequestParams params = new RequestParams();
			params.put("UserId", myglobal.user.getUserIdx());
			params.put("Oauth_Token", myglobal.user.getUserToken());
			if (isTuisong)
				params.put("PushFlag", "1");
			else
				params.put("PushFlag", "0");
			con.post(this, MyHttpConnection.SetPushFlag, params, myhandler);
			break;
		}
		case R.id.lyt11:
			// 清除缓存
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiscCache();
			Toast.makeText(mContext, "清除缓存成功！", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.lyt22:
			// 检查新版本
			getNewVersion();
			break;
		case R.id.tvLogout: {
			// Clears the user, saves the cleared values and records main_tab_index as "100" before
			// closing the screen.
			myglobal.user.recycle();
			myglobal.user.saveAllValueHistory();
			myglobal.saveHistory("main_tab_index", "100");
			finish();
			break;
		}

		case R.id.btn_ok_alert:
			// Starts downloading the path saved from the last GetNewVersion reply.
			msgBox.dismiss();
			// 下载新版本并安装
			downloadApk(newVersionPath);
			break;
		case R.id.btnBack: {
			finish();
			break;
		}
		}
	}

	/**
	 * Redraws the sound switch and saves "1" or "0" under isShengYin, which initView reads on the
	 * next visit.
	 */
	private void showShengYinState(boolean isShow) {
		if (isShow) {
			((ImageView) findViewById(R.id.iv1))
					.setImageResource(R.drawable.icon_on);
			myglobal.saveHistory("isShengYin", "1");
		} else {
			((ImageView) findViewById(R.id.iv1))
					.setImageResource(R.drawable.icon_off);
			myglobal.saveHistory("isShengYin", "0");
		}
	}

	/**
	 * Same pattern as the sound switch, stored under isZhenDong.
	 */
	private void showZhenDongState(boolean isShow) {
		if (isShow) {
			((ImageView) findViewById(R.id.iv2))
					.setImageResource(R.drawable.icon_on);
			myglobal.saveHistory("isZhenDong", "1");
		} else {
			((ImageView) findViewById(R.id.iv2))
					.setImageResource(R.drawable.icon_off);
			myglobal.saveHistory("isZhenDong", "0");
		}
	}

	/**
	 * Only redraws; the push flag is saved by myhandler after the server replies.
	 */
	private void showTuiSongState(boolean isShow) {
		if (isShow)
			((ImageView) findViewById(R.id.iv4))
					.setImageResource(R.drawable.icon_on);
		else
			((ImageView) findViewById(R.id.iv4))
					.setImageResource(R.drawable.icon_off);

	}

	// 查询新版本

	private void getNewVersion() {
		// Sends no parameters; the reply arrives in myhandler as GetNewVersion.
		MyHttpConnection con = new MyHttpConnection();
		con.post(mContext, MyHttpConnection.GetNewVersion, null, myhandler);
	}

	// 删除缓存文件
	private void delTempApk() {
		// Waits four seconds so the error text stays readable, then removes the dialog so the next
		// showDialog builds a fresh one, and deletes the partial file if it exists.
		myhandler.postDelayed(new Runnable() {
			public void run() {
				mProgressDialog.dismiss();
				ActivitySettings.this.removeDialog(DIALOG_DOWNLOAD_PROGRESS);
				File apkfile = new File(MyGlobal.cache_path + "/apk/"
						+ "newVersionApk.apk");
				if (apkfile.exists())
					apkfile.delete();
			}
		}, 4000);
	}

	/**
	 * Compares the installed versionName with the server's by exact string match, so any
	 * difference offers an update; for example installed "1.2" against server "1.10" differ and
	 * the update dialog appears.
	 */
	private void checkVersion() {

		String version = null;
		PackageInfo pInfo = null;

		try {
			pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Without package info no dialog is shown.
			return;
		}
		if (version.equals(newVersionNum)) {
			String msgContent = String.format(
					"当前版本：%s\n您当前使用的已经是最新版本,无需更新.", newVersionNum);

			msgBox = new TransQuestionDialog(this, "update_already", msgContent,
					this);
			msgBox.show();
		} else {
			String msgContent = String.format("检测到新版本 %s ,建议升级.", newVersionNum);
			msgBox = new TransQuestionDialog(this, "update", msgContent, this);
			msgBox.show();
		}
	}

	// 异步下载apk并安装

	private void downloadApk(final String name) {
		// Runs on the UI thread before the worker starts, because the worker's first message
		// already uses mProgressDialog.
		showDialog(DIALOG_DOWNLOAD_PROGRESS);
		new Thread(new Runnable() {
			public void run() {
				long downAmount = 0;
				try {
					URL url = new URL("http://update.example:7060" + name);
					URLConnection conn = url.openConnection();
					conn.connect();
					long totalLen = conn.getContentLength();
					// An unknown length (-1) is replaced by 5 MiB (5242880 bytes) so a percentage
					// can still be computed; for example 2621440 bytes read gives
					// 2621440*100/5242880 = 50.
					if (totalLen == -1) {
						totalLen = 5 * 1024 * 1024;
					}
					try (BufferedInputStream bis = new BufferedInputStream(
							conn.getInputStream(), 1024 * 10);
							FileOutputStream fileOutput = new FileOutputStream(
									MyGlobal.cache_path + "apk/" + "newVersionApk.apk")) {
						// create a buffer...
						byte[] buffer = new byte[1024 * 10];
						int bufferLength = 0;

						do {
							try {
								// A read returning -1 or 0 ends the loop, and the code after the
								// resources block then sends status 2.
								if ((bufferLength = bis.read(buffer)) <= 0) {
									fileOutput.flush();
									fileOutput.close();
									break;
								}
								// A cancel stops the thread without sending any status to
								// myhandler.
								if (bDownCancel) {
									bDownCancel = false;
									fileOutput.flush();
									fileOutput.close();
									return;
								}
								fileOutput.write(buffer, 0, bufferLength);
								downAmount += bufferLength;
								Message msg = myhandler.obtainMessage();
								Bundle b = new Bundle();
								b.putInt("download_status", 1); // 下载中...
								b.putInt("type", TYPE_FILE_DOWN);
								// The percentage is computed in long before the int cast; for
								// example 512000 bytes of 1024000 gives 512000*100/1024000 = 50.
								b.putInt("amount", (int) (downAmount * 100 / totalLen));
								if ((int) (downAmount * 100 / totalLen) < 0)
									Log.w("", "");
								msg.setData(b);
								myhandler.sendMessage(msg);
							} catch (IOException e) {
								// Disk-full is recognised only by the text "space" or "空间" in the
								// exception's string; every other IOException is reported as -1.
								if (e.toString().indexOf("space") != -1
										|| e.toString().indexOf("空间") != -1) {
									Message msg = myhandler.obtainMessage();
									Bundle b = new Bundle();
									b.putInt("download_status", 0);
									b.putInt("type", TYPE_FILE_DOWN);
									msg.setData(b);
									myhandler.sendMessage(msg);
								} else {
									e.printStackTrace();
									Message msg = myhandler.obtainMessage();
									Bundle b = new Bundle();
									b.putInt("download_status", -1);
									b.putInt("type", TYPE_FILE_DOWN);
									msg.setData(b);
									myhandler.sendMessage(msg);
								}
								return;
							}

						} while (true);
					}
				} catch (Exception e) {
					// Errors while connecting, opening the output file or closing the streams land
					// here and are reported as -1.
					e.printStackTrace();
					Message msg = myhandler.obtainMessage();
					Bundle b = new Bundle();
					b.putInt("download_status", -1);
					b.putInt("type", TYPE_FILE_DOWN);
					msg.setData(b);
					myhandler.sendMessage(msg);
					return;
				}

				// Reached only after the loop breaks at end of stream.
				Message msg = myhandler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("download_status", 2);
				b.putInt("type", TYPE_FILE_DOWN);
				msg.setData(b);
				myhandler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("下载中...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setProgress(0);
			mProgressDialog.show();
			dialog = mProgressDialog;
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	protected void onPrepareDialog(int id, Dialog dialog) {

		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS:
			// Resets text and progress whenever the dialog closes, so a reused dialog starts again
			// from "下载中..." and zero.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface dialog) {
					if (mProgressDialog != null) {
						mProgressDialog.setMessage("下载中...");
						mProgressDialog.setProgress(0);
					}
				}
			});
			break;
		default:
			break;
		}
	}

	public void installApk() {

		File apkfile = new File(MyGlobal.cache_path + "/apk/"
				+ "newVersionApk.apk");
		if (!apkfile.exists()) {
			Toast.makeText(this, "没有更新版本。", Toast.LENGTH_SHORT).show();

		} else if (!hasSameSignature(apkfile)) {
			apkfile.delete();
			Toast.makeText(this, "没有更新版本。", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	// 比较安装包与当前应用的包名和签名
	private boolean hasSameSignature(File apkfile) {
		// Accepts the archive only if it parses, has at least one signature and this app's package
		// name, and its signature array equals the installed one element by element in the same
		// order; any lookup failure returns false.
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName))
			return false;
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
