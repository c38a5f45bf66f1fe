/*
 * Handles a tapped push notification. It reads the type, ProductID and ProductKind extras,
 * treating any missing extra as "", and then takes one of three paths. With no logged-in user or
 * no type, it closes. If the app is marked alive, it brings the app's task forward and opens a
 * screen that depends on the type. Otherwise it stores the values on the global object and starts
 * the splash screen, and TabFeiMaoTui later consumes them.
 */
package com.mivalio.xuechuang;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import java.util.List;

public class NotifyActionActivity extends MyBaseActivity {
	String type="";
	String ProductID="";
	String ProductKind="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null extra becomes "", so the equals checks below never run on null.
		type=(getIntent().getStringExtra("type")==null?"":getIntent().getStringExtra("type"));
		ProductID=(getIntent().getStringExtra("ProductID")==null?"":getIntent().getStringExtra("ProductID"));
		ProductKind=(getIntent().getStringExtra("ProductKind")==null?"":getIntent().getStringExtra("ProductKind"));
		push_process();
	}
	@Override
	public void onClick(View v) {
		
	}
	/*
	 * 按推送类型处理
	 * */
	private void push_process(){
		// A user index of "" or "0" counts as not logged in; with no user or no type, the activity
		// closes without doing anything.
		if(myglobal.user==null || myglobal.user.getUserIdx().equals("") || myglobal.user.getUserIdx().equals("0") || type.equals("")){
			finish();
		}
		else{	//如果用户存在
			String alive=myglobal.readHistory("kuaidi_app_alive");
			// The stored value "kuaidi_app_alive" equal to "1" is taken to mean the app process is
			// still running.
			if(alive.equals("1")){
				//判断应用是否还在后天或者前台运行,如果应用进程还在，则不易启动出push出的界面
				moveToFront(this);
				// For types 0 to 3, ProductKind "1" opens the BangWoSong detail and any other kind
				// opens the BangWoMai detail; ProductID is passed as the "ID" extra.
				if(type.equals("0")||type.equals("1")||type.equals("2")||type.equals("3")){
					if(ProductKind.equals("1")){	//1 帮我送
						// The launch is posted with a 100 ms delay, so it runs after moveToFront
						// and after finish() below has been requested.
						new Handler().postDelayed(new Runnable(){
						    public void run() {
						    	Intent detail=new Intent(mContext,ActivityBangWoSongDetail.class);
						    	detail.putExtra("ID", ProductID);
								startActivity(detail);
						    }
						  }, 100);
					}
					else{	
						new Handler().postDelayed(new Runnable(){
						    public void run() {
						    	Intent detail=new Intent(mContext,ActivityBangWoMaiDetail.class);
						    	detail.putExtra("ID", ProductID);
								startActivity(detail);
						    }
						  }, 100);
					}
					finish();
				}
				if(type.equals("4")){	//审核成功啦，现在你就是快递员啦
					// Type 4 only updates the in-memory user so that it counts as an approved
					// courier; no screen is opened.
					myglobal.user.setUserKind("1");
					myglobal.user.setKuaidiIsOk("1");
					finish();
				}
				if(type.equals("5")){	//您发布的帮我送有了新的快递员
					new Handler().postDelayed(new Runnable(){
					    public void run() {
					    	Intent detail=new Intent(mContext,ActivityJiedanList.class);
							startActivity(detail);
					    }
					  }, 100);
					finish();
				}
				if(type.equals("6")){	//您有一条新的回复
					new Handler().postDelayed(new Runnable(){
					    public void run() {
					    	Intent detail=new Intent(mContext,ActivityFeedbackHistory.class);
							startActivity(detail);
					    }
					  }, 100);
					finish();
				}
				if(type.equals("7")){	//登录成功，跳到首页
					new Handler().postDelayed(new Runnable(){
					    public void run() {
					    	// Type 7 saves tab index "0" before opening TabMain.
					    	myglobal.saveHistory("main_tab_index", "0");
					    	Intent detail=new Intent(mContext,TabMain.class);
							startActivity(detail);
					    }
					  }, 100);
					finish();
				}
				if(type.equals("8")){
					finish();
				}
			}
			else{
				//进入splash界面，启动主程序
				myglobal.PUSH_TYPE=type;
				myglobal.ProductKind=ProductKind;
				myglobal.ProductID=ProductID;
				Intent intent = new Intent(this,ActivitySplash.class);
				startActivity(intent);
				finish();
			}
		}
	}
	 
	 /** 
	  * 将本应用的任务切到前台
	  */

	 @SuppressLint("NewApi")
	 public static void moveToFront(Context context) {
		 //只有在sdk大于11时才可以使用getRunningTasks方法
	        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
	            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	            // Integer.MAX_VALUE asks for all available tasks. Every task whose base activity's
	            // short component string contains this package name is moved to the front together
	            // with the home screen.
	            List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
	            for (int i = 0; i < recentTasks.size(); i++) {
	                // bring to front
	                //通过with判断是不是你需要的Activity然后
	                //moveTaskToFront方法时把一个Activity切到前台
	                if (recentTasks.get(i).baseActivity.toShortString().indexOf(context.getPackageName()) > -1) {         
	                    activityManager.moveTaskToFront(recentTasks.get(i).id, ActivityManager.MOVE_TASK_WITH_HOME);
	                }
	            }
	        }
     } 
}
