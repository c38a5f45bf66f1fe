/*
 * Shows the signed-in user's feedback history as a list that loads one page per request. onCreate
 * sets up the title bar and list, then refreshData posts the user id, token and current page
 * number; myhandler receives the result message, copies rows from myglobal.arrayFeedback into
 * arrayMProduct and tells ItemAdapter to redraw. Pulling up advances page_no before requesting,
 * and a failed response steps it back. ItemAdapter holds the same list object as arrayMProduct, so
 * edits to that list show after notifyDataSetChanged.
 */
package com.mivalio.xuechuang;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.star.dlg.TransQuestionDialog;
import com.selrivo.MyHttpConnection;

import java.util.ArrayList;

import org.selrivo.items.FeedbackItem;

public class ActivityFeedbackHistory extends MyBaseActivity {
	PullToRefreshListView lvBase;
	ListView lvActual;
	View headerView;
	/**
	 * Zero-based page index sent as PageNum; page 0 replaces the list contents, higher pages
	 * append to it.
	 */
	int page_no = 0;
	
	ItemAdapter adapter = null;
	/**
	 * Backing list for the adapter; only myhandler adds to or clears it.
	 */
	ArrayList<FeedbackItem> arrayMProduct = new ArrayList<FeedbackItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_history);
		
		setTitleBar();
		initMyView();
	}
	
	private void setTitleBar() {
		((TextView) findViewById(R.id.tvTitle)).setText("反馈记录");
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
	}
	
	private void initMyView() {
		lvBase = (PullToRefreshListView) findViewById(R.id.lvBase);
		// Only the bottom pull loads more rows, so the empty pull-down callback below has nothing
		// to do.
		lvBase.setMode(Mode.PULL_UP_TO_REFRESH);
		lvActual = lvBase.getRefreshableView();

		lvBase.setScrollingWhileRefreshingEnabled(true);

		lvActual.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});

		lvBase.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advance first so refreshData asks for the next page: after pages 0 and 1 have
				// loaded, a pull-up sends PageNum "2".
				page_no++;
				refreshData();
				
				// Closes the loading indicator after 500 ms even if no response has come;
				// myhandler also closes it when the result arrives.
				postRefreshComplete(lvBase);
			}
		});
		
		adapter = new ItemAdapter(mContext, arrayMProduct);
		lvBase.setAdapter(adapter);
		
		// First load, with page_no still 0.
		refreshData();
	}
	
	/**
	 * Created with no looper argument, so it runs on the activity's thread and may touch views;
	 * the message bundle carries the request "type" and network "state".
	 */
	public Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");

			// The wait dialog is dismissed for every message, before the type is checked.
			if (waitDlg != null)
				waitDlg.dismiss();
			
			switch (type) {
			// feedback history request
			case MyHttpConnection.GetOpinionList:
				lvBase.onRefreshComplete();
				
				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER) {
					if (page_no > 0) page_no--;
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
				}
				else if (state == MyHttpConnection.NET_RESULT_OK) {
					// The status is read and then reset so a later response can't see this one's
					// value; "0" means success.
					String retVal = myglobal.status_API;
					myglobal.status_API = "";
					
					if (retVal.equals("0")) {
						// Rows are moved out of the shared global list, which is then cleared so
						// the next response doesn't repeat them.
						if (page_no == 0) arrayMProduct.clear();
						arrayMProduct.addAll(myglobal.arrayFeedback);
						myglobal.arrayFeedback.clear();
					} else {
						// A page that failed to load is asked for again by the next pull-up.
						if (page_no > 0) page_no--;
						Toast.makeText(ActivityFeedbackHistory.this, myglobal.msg, Toast.LENGTH_SHORT).show();
					}
					
					if (adapter != null) adapter.notifyDataSetChanged();
				}
				
				break;
			}
		}
	};
	
	/**
	 * Posts the current page and routes the reply to myhandler as a GetOpinionList message; the
	 * wait dialog opens after the post is started.
	 */
	void refreshData() {
		MyHttpConnection con = new MyHttpConnection();
		RequestParams params =  new RequestParams();
		params.put("UserId", myglobal.user.getUserIdx());
		params.put("Oauth_Token", myglobal.user.getUserToken());
		params.put("PageNum", Integer.toString(page_no));
		con.post(mContext, MyHttpConnection.GetOpinionList, params, myhandler);
		waitDlg.show(TransQuestionDialog.WAITING_DEF);
	}
	
	/**
	 * Ends the list's refresh state after a fixed 500 ms delay on a new main-thread Handler.
	 */
	public void postRefreshComplete(final PullToRefreshListView lvList) {
	    Handler handler = new Handler();
	    handler.postDelayed(new Runnable() {
	      @Override
	      public void run() {
	        lvList.onRefreshComplete();
	      }
	    }, 500);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}
	}
	
	public class ItemAdapter extends BaseAdapter {
		private ArrayList<FeedbackItem> items;

		public ItemAdapter(Context context, ArrayList<FeedbackItem> objects) {
			this.items = objects;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public FeedbackItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given, looking up its child views once and caching
			// them in the tag.
			View v = convertView;

			PersonViewHolder viewHolder;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.feedback_history_item, null);

				viewHolder = new PersonViewHolder();
				
				viewHolder.lyt_my = (RelativeLayout) v.findViewById(R.id.lyt_my);
				viewHolder.tvMyContent = (TextView) v.findViewById(R.id.tvMyFeedbackContent);
				viewHolder.tvMyDate = (TextView) v.findViewById(R.id.tvMyFeedbackDate);
				
				viewHolder.lyt_system = (RelativeLayout) v.findViewById(R.id.lyt_system);
				viewHolder.tvSystemContent = (TextView) v.findViewById(R.id.tvSystemFeedbackContent);
				viewHolder.tvSystemDate = (TextView) v.findViewById(R.id.tvSystemFeedbackDate);

				v.setTag(viewHolder);
			} else {
				viewHolder = (PersonViewHolder) v.getTag();
			}

			FeedbackItem item = items.get(position);
			if (item != null) {
				viewHolder.tvMyContent.setText(item.getOpinionText());
				viewHolder.tvMyDate.setText(item.getOpinionTime());
				
				// Hidden on every bind because a recycled row may still show an earlier item's
				// reply; shown again only when getIsAnswer is "1".
				viewHolder.lyt_system.setVisibility(View.GONE);
				if (item.getIsAnswer().equals("1")) {
					viewHolder.lyt_system.setVisibility(View.VISIBLE);
					viewHolder.tvSystemContent.setText(item.getAnswerText());
					viewHolder.tvSystemDate.setText(item.getAnswerTime()+" (回复)");
				}
			}

			return v;
		}
	}
	
	/**
	 * Holds one row's looked-up views so getView skips findViewById on reused rows.
	 */
	public class PersonViewHolder {
		RelativeLayout lyt_my = null;
		TextView tvMyContent = null;
		TextView tvMyDate = null;
		
		RelativeLayout lyt_system = null;
		TextView tvSystemContent = null;
		TextView tvSystemDate = null;
	}
}
