/*
 * Shows a list of images full screen, one per swipeable page, starting at a chosen index. onCreate
 * reads the FileInfo list, a decimal start index "select" and an optional "type" from the intent,
 * then hands the list and type to TouchImageAdapter. The adapter makes a TouchImageView for each
 * page and loads it through the activity's imageLoader, either from a local file path or from a
 * URL. The title shows the 1-based current position over the total, set in initHeader and
 * refreshed whenever the pager's scroll state changes.
 */
package com.mivalio.xuechuang;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.star.touchgallery.ExtendedViewPager;
import com.star.touchgallery.TouchImageView;
import com.selrivo.MyGlobal;

import java.io.File;
import java.util.ArrayList;

import org.selrivo.items.FileInfo;

public class ActivityGallery extends UIBaseActivity {

	ArrayList<FileInfo> arrFileInfos = new ArrayList<FileInfo>();
	/**
	 * Zero-based start index as a decimal string, parsed both for the pager and for the title.
	 */
	String select = "";
	/**
	 * Empty means local file paths; "URL" means remote addresses.
	 */
	String type = "";
	TextView tvTitle = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        
        try {
			arrFileInfos = getIntent().getParcelableArrayListExtra("files");
			select = getIntent().getStringExtra("select");
			// A missing type becomes "" so the adapter's equals checks have a non-null string.
			type = (getIntent().getStringExtra("type") == null) ? "" : getIntent().getStringExtra("type");
		} catch (Exception e) {

		}
        
        final ExtendedViewPager mViewPager = (ExtendedViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(new TouchImageAdapter(this, arrFileInfos, type));
		mViewPager.setPageMargin(10);
		// "2" opens the third image; with five files the title then reads "3/5".
		mViewPager.setCurrentItem(Integer.parseInt(select));
        
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
        	
			@Override
			public void onPageSelected(int position) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// Runs on each scroll state change, including the settle after a swipe, so the
				// title follows the page now showing.
				tvTitle.setText(String.valueOf(mViewPager.getCurrentItem()+1)+"/"+String.valueOf(arrFileInfos.size()));
				
			}
        });
        
        // tvTitle is assigned here; the listener above reads it only once the user starts
        // scrolling.
        initHeader();
    }

	private void initHeader() {
		RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		int select_no = Integer.parseInt(select);
		tvTitle.setText(String.valueOf(select_no+1)+"/"+String.valueOf(arrFileInfos.size()));
		findViewById(R.id.tvTitle).setVisibility(View.VISIBLE);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
		}
	}
	
	/**
	 * Static, so it reaches imageLoader and optionsNone1 by casting the given context, which must
	 * be a UIBaseActivity.
	 */
	static class TouchImageAdapter extends PagerAdapter {
		private Context mContext;
		MyGlobal myglobal = null;
		ArrayList<?> arrListItem = null;
		String _type = "";

		public TouchImageAdapter(Context context, ArrayList<?> arrItem, String type) {
			this.mContext = context;
			this.arrListItem = arrItem;
			this._type = type;
			myglobal = (MyGlobal) context.getApplicationContext();
		}

		@Override
		public int getCount() {
			return arrListItem.size();
		}
		
		public Object getItem(int position) {
			return arrListItem.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			TouchImageView img = new TouchImageView(container.getContext());
			
			// A local path becomes a file URI for the loader; any type other than "" or "URL"
			// leaves the page blank.
			if (_type.equals("")) {
				String url = ((FileInfo) arrListItem.get(position)).getFilePath();
				((UIBaseActivity)mContext).imageLoader.displayImage(Uri.fromFile(new File(url)).toString(), img, ((UIBaseActivity)mContext).optionsNone1);
			} else if (_type.equals("URL")) {
				String url = ((FileInfo) arrListItem.get(position)).getFileUrl();
				((UIBaseActivity)mContext).imageLoader.displayImage(url, img, ((UIBaseActivity)mContext).optionsNone1);
			}
			
			// The view itself is the page's key object, which is why isViewFromObject compares by
			// identity and destroyItem removes it directly.
			container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	
}
