/*
 * The main courier-service tab. Five tappable views open a feature screen, or the login screen
 * when nobody is logged in. A broadcast receiver shows or hides the new-message badge. On
 * creation, the screen acts once on any push that NotifyActionActivity left on the global object.
 * On each resume, a user who is an approved courier posts their location to the server, and the
 * reply arrives on myhandler.
 */
package com.mivalio.xuechuang;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.selrivo.MyHttpConnection;

public class TabFeiMaoTui extends MyBaseActivity {
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	MyBroadcastReceiver newsCountReceiver;	//有新的消息来临时
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_kuaidi);		
		initHeader();
		initHandler();
		//注册BroadCast	
		IntentFilter myIntentFilter = new IntentFilter();
		// Both badge actions come from MyHttpConnection.
		myIntentFilter.addAction(MyHttpConnection.NEWS_COUNT_IS);
		myIntentFilter.addAction(MyHttpConnection.NEWS_COUNT_NONE);
		newsCountReceiver = new MyBroadcastReceiver(); 
		registerReceiver(newsCountReceiver, myIntentFilter);
		
		//PUSH_TYPE
		String pushType=myglobal.PUSH_TYPE;
		// Each push value is read and then reset to "", so a pending push is acted on only once
		// and a recreated screen does not replay it.
		myglobal.PUSH_TYPE="";
		String ProductKind=myglobal.ProductKind;
		myglobal.ProductKind="";
		String ProductID=myglobal.ProductID;
		myglobal.ProductID="";
		 
		// For types 0 to 3, kind "1" opens the BangWoSong detail and only kind "0" opens the
		// BangWoMai detail; any other kind opens nothing.
		if(pushType.equals("0")||pushType.equals("1")||pushType.equals("2")||pushType.equals("3")){
			if(ProductKind.equals("1")){
				Intent detail=new Intent(mContext,ActivityBangWoSongDetail.class);
				detail.putExtra("ID", ProductID);
				startActivity(detail);
			}
			else if(ProductKind.equals("0")){	
				Intent detail=new Intent(mContext,ActivityBangWoMaiDetail.class);
				detail.putExtra("ID", ProductID);
				startActivity(detail);
			}
		}
		else if(pushType.equals("4")){	//审核成功啦，现在你就是快递员啦
			// This sets the user kind and approval to "1", so the onResume that follows onCreate
			// already starts reporting the location.
			myglobal.user.setUserKind("1");
			myglobal.user.setKuaidiIsOk("1");
		}
		else if(pushType.equals("5")){	//您发布的帮我送有了新的快递员
			Intent detail=new Intent(mContext,ActivityJiedanList.class);
			startActivity(detail);
		}
		else if(pushType.equals("6")){	//您有一条新的回复
			Intent detail=new Intent(mContext,ActivityFeedbackHistory.class);
			startActivity(detail);
		}
		else if(pushType.equals("7")){	//登录成功，跳到首页
			myglobal.saveHistory("main_tab_index", "0");
			Intent detail=new Intent(mContext,TabMain.class);
			startActivity(detail);
		}	
	}
	 @Override
	protected void onResume() {
		// 发数据到服务器上GPS位置，以实现推送  
	    if(myglobal.user.getUserKind().equals("1") && myglobal.user.getKuaidiIsOk().equals("1")){
	    	// The location is sent only when both the user kind and KuaidiIsOk equal "1".
	    	notifyMyPosition();
	    }
		// super.onResume runs after the check, so the check depends on the user that onCreate has
		// already loaded.
		super.onResume();
	}
	 private void notifyMyPosition(){
		try {
			RequestParams params = new RequestParams();
			params.put("UserId", myglobal.user.getUserIdx());
			params.put("Oauth_Token", myglobal.user.getUserToken());
			// Latitude and longitude are sent as strings taken from the global location data.
			params.put("Latitude", String.valueOf(myglobal.locData.latitude));
			params.put("Longitude", String.valueOf(myglobal.locData.longitude));
			MyHttpConnection con = new MyHttpConnection();
			// The post is asynchronous, and its result reaches myhandler with type SetPosition;
			// any exception thrown while building or posting the request is ignored.
			con.post(this.mContext, MyHttpConnection.SetPosition, params, myhandler);
		} catch (Exception e) {
		}    
	 }
	@Override
	protected void onDestroy() {	
		unregisterReceiver(newsCountReceiver);
		super.onDestroy();
	}
	
	@SuppressLint("HandlerLeak")
 	public Handler myhandler = new Handler() {
 		@Override
 		public void handleMessage(Message msg) {
 			// The request type and the result state are read from the message bundle, and the
 			// thread flag is cleared for every message.
 			int type = msg.getData().getInt("type");
 			int state = msg.getData().getInt("state");
 			setThread_flag(false);
 			switch (type) {
 			case MyHttpConnection.SetPosition:	//上报位置
 				if (state == MyHttpConnection.NET_RESULT_OK) {
 					// The global API status is read and then reset to "", so the next response
 					// does not see a stale value.
 					String retVal = myglobal.status_API;
 					myglobal.status_API = "";
 					retVal.equals("0");
 				}
 				break;
 			}
 		}
 	};
	private void initHeader(){
		
		((TextView)findViewById(R.id.tvTitle)).setText("飞毛腿");		
		// The back button is hidden on this tab screen.
		findViewById(R.id.btnBack).setVisibility(View.INVISIBLE);
	}
	private void initHandler(){
		// All five views share this activity as their click listener, and onClick dispatches on
		// the view id.
		findViewById(R.id.btnOption).setOnClickListener(this);
		findViewById(R.id.ivBangShaoDai).setOnClickListener(this);
		findViewById(R.id.ivBangWoMai).setOnClickListener(this);
		findViewById(R.id.ivBangWoSong).setOnClickListener(this);
		findViewById(R.id.ivJieDan).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ivJieDan:
			// Every tile follows the same rule: a missing user or an index of "" or "0" sends the
			// tap to ActivityDenglu, and otherwise it goes to that tile's screen.
			if(myglobal.user==null || myglobal.user.getUserIdx().equals("")||myglobal.user.getUserIdx().equals("0")){	//如果没有登陆
				intent = new Intent(this, ActivityDenglu.class);
			}
			else{	//如果已经登陆
				intent = new Intent(this, ActivityJiedanList.class);
			}
			startActivity(intent);
			break;
		case R.id.ivBangWoMai:
			if(myglobal.user==null || myglobal.user.getUserIdx().equals("")||myglobal.user.getUserIdx().equals("0")){	//如果没有登陆
				intent = new Intent(this, ActivityDenglu.class);
			}
			else{	//如果已经登陆
				intent = new Intent(this, ActivityBangWoMai.class);
			}
			startActivity(intent);
			break;
		case R.id.ivBangWoSong:
			if(myglobal.user==null || myglobal.user.getUserIdx().equals("")||myglobal.user.getUserIdx().equals("0")){	//如果没有登陆
				intent = new Intent(this, ActivityDenglu.class);
			}
			else{	//如果已经登陆
				intent = new Intent(this, ActivityBangWoSong.class);
			}
			startActivity(intent);
			break;
		case R.id.ivBangShaoDai:
			if(myglobal.user==null || myglobal.user.getUserIdx().equals("")||myglobal.user.getUserIdx().equals("0")){	//如果没有登陆
				intent = new Intent(this, ActivityDenglu.class);
			}
			else{	//如果已经登陆
				intent = new Intent(this, ActivityBangShaoDaiMain.class);
			}
			startActivity(intent);
			
			break;
		case R.id.btnOption:
			if(myglobal.user==null || myglobal.user.getUserIdx().equals("")||myglobal.user.getUserIdx().equals("0")){	//如果没有登陆
				intent = new Intent(this, ActivityDenglu.class);
			}
			else{	//如果已经登陆
				intent = new Intent(this, ActivityXiaoxiList.class);
			}
			startActivity(intent);
			break;
		default:
			break;
		} 
	}
	public class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// NEWS_COUNT_IS shows the badge and NEWS_COUNT_NONE hides it with GONE, which also
			// frees its layout space; either change requires mContext to be set.
			if (intent != null && intent.getAction()!= null && mContext!=null &&  intent.getAction().equals(MyHttpConnection.NEWS_COUNT_IS)){
				findViewById(R.id.tvNewsCount).setVisibility(View.VISIBLE);
		    }
			if (intent != null && intent.getAction()!= null && mContext!=null &&  intent.getAction().equals(MyHttpConnection.NEWS_COUNT_NONE)){
				findViewById(R.id.tvNewsCount).setVisibility(View.GONE);
		    }
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			// A back key-down returns false without calling super, so this activity skips its own
			// back handling and reports the key as not handled.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
