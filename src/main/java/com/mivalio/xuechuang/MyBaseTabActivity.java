/*
 * Base for tab-host screens. It keeps the global application object and the screen's context, and
 * provides a flag that subclasses can set and read from several threads under one lock.
 */
package com.mivalio.xuechuang;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.os.Bundle;

import com.selrivo.MyGlobal;

public abstract class MyBaseTabActivity extends TabActivity {
	protected Context mContext;
	protected MyGlobal myglobal;
	public ProgressDialog prog = null;

	private boolean thread_flag=false;
	
	private final Object lock_thread_flag = new Object();
	
	protected void setThread_flag(boolean value){
		synchronized(lock_thread_flag) {
			this.thread_flag = value;
		}
	}
	protected boolean getThread_flag(){
		synchronized(lock_thread_flag) {
			return this.thread_flag;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.myglobal = (MyGlobal) this.getApplicationContext();
		this.mContext = this;
	}

	@Override
	protected void onResume() {
		// The global object is restored before super.onResume runs, so later resume code can use
		// it.
		if(this.myglobal==null){
			this.myglobal = (MyGlobal) this.getApplicationContext();
		}
		super.onResume();
	}
	
}
