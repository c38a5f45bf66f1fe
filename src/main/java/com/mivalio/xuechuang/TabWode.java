/*
 * Shows the user's own page: photo, name, a message badge, and rows that open balance, profile,
 * order, route, message, feedback and settings screens. onCreate sets up the header and click
 * targets and registers a badge receiver, which onDestroy removes. onResume reloads the photo,
 * name and badge each time the page returns, so edits made on other screens show up. Some rows
 * first check the user's kind and KuaidiIsOk fields and show a toast instead of opening a screen.
 */
package com.mivalio.xuechuang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrivo.MyHttpConnection;

import java.io.File;

public class TabWode extends MyBaseActivity {
	MyBroadcastReceiver newsCountReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wode);
		initHeader();
		initHandler();
		
		IntentFilter myIntentFilter = new IntentFilter();
    	myIntentFilter.addAction(MyHttpConnection.NEWS_COUNT_IS);
    	myIntentFilter.addAction(MyHttpConnection.NEWS_COUNT_NONE);
		// Kept in a field so onDestroy can unregister the same instance.
		newsCountReceiver = new MyBroadcastReceiver();
		registerReceiver(newsCountReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
    	unregisterReceiver(newsCountReceiver);
		super.onDestroy();
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Runs on every resume rather than once in onCreate, so a new photo, name or message count
    	// appears on return from another screen.
    	initView();
    }
    
    private void initHeader() {
    	((TextView)findViewById(R.id.tvTitle)).setText("");
    	findViewById(R.id.btnBack).setVisibility(View.INVISIBLE);
    	findViewById(R.id.btnOption).setVisibility(View.VISIBLE);
    }
    
    private void initHandler() {
    	findViewById(R.id.btnOption).setOnClickListener(this);
    	findViewById(R.id.lytPhoto).setOnClickListener(this);
    	findViewById(R.id.lyt1).setOnClickListener(this);
    	findViewById(R.id.lyt2).setOnClickListener(this);
    	findViewById(R.id.lyt4).setOnClickListener(this);
    	findViewById(R.id.lyt5).setOnClickListener(this);
    	findViewById(R.id.lyt6).setOnClickListener(this);
    	findViewById(R.id.lyt7).setOnClickListener(this);
    	findViewById(R.id.lyt8).setOnClickListener(this);
    }
    
    private void initView() {
    	String url = myglobal.user.getUserPhoto();
		// The stored photo is treated as a local file path and turned into a file URI for
		// imageLoader, using the optionsPortrait display options.
		imageLoader.displayImage(Uri.fromFile(new File(url)).toString(), (ImageView)findViewById(R.id.ivPhoto),optionsPortrait);
    	((TextView)findViewById(R.id.tvName)).setText(myglobal.user.getUserName());

    	// Same rule as TabMain.onResume: no user id, or id "0", hides the badge; otherwise it
    	// shows only while NewsCount is above zero.
    	if (myglobal.user.getUserIdx().equals("")||myglobal.user.getUserIdx().equals("0")||myglobal.user==null) {
    		findViewById(R.id.tvNewsCount).setVisibility(View.GONE);
		} else {
			if (myglobal.NewsCount>0) {
	    		findViewById(R.id.tvNewsCount).setVisibility(View.VISIBLE);
			} else {
	    		findViewById(R.id.tvNewsCount).setVisibility(View.GONE);
			}
		}
    }

	/**
	 * Keeps the badge in step with NEWS_COUNT_IS and NEWS_COUNT_NONE broadcasts, such as the ones
	 * TabMain sends on resume, while this page exists.
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent!=null&&intent.getAction()!=null&&mContext!=null 
					&& intent.getAction().equals(MyHttpConnection.NEWS_COUNT_IS)){
				findViewById(R.id.tvNewsCount).setVisibility(View.VISIBLE);
			}
			if (intent!=null&&intent.getAction()!=null&&mContext!=null 
					&& intent.getAction().equals(MyHttpConnection.NEWS_COUNT_NONE)){
				findViewById(R.id.tvNewsCount).setVisibility(View.GONE);
			}
		}
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Kind "1" users only get a toast: one saying they already hold the role when KuaidiIsOk
		// is "1", or one saying an application is pending otherwise. Every other kind opens
		// ActivitySincheng.
		case R.id.lyt1://飞毛腿
			if (myglobal.user.getUserKind().equals("1")) {
				if (myglobal.user.getKuaidiIsOk().equals("1")) {
					Toast.makeText(this, "您已经是飞毛腿！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "正在申请中!", Toast.LENGTH_SHORT).show();
				}
			} else {
				Intent intent = new Intent(this,ActivitySincheng.class);
				startActivity(intent);
			}
			break;
		case R.id.lyt2://我的余额
			Intent intent31 = new Intent(this,ActivityWodeMoney.class);
			startActivity(intent31);
			break;
		case R.id.lytPhoto://我的信息
			Intent intent3 = new Intent(this,ActivityEditMydata.class);
			startActivity(intent3);
			break;
		case R.id.lyt4://订单
			Intent intent6 = new Intent(this,ActivityDingdanList.class);
			startActivity(intent6);
			break;
		// The route list opens only for kind "1" with a KuaidiIsOk other than "0"; every other
		// case shows the same register prompt.
		case R.id.lyt5://常用路线
			if (myglobal.user.getUserKind().equals("1")) {
				if (myglobal.user.getUserKind().equals("1")&&myglobal.user.getKuaidiIsOk().equals("0")) {
					Toast.makeText(this, "您现在还不是飞毛腿，请先注册。", Toast.LENGTH_LONG).show();
				} else {
					Intent intent4 = new Intent(this,ActivityWodeRoadList.class);
					startActivity(intent4);
				}
			} else {
				Toast.makeText(this, "您现在还不是飞毛腿，请先注册。", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.lyt6://消息列表
			Intent intent5 = new Intent(this,ActivityXiaoxiList.class);
			startActivity(intent5);
			break;
		case R.id.lyt7://意见反馈
			Intent intent7 = new Intent(this,ActivityFeedback.class);
			startActivity(intent7);
			break;
		case R.id.lyt8://设置
			Intent intent8 = new Intent(this,ActivitySettings.class);
			startActivity(intent8);
			break;
		// The header option button and the lyt6 row open the same message list.
		case R.id.btnOption://消息盒子
			Intent intent9 = new Intent(this,ActivityXiaoxiList.class);
			startActivity(intent9);
			break;
		default:
			break;
		}
	}
	
	/**
	 * A Back key-down returns false without calling super, so this tab skips the activity's
	 * default back handling; every other key goes to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction()==KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				return false;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
