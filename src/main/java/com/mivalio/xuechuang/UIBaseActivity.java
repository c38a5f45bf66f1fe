package com.mivalio.xuechuang;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.MyGlobal;
import com.selrivo.MyUtil;
import com.star.dlg.TransQuestionDialog;

/**
 * Base of the plain activities: sets context and global object, the screen units and cache path
 * on a fresh process, the shared image options and the waiting dialog.
 */
public abstract class UIBaseActivity extends Activity implements View.OnClickListener {
	protected Context mContext;
	protected MyGlobal myglobal;
	protected TransQuestionDialog waitDlg;
	public ProgressDialog prog = null;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions optionsNone1 = null;
	public DisplayImageOptions optionsPortrait = null;

	private boolean thread_flag = false;
	private final Object lock_thread_flag = new Object();

	public void setThread_flag(boolean value) {
		synchronized (lock_thread_flag) {
			this.thread_flag = value;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.myglobal = (MyGlobal) this.getApplicationContext();
		this.mContext = this;
		if (MyGlobal.SCR_WIDTH == 0) {
			MyUtil.setCachePath(mContext);
			MyUtil.setupUnits(mContext);
		}
		initImageOption();
		waitDlg = new TransQuestionDialog(mContext, "waiting_box", "", null);
	}

	private void initImageOption() {
		optionsNone1 = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).build();
		optionsPortrait = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_user)
				.showImageForEmptyUri(R.drawable.default_user).showImageOnFail(R.drawable.default_user)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
	}
}
