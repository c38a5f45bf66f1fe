/*
 * Lists the user's trips page by page and lets each one be cancelled after confirmation. initView
 * builds a pull-up-to-load list whose adapter reads arrayMProduct directly, then requests page 0.
 * Each pull-up increments page_no and requests the next page; the handler appends the returned
 * items and clears the list first only when page_no is 0. Tapping a row's tvOK saves its position
 * in selIndex and opens a confirm dialog, and confirming posts CancelPath with that row's PathId.
 * A successful CancelPath reply removes the row at selIndex.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.star.dlg.MyBaseDialog;
import com.star.dlg.TransQuestionDialog;
import com.selrivo.MyHttpConnection;

import java.util.ArrayList;

import org.selrivo.items.ItemXingCheng;

public class ActivityWodeRoadList extends MyBaseActivity implements View.OnClickListener {
	PullToRefreshListView lvBase	= null;
	ListView lvActual				= null;
	/**
	 * Zero-based page index sent as PageNum; it only ever grows, by one per pull-up.
	 */
	int page_no = 0;
	ItemAdapter adapter	= null;
	/**
	 * The adapter holds this same list object, so changes made here appear after
	 * notifyDataSetChanged.
	 */
	ArrayList<ItemXingCheng> arrayMProduct = new ArrayList<ItemXingCheng>();
	private MyBaseDialog dlgBox		= null;
	/**
	 * Row chosen for cancelling. It is set from the tvOK tag before the dialog opens, read when OK
	 * is pressed, and read again when the CancelPath reply arrives.
	 */
	int selIndex = -1;

	public Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");
			String status_API;

			// The waiting dialog is dismissed for every reply, whatever its type or state.
			if (waitDlg != null)
				waitDlg.dismiss();
			
			switch (type) {
			case MyHttpConnection.GetMyPathList:
				// Ends the pull-up indicator whatever the reply state was.
				lvBase.onRefreshComplete();
				
				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER)
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
				else if (state == MyHttpConnection.NET_RESULT_ERROR_CONTENT) {
				} else if (state == MyHttpConnection.NET_RESULT_OK){
					status_API = myglobal.status_API;
					myglobal.status_API = "";

					if (status_API.equals("0")) {
						// Page 0 replaces the rows and later pages append; for example, 10 items
						// on page 0 and 10 on page 1 give 20 rows.
						if (page_no == 0)
							arrayMProduct.clear();
						arrayMProduct.addAll(myglobal.arrayXingCheng);
						// The global buffer is emptied after copying, so the same items are not
						// appended again by a later reply.
						myglobal.arrayXingCheng.clear();
					} else 
						Toast.makeText(ActivityWodeRoadList.this, myglobal.msg, Toast.LENGTH_SHORT).show();

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case MyHttpConnection.CancelPath:
				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER)
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
				else if (state == MyHttpConnection.NET_RESULT_ERROR_CONTENT) {
				} else if (state == MyHttpConnection.NET_RESULT_OK){
					status_API = myglobal.status_API;
					myglobal.status_API = "";

					if (status_API.equals("0")) {
						// Removes by the position saved at tap time. The remaining rows get fresh
						// position tags when the adapter redraws them.
						arrayMProduct.remove(selIndex);
						adapter.notifyDataSetChanged();
					} else 
						Toast.makeText(ActivityWodeRoadList.this, myglobal.msg, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 去掉Activity上面的标题栏
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
		setContentView(R.layout.activity_pulltorefresh);
		
		initMyHeader();
		initEventhandler();
		initView();
	}

	private void initMyHeader() {
    	((TextView)findViewById(R.id.tvTitle)).setText("我的行程");
    	
    	findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
	}
    
    private void initEventhandler() {
    	findViewById(R.id.btnBack).setOnClickListener(this);
    }
    
	private void initView() {
		lvBase = (PullToRefreshListView) findViewById(R.id.lvMy_Base);
		// Only pulling up from the bottom loads more; the pull-down callback is empty.
		lvBase.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

		lvActual = lvBase.getRefreshableView();

		lvBase.setScrollingWhileRefreshingEnabled(true);

		lvBase.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stops the indicator after 500 ms even if no reply arrives; the GetMyPathList
				// case also stops it on reply.
				postRefreshComplete(lvBase);
				page_no++;
				refreshData();
			}
		});

		adapter = new ItemAdapter(mContext, arrayMProduct);
		lvBase.setAdapter(adapter);
		
    	refreshData();
	}

	private void refreshData(){
		MyHttpConnection con = new MyHttpConnection();
		RequestParams params = new RequestParams();
		
		params.put("UserId", myglobal.user.getUserIdx());
		params.put("Oauth_Token", myglobal.user.getUserToken());
		params.put("PageNum", Integer.toString(page_no));
		
		con.post(mContext, MyHttpConnection.GetMyPathList, params, myhandler);
		
		// Shown after the post is queued; the handler dismisses it when any reply arrives.
		waitDlg.show(TransQuestionDialog.WAITING_DEF);
	}
	
	private void showDialog() {
		dlgBox = new MyBaseDialog(this, R.style.Theme_Transparent, "dlgAlert", 
        		"您确定要取消吗?", "确定", "取消", this, this);
        dlgBox.show();
    }
	
	@Override
	public void onClick(View v) {
		MyHttpConnection con;
		RequestParams params;
		
        switch (v.getId()) {
        case R.id.dlg_tvOK:
    		dlgBox.dismiss();
    		
			con = new MyHttpConnection();
			params = new RequestParams();
			params.put("UserId", myglobal.user.getUserIdx());
			params.put("Oauth_Token", myglobal.user.getUserToken());
			// Uses the row index saved by the earlier tvOK tap, before the dialog was shown.
			params.put("PathId", arrayMProduct.get(selIndex).getPathId());
			con.post(mContext, MyHttpConnection.CancelPath, params, myhandler);
    		break;
    	case R.id.dlg_tvCancel:
    		dlgBox.dismiss();
    		break;
    	case R.id.btnBack:
    		finish();
    		break;
    	}
        
        
        // list rows tag their delete button with the row position
        if (v.getTag() != null) {
        	// Parses the position string set in getView; for example, the tag "3" makes selIndex 3
        	// and the dialog then refers to arrayMProduct.get(3).
        	selIndex = Integer.parseInt(v.getTag().toString());
        	showDialog();
        }
	}

	public class EvaluateHolder {
		TextView tvFrom		= null;
		TextView tvTo		= null;
		TextView tvTime1	= null;
		TextView tvTime2	= null;
		TextView tvOK		= null;
	}
	
	public class ItemAdapter extends BaseAdapter {
		private ArrayList<ItemXingCheng> items;

		public ItemAdapter(Context context, ArrayList<ItemXingCheng> objects) {
			items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			EvaluateHolder viewHolder;

			// A row is inflated only when no recycled view is offered. Recycled rows reuse the
			// holder kept in their tag.
			if (v == null) {
				LayoutInflater vi;
				vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item_my_road, null);

				viewHolder = new EvaluateHolder();
				viewHolder.tvFrom	= (TextView)v.findViewById(R.id.tvFrom); 
				viewHolder.tvTo		= (TextView)v.findViewById(R.id.tvTo); 
				viewHolder.tvTime1	= (TextView)v.findViewById(R.id.tvTime1); 
				viewHolder.tvTime2	= (TextView)v.findViewById(R.id.tvTime2); 
				viewHolder.tvOK		= (TextView)v.findViewById(R.id.tvOK); 
				v.setTag(viewHolder);
			} else
				viewHolder = (EvaluateHolder) v.getTag();

			ItemXingCheng item = items.get(position);
			if (item != null) {
				viewHolder.tvFrom.setText(item.getStartArea());
				viewHolder.tvTo.setText(item.getEndArea());
				viewHolder.tvTime1.setText(item.getStartTime());
				viewHolder.tvTime2.setText(item.getEndTime());
				// The position is stored as a string, and onClick parses it back into selIndex.
				viewHolder.tvOK.setTag(String.valueOf(position));
				viewHolder.tvOK.setOnClickListener(ActivityWodeRoadList.this);
			}

			return v;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ItemXingCheng getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the row id.
			return position;
		}
	}
	
	/**
	 * Ends the given list's refresh 500 ms after the call, on the thread that created this
	 * Handler.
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
}
