/*
 * Hosts a three-page ViewPager of FragmentWodeJiedan pages under a row of three tab labels and a
 * two-button header. Tab taps and page swipes both lead into changeTab, which moves the pager and
 * highlights one label and one separator. The header buttons set windowType, restyle the header
 * through setTitleBarStatus and call notifyDataSetChanged, which makes the adapter reset and
 * reload every live page instead of rebuilding it. initView must run before any changeTab call,
 * because changeTab uses the pager and separator fields that initView fills.
 */
package com.mivalio.xuechuang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.star.fragments.FragmentWodeJiedan;

public class ActivityDingdanList extends MyBaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Tab indexes equal ViewPager page positions, so 0, 1 and 2 match the three pages the adapter
	 * returns.
	 */
	int TAB_1 = 0;
	int TAB_2 = 1;
	int TAB_3 = 2;
	public static final int TYPE_JIEDAN = 1;
	public static final int TYPE_FADAN = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_top);
		initHeader();
		initHandler();
		initView();
	}

	private void initHeader() {
		this.findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
		this.findViewById(R.id.tvTitle).setVisibility(View.GONE);
		this.findViewById(R.id.lytTitle).setVisibility(View.VISIBLE);
		// windowType is already TYPE_FADAN here because field initializers run before onCreate, so
		// the header opens with the right button highlighted.
		setTitleBarStatus(windowType);
	}

	private void initHandler() {
		this.findViewById(R.id.btnBack).setOnClickListener(this);
		this.findViewById(R.id.tvTab1).setOnClickListener(this);
		this.findViewById(R.id.tvTab2).setOnClickListener(this);
		this.findViewById(R.id.tvTab3).setOnClickListener(this);

		this.findViewById(R.id.tvHeaderLeft).setOnClickListener(this);
		this.findViewById(R.id.tvHeaderRight).setOnClickListener(this);
	}

	/**
	 * Only TYPE_JIEDAN and TYPE_FADAN change anything, and any other value leaves the header as it
	 * is. Each case gives one button the _on drawable and main colour and the other the _off
	 * drawable and white.
	 */
	private void setTitleBarStatus(int type) {
		switch (type) {
		case TYPE_JIEDAN:
			((TextView) findViewById(R.id.tvHeaderLeft))
					.setBackgroundResource(R.drawable.icon_top_left_on);
			((TextView) findViewById(R.id.tvHeaderLeft)).setTextColor(mContext
					.getResources().getColor(R.color.app_main_color));
			((TextView) findViewById(R.id.tvHeaderRight))
					.setBackgroundResource(R.drawable.icon_top_right_off);
			((TextView) findViewById(R.id.tvHeaderRight)).setTextColor(mContext
					.getResources().getColor(R.color.white));
			break;
		case TYPE_FADAN:
			((TextView) findViewById(R.id.tvHeaderLeft))
					.setBackgroundResource(R.drawable.icon_top_left_off);
			((TextView) findViewById(R.id.tvHeaderLeft)).setTextColor(mContext
					.getResources().getColor(R.color.white));
			((TextView) findViewById(R.id.tvHeaderRight))
					.setBackgroundResource(R.drawable.icon_top_right_on);
			((TextView) findViewById(R.id.tvHeaderRight)).setTextColor(mContext
					.getResources().getColor(R.color.app_main_color));
			break;
		}
	}

	LinearLayout secSep1, secSep2, secSep3;
	private ViewPager myPubPager;
	private AdpDingdanFragment adpMyPubFrag;

	public void initView() {
		secSep1 = (LinearLayout) this.findViewById(R.id.secSep1);
		secSep2 = (LinearLayout) this.findViewById(R.id.secSep2);
		secSep3 = (LinearLayout) this.findViewById(R.id.secSep3);

		myPubPager = (ViewPager) this.findViewById(R.id.pagerTender);
		adpMyPubFrag = new AdpDingdanFragment(getSupportFragmentManager());
		myPubPager.setAdapter(adpMyPubFrag);
		myPubPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Swipes land here too, so the labels follow the pager whether the change
						// came from a tap or a swipe.
						if (position == TAB_1) {
							changeTab(TAB_1);
						}
						if (position == TAB_2) {
							changeTab(TAB_2);
						}
						if (position == TAB_3) {
							changeTab(TAB_3);
						}
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
	}

	protected void changeTab(int index) {
		// Indexes outside 0..2 skip this reset and match no branch below, so the call does
		// nothing. In range, all three labels are first greyed so that only the chosen one ends up
		// coloured, and a repeated call for the same index leaves the same state.
		if (index >= 0 && index < 3) {
			myPubPager.setCurrentItem(index);
			((TextView) findViewById(R.id.tvTab1)).setTextColor(getResources()
					.getColor(R.color.gray1));
			((TextView) findViewById(R.id.tvTab2)).setTextColor(getResources()
					.getColor(R.color.gray1));
			((TextView) findViewById(R.id.tvTab3)).setTextColor(getResources()
					.getColor(R.color.gray1));
		}
		if (index == TAB_1) {
			secSep1.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tvTab1)).setTextColor(getResources()
					.getColor(R.color.app_main_color));
			secSep2.setVisibility(View.INVISIBLE);
			secSep3.setVisibility(View.INVISIBLE);

		} else if (index == TAB_2) {
			secSep1.setVisibility(View.INVISIBLE);
			secSep2.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tvTab2)).setTextColor(getResources()
					.getColor(R.color.app_main_color));
			secSep3.setVisibility(View.INVISIBLE);
		} else if (index == TAB_3) {
			secSep1.setVisibility(View.INVISIBLE);
			secSep2.setVisibility(View.INVISIBLE);
			secSep3.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tvTab3)).setTextColor(getResources()
					.getColor(R.color.app_main_color));
		}
	}

	private class AdpDingdanFragment extends FragmentPagerAdapter {

		public AdpDingdanFragment(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment frag = null;
			// Positions outside 0..2 return null; the pager asks only for positions below
			// getCount, which is 3.
			if (position >= 0 && position < 3) {
				frag = FragmentWodeJiedan.newInstance(position);
			}
			return frag;
		}

		@Override
		public int getItemPosition(Object object) {
			// notifyDataSetChanged calls this for each attached fragment. Resetting page_no to 0
			// and refreshing makes each page reload from the start, while the inherited position
			// result keeps the same fragment instances in place.
			if (object != null && object instanceof FragmentWodeJiedan) {
				((FragmentWodeJiedan) object).page_no = 0;
				((FragmentWodeJiedan) object).refreshData();
			}
			return super.getItemPosition(object);
		}
	}

	public int windowType = TYPE_FADAN;

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.tvTab1:
			changeTab(TAB_1);
			break;
		case R.id.tvTab2:
			changeTab(TAB_2);
			break;
		case R.id.tvTab3:
			changeTab(TAB_3);
			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.tvHeaderLeft:
			// The condition reduces to user kind "1" with getKuaidiIsOk not "0". For any other
			// user the toast shows, and windowType and the header stay unchanged.
			if (myglobal.user.getUserKind().equals("1")
					&& (!myglobal.user.getUserKind().equals("1") || !myglobal.user
							.getKuaidiIsOk().equals("0"))) {
				windowType = TYPE_JIEDAN;
				setTitleBarStatus(windowType);
				adpMyPubFrag.notifyDataSetChanged();
			} else {
				Toast.makeText(this, "您现在还不是飞毛腿，请先注册。", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.tvHeaderRight:
			// Switching to this side needs no user check.
			windowType = TYPE_FADAN;
			setTitleBarStatus(windowType);
			adpMyPubFrag.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

}
