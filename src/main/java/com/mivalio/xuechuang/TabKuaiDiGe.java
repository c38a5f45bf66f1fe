/*
 * Shows a two-page parcel list whose title, tab labels and icons depend on the signed-in user's
 * type. Type "7" or "9" gets the courier layout (overtime and uncollected parcels), and any other
 * type gets the user layout (uncollected and collected parcels). A ViewPager with an inner
 * FragmentPagerAdapter hosts one FragmentKuaijian per page. changeTab keeps the pager, the
 * separator bars and the tab styling in step, whether the change comes from a tab click or a
 * swipe. A broadcast receiver registered in onCreate updates the message badge and the two counts,
 * and on a new login it re-runs the type check and refreshes both pages.
 */
package com.mivalio.xuechuang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.star.fragments.FragmentKuaijian;
import com.selrivo.MyHttpConnection;

public class TabKuaiDiGe extends MyBaseFragmentActivity 
       implements View.OnClickListener{
	LinearLayout secSep1,secSep2;
	MyBroadcastReceiver newsCountReceiver;
	private ViewPager myPubPager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_kuaijian);
		// The type test runs before initView, so userType is set before the page listener or
		// changeTab ever reads it; the same test is repeated on NEW_USER_LOGIN.
		if (myglobal.user.getUserType().equals("7")||
				myglobal.user.getUserType().equals("9")) {
			userType = TYPE_KUWIDI;
			((TextView)findViewById(R.id.tvTitle)).setText("已投快递");
			selectTab1_Kuaidi();
		} else {
			userType = TYPE_USER;
			((TextView)findViewById(R.id.tvTitle)).setText("我的快件");
			selectTab1_User();
		}
		initView();
		findViewById(R.id.btnBack).setVisibility(View.INVISIBLE);
		findViewById(R.id.btnOption).setOnClickListener(this);
		IntentFilter myIntentFilter = new IntentFilter();
    	myIntentFilter.addAction(MyHttpConnection.NEWS_COUNT_IS);
    	myIntentFilter.addAction(MyHttpConnection.NEWS_COUNT_NONE);
    	myIntentFilter.addAction(MyHttpConnection.NEW_USER_LOGIN);
    	myIntentFilter.addAction(MyHttpConnection.CHANGE_COUNT1);
    	myIntentFilter.addAction(MyHttpConnection.CHANGE_COUNT2);
		// The receiver is kept in this field because onDestroy must unregister this same instance.
		newsCountReceiver = new MyBroadcastReceiver();
		registerReceiver(newsCountReceiver, myIntentFilter);
	}

	/**
	 * Styles the user layout with page one active: red icon and main color for the first label and
	 * count, gray for the second. Each selectTab method sets the icons and colors of both tabs,
	 * not just the active one.
	 */
	private void selectTab1_User() {
		((ImageView)findViewById(R.id.iv1)).setBackgroundResource(R.drawable.icon_key_close_red);
		((TextView)findViewById(R.id.tv1)).setText("未取快件");
		((TextView)findViewById(R.id.tv1)).setTextColor(getResources().getColor(R.color.app_main_color));
		((TextView)findViewById(R.id.tvCount1)).setTextColor(getResources().getColor(R.color.app_main_color));
		
		((ImageView)findViewById(R.id.iv2)).setBackgroundResource(R.drawable.icon_key_open_gray);
		((TextView)findViewById(R.id.tv2)).setText("已取快件");
		((TextView)findViewById(R.id.tv2)).setTextColor(getResources().getColor(R.color.gray1));
		((TextView)findViewById(R.id.tvCount2)).setTextColor(getResources().getColor(R.color.gray1));
	}
	private void selectTab2_User() {
		((ImageView)findViewById(R.id.iv1)).setBackgroundResource(R.drawable.icon_key_close_gray);
		((TextView)findViewById(R.id.tv1)).setText("未取快件");
		((TextView)findViewById(R.id.tv1)).setTextColor(getResources().getColor(R.color.gray1));
		((TextView)findViewById(R.id.tvCount1)).setTextColor(getResources().getColor(R.color.gray1));
		
		((ImageView)findViewById(R.id.iv2)).setBackgroundResource(R.drawable.icon_key_open_red);
		((TextView)findViewById(R.id.tv2)).setText("已取快件");
		((TextView)findViewById(R.id.tv2)).setTextColor(getResources().getColor(R.color.app_main_color));
		((TextView)findViewById(R.id.tvCount2)).setTextColor(getResources().getColor(R.color.app_main_color));
	}
	private void selectTab1_Kuaidi() {
		((ImageView)findViewById(R.id.iv1)).setBackgroundResource(R.drawable.icon_timer_red);
		((TextView)findViewById(R.id.tv1)).setText("超时快件");
		((TextView)findViewById(R.id.tv1)).setTextColor(getResources().getColor(R.color.app_main_color));
		((TextView)findViewById(R.id.tvCount1)).setTextColor(getResources().getColor(R.color.app_main_color));
		
		((ImageView)findViewById(R.id.iv2)).setBackgroundResource(R.drawable.icon_three_gray);
		((TextView)findViewById(R.id.tv2)).setText("未取快件");
		((TextView)findViewById(R.id.tv2)).setTextColor(getResources().getColor(R.color.gray1));
		((TextView)findViewById(R.id.tvCount2)).setTextColor(getResources().getColor(R.color.gray1));
	}
	/**
	 * Unlike the other three, this method leaves the label texts alone. It relies on
	 * selectTab1_Kuaidi having set them, which onCreate and the login branch both do before any
	 * page change.
	 */
	private void selectTab2_Kuaidi() {
		((ImageView)findViewById(R.id.iv1)).setBackgroundResource(R.drawable.icon_timer_gray);
		((TextView)findViewById(R.id.tv1)).setTextColor(getResources().getColor(R.color.gray1));
		((TextView)findViewById(R.id.tvCount1)).setTextColor(getResources().getColor(R.color.gray1));
		
		((ImageView)findViewById(R.id.iv2)).setBackgroundResource(R.drawable.icon_three_red);
		((TextView)findViewById(R.id.tv2)).setTextColor(getResources().getColor(R.color.app_main_color));
		((TextView)findViewById(R.id.tvCount2)).setTextColor(getResources().getColor(R.color.app_main_color));
	}

    @Override
    protected void onDestroy() {
    	// Pairs with the registerReceiver call in onCreate, so no further broadcasts reach this
    	// activity's views once it is gone.
    	unregisterReceiver(newsCountReceiver);
    	super.onDestroy();
    }
	
	
	/**
	 * Each branch repeats the null and mContext checks and compares the action, so at most one
	 * branch acts per intent. NEWS_COUNT_IS and NEWS_COUNT_NONE show or hide the badge, and
	 * CHANGE_COUNT1 and CHANGE_COUNT2 copy the "count" string extra into the matching tab's
	 * counter. NEW_USER_LOGIN rebuilds the layout for the new user type.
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
			if (intent!=null&&intent.getAction()!=null&&mContext!=null 
					&& intent.getAction().equals(MyHttpConnection.CHANGE_COUNT1)){
				String cnt = intent.getStringExtra("count");
				((TextView)findViewById(R.id.tvCount1)).setText(cnt);
			}
			if (intent!=null&&intent.getAction()!=null&&mContext!=null 
					&& intent.getAction().equals(MyHttpConnection.CHANGE_COUNT2)){
				String cnt = intent.getStringExtra("count");
				((TextView)findViewById(R.id.tvCount2)).setText(cnt);
			}
			if (intent!=null&&intent.getAction()!=null&&mContext!=null 
					&& intent.getAction().equals(MyHttpConnection.NEW_USER_LOGIN)){
				if (myglobal.user.getUserType().equals("7")
						||myglobal.user.getUserType().equals("9")) {
					userType = TYPE_KUWIDI;
					((TextView)findViewById(R.id.tvTitle)).setText("已投快递");
					selectTab1_Kuaidi();
				} else {
					userType = TYPE_USER;
					((TextView)findViewById(R.id.tvTitle)).setText("我的快件");
					selectTab1_User();
				}
				// The labels are set above; the icons and colors follow the page that shows.
				changeTab(myPubPager.getCurrentItem());
				// notifyDataSetChanged makes the pager call getItemPosition on each live page,
				// which is where the pages reload their data.
				if (adpMyPubFrag!=null) {
					adpMyPubFrag.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Must run after setContentView. It wires the tab labels to onClick and creates the adapter,
	 * so changeTab and onResume depend on it having run.
	 */
	public void initView() {
		findViewById(R.id.tvTab1).setOnClickListener(this);
		findViewById(R.id.tvTab2).setOnClickListener(this);
		secSep1 = (LinearLayout) findViewById(R.id.secSep1);
		secSep2 = (LinearLayout) findViewById(R.id.secSep2);
		myPubPager = (ViewPager) findViewById(R.id.pagerTender);
		adpMyPubFrag = new AdpWodeKuaijianFragment(getSupportFragmentManager());
		myPubPager.setAdapter(adpMyPubFrag);
		// Swipes end here: the selected page index goes to changeTab, which restyles the tabs.
		// With a two-page adapter only 0 and 1 arrive.
		myPubPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position==TAB_1) {
					changeTab(TAB_1);
				}
				if (position==TAB_2) {
					changeTab(TAB_2);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Refreshes both pages every time the activity comes back to the front; an exception
			// from the refresh is caught and dropped.
			adpMyPubFrag.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	int TAB_1 = 0;
	int TAB_2 = 1;
	private AdpWodeKuaijianFragment adpMyPubFrag;
	/**
	 * Starts as the courier type, but onCreate overwrites it with TYPE_USER or TYPE_KUWIDI before
	 * use; changeTab's switch does nothing for any other value.
	 */
	public int userType = TYPE_KUWIDI;
	public static final int TYPE_USER = 1;
	public static final int TYPE_KUWIDI = 2;
	/**
	 * Moves the pager only for 0 or 1, then shows the separator under the chosen tab, hides the
	 * other and applies that tab's styling for the current userType. Example: a user-type account
	 * on page 1 gets secSep2 visible and selectTab2_User styling.
	 */
	protected void changeTab(int index) {
		if (index>=0&&index<2) {
			myPubPager.setCurrentItem(index);
		}
		if (index==TAB_1) {
			secSep1.setVisibility(View.VISIBLE);
			secSep2.setVisibility(View.INVISIBLE);
			switch (userType) {
			case TYPE_USER:
				selectTab1_User();
				break;
			case TYPE_KUWIDI:
				selectTab1_Kuaidi();
				break;
			default:
				break;
			}
		} else if (index==TAB_2) {
			secSep2.setVisibility(View.VISIBLE);
			secSep1.setVisibility(View.INVISIBLE);
			switch (userType) {
			case TYPE_USER:
				selectTab2_User();
				break;
			case TYPE_KUWIDI:
				selectTab2_Kuaidi();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Always holds two pages, each a FragmentKuaijian built with its own position; positions
	 * outside 0 and 1 give null.
	 */
	public class AdpWodeKuaijianFragment extends FragmentPagerAdapter {
		public AdpWodeKuaijianFragment(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return 2;
		}
		@Override
		public Fragment getItem(int position) {
			Fragment frag = null;
			if (position>=0&&position<2) {
				frag = FragmentKuaijian.newInstance(position);
			}
			return frag;
		}
		
		/**
		 * Refreshes each live FragmentKuaijian in place, then returns the base result, which keeps
		 * the existing fragment rather than recreating it. This makes notifyDataSetChanged act as
		 * a reload trigger.
		 */
		@Override
		public int getItemPosition(Object object) {
			if (object!=null&&object instanceof FragmentKuaijian) {
				((FragmentKuaijian)object).refreshData();
			}
			return super.getItemPosition(object);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTab1:
			changeTab(TAB_1);
			break;
		case R.id.tvTab2:
			changeTab(TAB_2);
			break;
		// The option button opens the message list.
		case R.id.btnOption:
			Intent intent = new Intent(this,ActivityXiaoxiList.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * A Back key-down returns false without calling super, so this screen skips the activity's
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
