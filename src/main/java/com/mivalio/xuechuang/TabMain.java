/*
 * Hosts the app's three bottom tabs, each running its own activity (TabKuaiDiGe, TabFeiMaoTui,
 * TabWode), and opens on the middle tab. Other screens can request a tab through the stored
 * "main_tab_index" value: onResume switches to it and resets it to "1". Tabs 0 and 2 send a user
 * with no id to the login screen and back to tab 1, and onResume broadcasts whether the message
 * badge should show. Back must be pressed twice within two seconds to leave.
 */
package com.mivalio.xuechuang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.selrivo.MyHttpConnection;
import com.selrivo.Util;

public class TabMain extends MyBaseTabActivity {

	TabHost tabHost = null;
	boolean isPressedBack = false;
	String[] TAB_STRING = {"快递哥","飞毛腿","我"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		initMyView();
		myglobal.saveHistory("main_tab_index", "1");
		tabHost.setCurrentTab(1);
		// isFirst is cleared only after setup, so the tab-0 check in onTabChanged does not open
		// login while the tabs are being added.
		isFirst = false;
	}

	int selTabIndex = 0;
	boolean isFirst = true;
	@Override
	protected void onResume() {
		super.onResume();
		// Any stored index other than 1 is acted on once, then reset to "1". Example: "2" selects
		// the "我" tab, while an index outside 0 to 2 throws and falls back to tab 1.
		selTabIndex = Util.getIntegerWithObj(myglobal.readHistory("main_tab_index"));
		if (selTabIndex!=1) {
			myglobal.saveHistory("main_tab_index", "1");
			try {
				tabHost.setCurrentTabByTag(TAB_STRING[selTabIndex]);
			} catch (Exception e) {
				tabHost.setCurrentTabByTag(TAB_STRING[1]);
			}
		}
		
		// No user id, or id "0", always sends NEWS_COUNT_NONE; otherwise the badge broadcast
		// follows whether NewsCount is above zero. The receivers in TabKuaiDiGe and TabWode react
		// to it.
		if (myglobal.user.getUserIdx().equals("")||myglobal.user.getUserIdx().equals("0")||myglobal.user==null) {
			Intent intent = new Intent(MyHttpConnection.NEWS_COUNT_NONE);
			sendBroadcast(intent);
		} else {
			if (myglobal.NewsCount>0) {
				Intent intent = new Intent(MyHttpConnection.NEWS_COUNT_IS);
				sendBroadcast(intent);
			} else {
				Intent intent = new Intent(MyHttpConnection.NEWS_COUNT_NONE);
				sendBroadcast(intent);
			}
		}
	}

	private void initMyView() {
        tabHost = getTabHost();
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Tab 2 always needs a login; tab 0 needs one only after onCreate has finished.
				if (tabId.equals(TAB_STRING[2])
						||(tabId.equals(TAB_STRING[0])&&!isFirst)) {
					if (myglobal.user.getUserIdx().equals("")||myglobal.user.getUserIdx().equals("0")||myglobal.user==null) {
						Intent intent = new Intent(mContext,ActivityDenglu.class);
						startActivity(intent);
						tabHost.setCurrentTab(1);
					}
				}
			}
		});
	    addTab(0,TAB_STRING[0],R.drawable.first_page_icon0,TabKuaiDiGe.class);
	    addTab(1,TAB_STRING[1],R.drawable.first_page_icon1,TabFeiMaoTui.class);
	    addTab(2,TAB_STRING[2],R.drawable.first_page_icon2,TabWode.class);
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	myglobal.saveHistory("kuaidi_app_alive", "0");
    }
    
	/**
	 * The tag doubles as the label text and as the key that setCurrentTabByTag uses. The content
	 * is an Intent, so the tab host runs classId as the tab's activity.
	 */
	private void addTab(int type,String tagId,int drawableId,Class<?> classId) {
		TabHost.TabSpec spec = tabHost.newTabSpec(tagId);
		View tabIndicator = ((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tab_indicator, null);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.ivTabIcon);
		icon.setImageResource(drawableId);
		TextView tabTitle = (TextView) tabIndicator.findViewById(R.id.ivTabTitle);
        tabTitle.setText(tagId);
        spec.setIndicator(tabIndicator);
        
        Intent intent = new Intent(this, classId);
        spec.setContent(intent);
        tabHost.addTab(spec);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On a key-down only Back does anything. The first press shows a toast and sets
		// isPressedBack, which a handler clears after 2000 ms, and a second press before then
		// finishes. Every key-down returns false without calling super; other key actions go to
		// super.
		boolean result = false;
		if (event.getAction()==KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (isPressedBack) {
					finish();
				} else {
					Toast.makeText(this, "再按一次返回键退出"+getResources().getString(R.string.app_name)+"!", Toast.LENGTH_SHORT).show();
					isPressedBack = true;
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							isPressedBack = false;
						}
					}, 2000);
				}
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
