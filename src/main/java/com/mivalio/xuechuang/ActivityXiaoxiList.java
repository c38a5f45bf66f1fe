/*
 * Lists the user's messages page by page, tracks the unread count and opens a linked detail screen
 * on tap. Page 0 clears the list and also posts NewsView; pulling up requests later pages, which
 * are appended. After each successful page, the handler counts rows with IsView "0" and a
 * ProductId other than "0", then keeps the larger of that count and the global NewsCount. A
 * successful NewsView reply sets NewsCount to 0, and each handled row tap lowers it by one. A tap
 * opens one of two detail screens chosen by the row's IsHelpMe flag and passes its ProductId as
 * "ID".
 */
package com.mivalio.xuechuang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.star.dlg.TransQuestionDialog;
import com.selrivo.MyHttpConnection;

import java.util.ArrayList;

import org.selrivo.items.ItemXiaoxi;

public class ActivityXiaoxiList extends MyBaseActivity implements View.OnClickListener {
	PullToRefreshListView lvBase	= null;
	ListView lvActual				= null;
	/**
	 * Zero-based page index sent as PageNum; it starts at 0 and grows by one per pull-up.
	 */
	int page_no	= 0;
	ItemAdapter adapter	= null;
	/**
	 * The adapter holds this same list object, so edits here show after notifyDataSetChanged.
	 */
	ArrayList<ItemXiaoxi> arrayMProduct = new ArrayList<ItemXiaoxi>();

	public Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");
			String status_API;

			// Runs for every reply, including NewsView, whose request shows no dialog of its own.
			if (waitDlg != null)
				waitDlg.dismiss();
			
			switch (type) {
			case MyHttpConnection.GetMyNewsList:
				lvBase.onRefreshComplete();
				
				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER)
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
				else if (state == MyHttpConnection.NET_RESULT_ERROR_CONTENT) {
				} else if (state == MyHttpConnection.NET_RESULT_OK){
					status_API = myglobal.status_API;
					myglobal.status_API = "";

					if (status_API.equals("0")) {
						// On the first page, request NewsView is also sent; if it succeeds, its case sets
						// NewsCount to 0.
						if (page_no == 0) {
							arrayMProduct.clear();
							// Posted while a reply is being handled; its own reply comes back
							// through this handler as the NewsView case.
							callNewsViewAPI();
						}
						
						arrayMProduct.addAll(myglobal.arrayXiaoxi);
						myglobal.arrayXiaoxi.clear();
						
						// count unread messages that link to a product
						int nCnt = 0;
						// If any row throws, for example on a null IsView, counting stops and the
						// count reached so far is used.
						try {
							for (int i = 0; i < arrayMProduct.size(); i++) 
								if (arrayMProduct.get(i).getIsView().equals("0") && !arrayMProduct.get(i).getProductId().equals("0"))
									nCnt++;
						} catch (Exception e) {}
						// Keeps the larger value. For example, NewsCount 2 and nCnt 5 gives 5,
						// while NewsCount 7 and nCnt 5 keeps 7.
						myglobal.NewsCount = (myglobal.NewsCount > nCnt) ? myglobal.NewsCount : nCnt;
					} else 
						Toast.makeText(ActivityXiaoxiList.this, myglobal.msg, Toast.LENGTH_SHORT).show();

					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case MyHttpConnection.NewsView:
				// Also ends the pull-up indicator, because this reply can arrive after the page
				// reply.
				lvBase.onRefreshComplete();
				
				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER)
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
				else if (state == MyHttpConnection.NET_RESULT_ERROR_CONTENT) {
				} else if (state == MyHttpConnection.NET_RESULT_OK){
					status_API = myglobal.status_API;
					myglobal.status_API = "";

					if (status_API.equals("0")) {
						myglobal.NewsCount = 0;
					}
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
    	((TextView)findViewById(R.id.tvTitle)).setText("我的消息");
    	findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
	}
    
    private void initEventhandler() {
    	findViewById(R.id.btnBack).setOnClickListener(this);
    }
    
	private void initView() {
		lvBase = (PullToRefreshListView) findViewById(R.id.lvMy_Base);
		lvBase.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

		lvActual = lvBase.getRefreshableView();

		lvBase.setScrollingWhileRefreshingEnabled(true);

		lvBase.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            	// the list has a header row at position 0
            	pos--;
            	// A tap on the header row, which is pos 0 before the decrement, is ignored.
            	if (pos < 0) return;
            	
            	try {
            		// Rows with ProductId "0" link to nothing, so the tap returns early and the
            		// row is not marked as seen.
            		if (arrayMProduct.get(pos).getProductId().equals("0")) return;
            		
                	Intent intent;
                	// IsHelpMe "1" opens ActivityBangWoSongDetail and "0" opens
                	// ActivityBangWoMaiDetail. Any other value opens nothing, but the row is still
                	// marked as seen below.
                	if (arrayMProduct.get(pos).getIsHelpMe().equals("1")) {
                		intent = new Intent(ActivityXiaoxiList.this, ActivityBangWoSongDetail.class);
                		intent.putExtra("ID", arrayMProduct.get(pos).getProductId());
                		startActivity(intent);
                	} else if (arrayMProduct.get(pos).getIsHelpMe().equals("0")) {
                		intent = new Intent(ActivityXiaoxiList.this, ActivityBangWoMaiDetail.class);
                		intent.putExtra("ID", arrayMProduct.get(pos).getProductId());
                		startActivity(intent);
                	}
                	
        			// Lowers the count by one without going below zero: 1 becomes 0, and 0 stays
        			// 0.
        			myglobal.NewsCount = (myglobal.NewsCount - 1 < 0) ? 0 : myglobal.NewsCount - 1;
        			
                	// Marking the row as seen hides its badge when the adapter redraws it.
                	arrayMProduct.get(pos).setIsView("1");
                	adapter.notifyDataSetChanged();
            	} catch (Exception e) {
            	}
            }
        });
		
		lvBase.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stops the indicator after 500 ms even if no reply arrives.
				postRefreshComplete(lvBase);
				page_no++;
				refreshData();
			}
		});

		adapter = new ItemAdapter(mContext, arrayMProduct);
		lvBase.setAdapter(adapter);
		
    	// Loads page 0 as soon as the list is built.
    	refreshData();
	}

	private void refreshData(){
		MyHttpConnection con = new MyHttpConnection();
		RequestParams params = new RequestParams();
		
		params.put("UserId", myglobal.user.getUserIdx());
		params.put("Oauth_Token", myglobal.user.getUserToken());
		params.put("PageNum", Integer.toString(page_no));
		
		con.post(mContext, MyHttpConnection.GetMyNewsList, params, myhandler);
		
		waitDlg.show(TransQuestionDialog.WAITING_DEF);
	}
	
	private void callNewsViewAPI(){
		MyHttpConnection con = new MyHttpConnection();
		RequestParams params = new RequestParams();
		
		params.put("UserId", myglobal.user.getUserIdx());
		params.put("Oauth_Token", myglobal.user.getUserToken());
		
		// No waiting dialog is shown for this request, so the handler's dismiss finds none of its
		// own.
		con.post(mContext, MyHttpConnection.NewsView, params, myhandler);
	}
	
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
    	case R.id.btnBack:
    		finish();
    		break;
    	}
	}

	public class EvaluateHolder {
		TextView tvDate		= null;
		TextView tvPhone	= null;
		TextView tvBadge	= null;
		TextView tvContent	= null;
		ImageView ivArrow	= null;
	}
	
	public class ItemAdapter extends BaseAdapter {
		private ArrayList<ItemXiaoxi> items;

		public ItemAdapter(Context context, ArrayList<ItemXiaoxi> objects) {
			items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			EvaluateHolder viewHolder;

			if (v == null) {
				LayoutInflater vi;
				vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item_xiaoxi, null);

				viewHolder = new EvaluateHolder();
				viewHolder.tvDate		= (TextView)v.findViewById(R.id.tvDate); 
				viewHolder.tvPhone		= (TextView)v.findViewById(R.id.tvPhone); 
				viewHolder.tvBadge		= (TextView)v.findViewById(R.id.tvBadge); 
				viewHolder.tvContent	= (TextView)v.findViewById(R.id.tvContent); 
				viewHolder.ivArrow		= (ImageView)v.findViewById(R.id.ivArrow); 
				v.setTag(viewHolder);
			} else
				viewHolder = (EvaluateHolder) v.getTag();

			ItemXiaoxi item = items.get(position);
			if (item != null) {
				viewHolder.tvDate.setText(item.getAcceptTime());
				viewHolder.tvPhone.setText(item.getMobileNum());
				viewHolder.tvContent.setText(item.getContent());
				
				// Both views are reset to GONE before the checks, because a recycled row would
				// otherwise keep the visibility from the item it showed before.
				viewHolder.tvBadge.setVisibility(View.GONE);
				if (item.getIsView().equals("0"))
					viewHolder.tvBadge.setVisibility(View.VISIBLE);
				
				viewHolder.ivArrow.setVisibility(View.GONE);
				if (!item.getProductId().equals("0"))
					viewHolder.ivArrow.setVisibility(View.VISIBLE);
			}

			return v;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ItemXiaoxi getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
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
