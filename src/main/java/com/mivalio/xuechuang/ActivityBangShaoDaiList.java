/*
 * Shows a paged list of trips fetched from the server and lets the user dial each trip's poster.
 * onCreate builds the header, the back button and the pull-up list, then loads page 0, and each
 * pull-up increments page_no and posts another request. The reply arrives in handler, which copies
 * the shared myglobal.arrayXingCheng into arrayMProduct and refreshes the adapter; arrayMProduct
 * is the same list ItemAdapter renders. Each row's contact button carries its position as a tag,
 * which onClick turns into a dial intent.
 */
package com.mivalio.xuechuang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.selrivo.MyHttpConnection;

import java.util.ArrayList;

import org.selrivo.items.ItemXingCheng;

public class ActivityBangShaoDaiList extends MyBaseActivity implements OnClickListener {
	
	PullToRefreshListView lvBase;//用于可以上拉下拉的Listview
	ListView lvActual;//真正的Listview，所有刷新框架的本质都是将原生的ListView设置到框架内
	
	
	
	/**
	 * Zero-based page to request next; 0 marks the first load, whose reply replaces the list
	 * rather than extending it.
	 */
	int page_no = 0;
	ItemAdapter adapter = null;
	/**
	 * Owned by the activity but shared by reference with ItemAdapter, so changes made here show up
	 * after notifyDataSetChanged.
	 */
	ArrayList<ItemXingCheng> arrayMProduct = new ArrayList<ItemXingCheng>();
	/**
	 * Runs for each reply posted by MyHttpConnection; the message's data bundle carries the
	 * request type and the network state.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");
			
			
			// The progress dialog and thread flag are reset before the type is checked, so they
			// are cleared on errors too.
			if(prog!=null) prog.dismiss();
			prog = null;
			
			setThread_flag(false);
			
			switch(type){
			case MyHttpConnection.GetPathList:
				// The pull indicator is ended here as well as in postRefreshComplete, whichever
				// comes first.
				lvBase.onRefreshComplete();
				
				
				
				if(state==MyHttpConnection.NET_RESULT_ERROR_SERVER){//网络出错
					Toast.makeText(mContext, "网络错误请检查网络设置。",Toast.LENGTH_SHORT ).show();
				}else if(state == MyHttpConnection.NET_RESULT_OK) {
					
					// The status is read and then reset to empty so a later reply cannot see this
					// one's value.
					String retVal = myglobal.status_API;
					myglobal.status_API = "";
					if (retVal.equals("0")) {
						// On page 0 the old rows are dropped and later pages append, e.g. page 0
						// with 10 trips then page 1 with 5 gives 15 rows.
						if(page_no == 0) arrayMProduct.clear();
						arrayMProduct.addAll(myglobal.arrayXingCheng);
						// The global list is cleared after copying so the next reply does not
						// append these trips again.
						myglobal.arrayXingCheng.clear();
					}else{
						// A status other than "0" shows the server's message and leaves the list
						// unchanged.
						Toast.makeText(ActivityBangShaoDaiList.this, myglobal.msg, Toast.LENGTH_SHORT).show();			
					}
					
									
					if(adapter!=null) adapter.notifyDataSetChanged();
									
					
				}
				break;
			
			}
			
		}
		
		
		
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_pulltorefresh);
		
		initMyHeader();
		initEventhandler();
		initView();
		
	}
	
	private void initMyHeader(){
		TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("行程详情");
		

		findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
	}
	
	private void initEventhandler(){
		findViewById(R.id.btnBack).setOnClickListener(this);
	}
	
	private void initView(){
		lvBase = (PullToRefreshListView)findViewById(R.id.lvMy_Base);
		// Only pull-up fires a refresh, so onPullDownToRefresh stays empty.
		lvBase.setMode(Mode.PULL_UP_TO_REFRESH);
		
		lvActual= lvBase.getRefreshableView();
		
		
		//刷新时允许列表继续滚动
		lvBase.setScrollingWhileRefreshingEnabled( true );
		
		lvBase.setOnRefreshListener( new OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The indicator is closed after 500 ms even if the request is still pending.
				postRefreshComplete(lvBase);
				// Incremented before the request, so the first pull asks for page 1 after the
				// initial page 0.
				page_no++;
				refreshData();
			}

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
			}
	
		});
		
		 adapter = new ItemAdapter( mContext, arrayMProduct);		
		 lvBase.setAdapter( adapter );
		
		 // Initial load, with page_no still 0.
		 refreshData();
		
	}

	/**
	 * Sends the user's id, token, current coordinates and page number; the result comes back
	 * asynchronously to handler under the GetPathList type.
	 */
	private void refreshData(){
		
		MyHttpConnection con = new MyHttpConnection();
		
		RequestParams  params = new RequestParams();
		params.put("UserId",myglobal.user.getUserIdx());  
		params.put("Oauth_Token",myglobal.user.getUserToken());
		params.put("CurLatitude",Double.toString(myglobal.locData.latitude));  
		params.put("CurLongitude",Double.toString(myglobal.locData.longitude));
		params.put("PageNum",Integer.toString(page_no));
		con.post(mContext, MyHttpConnection.GetPathList,params, handler);
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		
		case R.id.btnBack:

			finish();
			
			
			break;
			
			
		}
		
		// Only the contact buttons set a tag, a decimal string of the row position; any other
		// tagged view would need a numeric tag or parseInt throws.
		if(v.getTag()!=null){
			int pos = Integer.parseInt(v.getTag().toString() );
			
			Uri uri = Uri.parse("tel:"+arrayMProduct.get(pos).getUserMobile() );
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it);
		}
		
	}
	
	/**
	 * 延迟执行Listview刷新完毕函数
	 * @param lvList
	 */
	public void postRefreshComplete( final PullToRefreshListView lvList) {
	    Handler delayHandler = new Handler();
	    delayHandler.postDelayed(new Runnable() {
	        @Override
	        public void run(){ 
	        	lvList.onRefreshComplete(); 
	        }
	    },500);
	}
	
	/**
	 * Caches a row's child views so getView calls findViewById only when it inflates a new row.
	 */
	public class EvaluateHolder{
		TextView tvDist = null;
		TextView tvMoney = null;
		
		TextView tv1 = null;
		TextView tvValue1 = null;
		
		TextView tv2 = null;
		TextView tvValue2 = null;
		
		TextView tv3 = null;
		TextView tvValue3 = null;
		
		TextView tv4 = null;
		TextView tvValue4 = null;
		
		LinearLayout lyt5 = null;
		
		TextView tv6 = null;
		TextView tvValue6 = null;
		
		TextView tvOK = null;		
	}
	
	/**
	 * Renders item_jiedan rows from the list it is given, keeping that reference rather than a
	 * copy.
	 */
	public class ItemAdapter extends BaseAdapter {

		private ArrayList<ItemXingCheng> items;

		public ItemAdapter(Context context, ArrayList<ItemXingCheng> objects) {

			items = objects;
		}

		public int getCount() {
			return items.size();
		}

		public ItemXingCheng getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position){
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;

			EvaluateHolder viewHolder = null;

			// A null convertView means there is no row to recycle, so a new one is inflated and
			// its holder stored as its tag; otherwise the stored holder is reused.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item_jiedan, null);
				viewHolder = new EvaluateHolder();
				viewHolder.tvDist = (TextView)v.findViewById(R.id.tvDist);
				viewHolder.tvMoney = (TextView)v.findViewById(R.id.tvMoney);
				
				viewHolder.tv1 = (TextView)v.findViewById(R.id.tv1);
				viewHolder.tvValue1 = (TextView)v.findViewById(R.id.tvValue1);

				viewHolder.tv2 = (TextView)v.findViewById(R.id.tv2);
				viewHolder.tvValue2 = (TextView)v.findViewById(R.id.tvValue2);

				viewHolder.tv3 = (TextView)v.findViewById(R.id.tv3);
				viewHolder.tvValue3 = (TextView)v.findViewById(R.id.tvValue3);

				viewHolder.tv4 = (TextView)v.findViewById(R.id.tv4);
				viewHolder.tvValue4 = (TextView)v.findViewById(R.id.tvValue4);
				
				viewHolder.lyt5 = (LinearLayout)v.findViewById(R.id.lyt5);
				
				viewHolder.tv6 = (TextView)v.findViewById(R.id.tv6);
				viewHolder.tvValue6 = (TextView)v.findViewById(R.id.tvValue6);


				viewHolder.tvOK = (TextView)v.findViewById(R.id.tvOK);
				v.setTag(viewHolder);
			}
			else {
				viewHolder = (EvaluateHolder) v.getTag();
			}

			ItemXingCheng item = items.get(position);

			if(item!=null){
				viewHolder.tvDist.setText(item.getDistance());
				viewHolder.tvMoney.setText(item.getTransePrice());
				
				viewHolder.tv1.setText("起点：");
				viewHolder.tvValue1.setText(item.getStartArea());
				
				viewHolder.tv2.setText("终点：");
				viewHolder.tvValue2.setText(item.getEndArea());
				
				viewHolder.tv3.setText("手机号码：");
				viewHolder.tvValue3.setText(item.getUserMobile());
				
				viewHolder.tv4.setText("出发时间：");
				viewHolder.tvValue4.setText(item.getStartTime());
				
				// The fifth row is hidden; tv6's label is left as the layout defines it.
				viewHolder.lyt5.setVisibility(View.GONE);
				
				
				viewHolder.tvValue6.setText(item.getRemark());
				
				viewHolder.tvOK.setText("联系发布人");
				// Set on every bind because recycled rows move to new positions.
				viewHolder.tvOK.setTag(String.valueOf(position));
				viewHolder.tvOK.setOnClickListener(ActivityBangShaoDaiList.this);
				
				
				
			}
			
			return v;
		}

	}
}
