/*
 * Shows one tab of the user's order list (in progress, completed or cancelled) as a list paged by
 * pulling up, for whichever of the two window types the host ActivityDingdanList is showing.
 * refreshData posts a request to one of six endpoints picked by fragType and windowType. myhandler
 * then reads a status string and a result list kept in the shared MyGlobal, clears both, and adds
 * the rows to arrayMProduct, which ItemAdapter draws. Each row button carries a tag naming an
 * action and a row index; onClick opens a confirm dialog or a six-box code dialog, then posts a
 * cancel, delete or complete request. A successful action removes the row here and sends a
 * broadcast, which each registered instance of another tab type answers by reloading from page 0.
 */
package com.star.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivalio.xuechuang.ActivityBangWoMaiDetail;
import com.mivalio.xuechuang.ActivityBangWoSongDetail;
import com.mivalio.xuechuang.ActivityDingdanList;
import com.mivalio.xuechuang.R;
import com.loopj.android.http.RequestParams;
import com.star.dlg.MyBaseDialog;
import com.star.dlg.TransQuestionDialog;
import com.selrivo.MyGlobal;
import com.selrivo.MyHttpConnection;

import java.util.ArrayList;

import org.selrivo.items.ItemJiedan;

public class FragmentWodeJiedan extends MyBaseFragment implements View.OnClickListener {
	/**
	 * Key under which newInstance stores the tab index in the arguments; onCreate reads it back
	 * into position.
	 */
	public static final String ARG_POSITION = "position";
	int position;
	/**
	 * Tab types. The value is also sent as the Status request parameter, so -1, 0 and 1 reach the
	 * server as given.
	 */
	static final int TYPE_YIQUXIAO = -1; //已取消
    static final int TYPE_JINXINGZHONG = 0; //进行中
    static final int TYPE_YIWANCHENG = 1; //已完成

	/**
	 * Set by newInstance and kept in the arguments, so onCreate restores it when the system
	 * recreates the fragment.
	 */
	int fragType = TYPE_JINXINGZHONG;
	/**
	 * Zero-based page index sent as PageNum. Each pull-up raises it by one before the request, and
	 * a failed or rejected reply lowers it again, never below 0. A broadcast or a new view resets
	 * it to 0, so the next good reply replaces the list instead of extending it.
	 */
	public int page_no = 0;
	MyGlobal _myglobal = null;
	ItemAdapter adapter = null;
	/**
	 * Rows on screen. ItemAdapter holds this same list instance, so changes made here show after
	 * notifyDataSetChanged. The row indices in button tags and in selIndex point into this list.
	 */
	ArrayList<ItemJiedan> arrayMProduct = new ArrayList<ItemJiedan>();

	PullToRefreshListView lvBase;
	ListView lvActual;

	/**
	 * Registered in onCreate and unregistered in onDestroy on the same context, so the two calls
	 * must stay paired.
	 */
	MyBroadcastReceiver refreshData_Receiver = null;
	
	/**
	 * Maps the tab position to a type: 0 gives in progress (0), 1 gives completed (1) and 2 gives
	 * cancelled (-1). Any other position keeps the default in-progress type. Both values go into
	 * the bundle after setArguments, and they still reach the fragment because the fragment keeps
	 * that same bundle object.
	 */
	public static FragmentWodeJiedan newInstance(int position) {
		FragmentWodeJiedan f = new FragmentWodeJiedan();
	    Bundle b = new Bundle();
	    b.putInt(ARG_POSITION, position);
	    f.setArguments(b);

	    switch(position){
	    case 0:
	    	f.fragType = TYPE_JINXINGZHONG;
	    	break;
	    case 1:
	    	f.fragType = TYPE_YIWANCHENG;
	    	break;
	    case 2:
	    	f.fragType = TYPE_YIQUXIAO;
	    	break;
	    }
	    b.putInt("fragType", f.fragType);

	    return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		position = getArguments().getInt(ARG_POSITION);
		fragType = getArguments().getInt("fragType");
		_myglobal = MyGlobal.getInstance();

		// Listens for the broadcast sent after a successful cancel, delete or complete in any tab.
		// MyBroadcastReceiver decides which instances reload.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.mivalio.dingdan.refresh.data");
		refreshData_Receiver = new MyBroadcastReceiver();
		mContext.registerReceiver(refreshData_Receiver, myIntentFilter);
	}
	
	@Override
	public void onDestroy(){
		// Undoes the registration made in onCreate. Without it, the receiver would keep calling
		// refreshData after the fragment is gone.
		mContext.unregisterReceiver(refreshData_Receiver);

		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated list is wrapped in a full-size FrameLayout built in code, and the fragment
		// returns that wrapper.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
		        FrameLayout.LayoutParams.MATCH_PARENT);
		FrameLayout fl = new FrameLayout(mContext);
        fl.setLayoutParams(params);

        View view = inflater.inflate(R.layout.fragment_pulltorefresh, container, false);
        initView(view);
        fl.addView(view);

		return fl;
	}

	public void initView(View view) {
		lvBase = (PullToRefreshListView)view.findViewById(R.id.lvBase);
		// Only pulling up at the end is enabled, so the list pages forward. onPullDownToRefresh
		// stays empty, and reloading from the start happens only through initView or the
		// broadcast.
		lvBase.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		lvActual = lvBase.getRefreshableView();
		lvBase.setScrollingWhileRefreshingEnabled(true);
		lvActual.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
	        	// Click positions run one ahead of arrayMProduct indices, so position 1 opens row
	        	// 0; position 0 and anything past the end are ignored. An IsHelpMe of "1" opens
	        	// ActivityBangWoSongDetail and any other value opens ActivityBangWoMaiDetail, both
	        	// given the product ID under "ID".
	        	position = position-1;
	            if((position>=0) && (position < arrayMProduct.size())){
	            	if(arrayMProduct.get(position).getIsHelpMe().equals("1")){
		            	Intent intent = new Intent(mContext, ActivityBangWoSongDetail.class);
		            	intent.putExtra("ID", arrayMProduct.get(position).getProductId());
		            	startActivity(intent);
	            	}
	            	else{
		            	Intent intent = new Intent(mContext, ActivityBangWoMaiDetail.class);
		            	intent.putExtra("ID", arrayMProduct.get(position).getProductId());
		            	startActivity(intent);
	            	}
	            }
	        }
	    });
		
		lvBase.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the request so that PageNum asks for the next page.
				// The spinner is closed after 500 ms whether or not the reply has come, and
				// myhandler closes it again when the reply arrives.
				page_no++;
				refreshData();
				postRefreshComplete(lvBase);
			}
		});
		
		// The adapter gets arrayMProduct itself, so rows kept across a view rebuild show at once,
		// before the page-0 reply replaces them.
		adapter = new ItemAdapter(mContext, arrayMProduct);
		lvBase.setAdapter(adapter);

		// A new view starts from page 0 again: the retained list is replaced, not appended to.
		page_no = 0;
		refreshData();
	}

	/**
	 * Builds the request from the user's ID and token, the page, and fragType as Status, then
	 * posts it with myhandler as the callback. The endpoint is one of six, picked by fragType and
	 * the host's windowType; for example, the completed tab in a TYPE_FADAN window uses
	 * GetMyProductList1. Only the in-progress tab shows the wait dialog, and a windowType other
	 * than the two handled posts nothing. The fragment must be attached to an ActivityDingdanList
	 * for the cast to hold.
	 */
	public void refreshData(){
		MyHttpConnection con = new MyHttpConnection();
		RequestParams params = new RequestParams();
        params.put("UserId", myglobal.user.getUserIdx());
        params.put("Oauth_Token", myglobal.user.getUserToken());
        params.put("PageNum", Integer.toString(page_no));
        params.put("Status", String.valueOf(fragType));
        switch(fragType){
        case TYPE_JINXINGZHONG:
        	switch(((ActivityDingdanList)getActivity()).windowType){
        	case ActivityDingdanList.TYPE_JIEDAN:
        		con.post(mContext, MyHttpConnection.GetMyAcceptList0, params, myhandler);
        		waitDlg.show(TransQuestionDialog.WAITING_DEF);
        		break;
        	case ActivityDingdanList.TYPE_FADAN:
        		con.post(mContext, MyHttpConnection.GetMyProductList0, params, myhandler);
        		waitDlg.show(TransQuestionDialog.WAITING_DEF);
        		break;
        	}
            break;
        case TYPE_YIWANCHENG:
        	switch(((ActivityDingdanList)getActivity()).windowType){
        	case ActivityDingdanList.TYPE_JIEDAN:
        		con.post(mContext, MyHttpConnection.GetMyAcceptList1, params, myhandler);
        		break;
        	case ActivityDingdanList.TYPE_FADAN:
        		con.post(mContext, MyHttpConnection.GetMyProductList1, params, myhandler);
        		break;
        	}
            break;
        case TYPE_YIQUXIAO:
        	switch(((ActivityDingdanList)getActivity()).windowType){
        	case ActivityDingdanList.TYPE_JIEDAN:
        		con.post(mContext, MyHttpConnection.GetMyAcceptList2, params, myhandler);
        		break;
        	case ActivityDingdanList.TYPE_FADAN:
        		con.post(mContext, MyHttpConnection.GetMyProductList2, params, myhandler);
        		break;
        	}
            break;
        }
	}
	
	/**
	 * Closes the pull-up spinner 500 ms later on the calling thread's looper, so the spinner does
	 * not stay open when no reply arrives.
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

	@SuppressLint("HandlerLeak")
	public Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			int type = msg.getData().getInt("type"); 			//The type of Task (APIid)
			int state = msg.getData().getInt("state"); 			//The state of Task (0: succ; 1: net error; 2: parse json error)
			String content = msg.getData().getString("content"); //the content of Task

			if(waitDlg != null)
				waitDlg.dismiss();
			
			switch(type){
			case MyHttpConnection.GetMyAcceptList0:
			case MyHttpConnection.GetMyAcceptList1:
			case MyHttpConnection.GetMyAcceptList2:
			case MyHttpConnection.GetMyProductList0:
			case MyHttpConnection.GetMyProductList1:
			case MyHttpConnection.GetMyProductList2:
				// The spinner is closed on any list reply, good or bad. A content error shows no
				// message but still steps the page back.
				lvBase.onRefreshComplete();
				// A page that did not come is asked for again by the next pull-up.
				if(state!=MyHttpConnection.NET_RESULT_OK && page_no>0)
					page_no--;
				if(state==MyHttpConnection.NET_RESULT_ERROR_SERVER){ //网络错误
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
				}
				else if(state==MyHttpConnection.NET_RESULT_ERROR_CONTENT){ //解析json的错误
					
				}
				else if(state==MyHttpConnection.NET_RESULT_OK && getActivity()!=null){
					// A status of "0" means the call succeeded; any other value (an error reply, or
					// one that could not be read) leaves the list unchanged, shows the message and
					// steps the page back. A reply for a fragment no longer attached is dropped.
					String retVal = "";
					// Picks the status field and result list that match the endpoint refreshData
					// used, so the two switches must stay in step. Each status is read and then
					// reset to "" so a stale "0" is not reused by a later reply. The global list
					// is cleared after copying so its rows are not added twice. On page 0 the list
					// on screen is cleared first: after a reset, a 5-row reply replaces 12 shown
					// rows with 5, while on page 2 it grows them to 17.
					switch(fragType){
					case TYPE_JINXINGZHONG:
						switch(((ActivityDingdanList)getActivity()).windowType){
						case ActivityDingdanList.TYPE_JIEDAN:
							retVal = myglobal.status_API00;
							myglobal.status_API00 = "";
							if(retVal.equals("0")){
								if(page_no==0) 
									arrayMProduct.clear();
								arrayMProduct.addAll(_myglobal.arrayAcceptJiedan0);
								_myglobal.arrayAcceptJiedan0.clear();
							}
							break;
						case ActivityDingdanList.TYPE_FADAN:
							retVal = myglobal.status_API10;
							myglobal.status_API10 = "";
							if(retVal.equals("0")){
								if(page_no==0) 
									arrayMProduct.clear();
								arrayMProduct.addAll(_myglobal.arrayFabuJiedan0);
								_myglobal.arrayFabuJiedan0.clear();
							}
							break;
						}
				        break;
					case TYPE_YIWANCHENG:
						switch(((ActivityDingdanList)getActivity()).windowType){
						case ActivityDingdanList.TYPE_JIEDAN:
							retVal = myglobal.status_API01;
							myglobal.status_API01 = "";
							if(retVal.equals("0")){
								if(page_no==0) 
									arrayMProduct.clear();
								arrayMProduct.addAll(_myglobal.arrayAcceptJiedan1);
								_myglobal.arrayAcceptJiedan1.clear();
							}
							break;
						case ActivityDingdanList.TYPE_FADAN:
							retVal = myglobal.status_API11;
							myglobal.status_API11 = "";
							if(retVal.equals("0")){
								if(page_no==0) 
									arrayMProduct.clear();
								arrayMProduct.addAll(_myglobal.arrayFabuJiedan1);
								_myglobal.arrayFabuJiedan1.clear();
							}
							break;
						}
				        break;
					case TYPE_YIQUXIAO:
						switch(((ActivityDingdanList)getActivity()).windowType){
						case ActivityDingdanList.TYPE_JIEDAN:
							retVal = myglobal.status_API02;
							myglobal.status_API02 = "";
							if(retVal.equals("0")){
								if(page_no==0) 
									arrayMProduct.clear();
								arrayMProduct.addAll(_myglobal.arrayAcceptJiedan2);
								_myglobal.arrayAcceptJiedan2.clear();
							}
							break;
						case ActivityDingdanList.TYPE_FADAN:
							retVal = myglobal.status_API12;
							myglobal.status_API12 = "";
							if(retVal.equals("0")){
								if(page_no==0) 
									arrayMProduct.clear();
								arrayMProduct.addAll(_myglobal.arrayFabuJiedan2);
								_myglobal.arrayFabuJiedan2.clear();
							}
							break;
						}
				        break;
					}
					// retVal stays "" when windowType matches neither case, so that case also
					// counts as a failure here and shows myglobal.msg.
					if(!retVal.equals("0")){
						if(page_no>0)
							page_no--;
						Toast.makeText(mContext, myglobal.msg, Toast.LENGTH_SHORT).show();
					}
					// adapter is null until initView has run.
					if(adapter!=null) 
						adapter.notifyDataSetChanged();
				}
				break;
			case MyHttpConnection.CancelProduct:
			case MyHttpConnection.DeleteProduct:
			case MyHttpConnection.ProductComplete:
				if(state==MyHttpConnection.NET_RESULT_ERROR_SERVER){ //网络错误
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
				}
				else if(state==MyHttpConnection.NET_RESULT_ERROR_CONTENT){ //解析json的错误
					
				}
				else if(state==MyHttpConnection.NET_RESULT_OK){
					// Same read-and-reset of the shared status as for list replies, but using the
					// single status_API field.
					String retVal = myglobal.status_API;
					myglobal.status_API = "";
					if(retVal.equals("0")){
						// selIndex is the row chosen in onClick, and removing it here spares a
						// reload of this tab. The broadcast names this tab's type, so this
						// instance's receiver skips it, while tabs of the other types reload from
						// page 0 to pick up the change.
						arrayMProduct.remove(selIndex);
						adapter.notifyDataSetChanged();
						Intent intent = new Intent("com.mivalio.dingdan.refresh.data");
						intent.putExtra("FragmentNo", fragType);
						mContext.sendBroadcast(intent);
					}
					else{
						Toast.makeText(mContext, myglobal.msg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};

	/**
	 * Holds a row's child views in its tag so recycled rows skip the findViewById lookups: six
	 * title and value pairs, the action button and the tvYiGuoqi marker.
	 */
	public class ViewHolder {
		LinearLayout lyt1 = null;
		TextView tvTitle1 = null;
		TextView tvValue1 = null;
		TextView tvBtn = null;
		LinearLayout lyt2 = null;
		TextView tvTitle2 = null;
		TextView tvValue2 = null;
		TextView tvYiGuoqi = null;
		LinearLayout lyt3 = null;
		TextView tvTitle3 = null;
		TextView tvValue3 = null;
		LinearLayout lyt4 = null;
		TextView tvTitle4 = null;
		TextView tvValue4 = null;
		LinearLayout lyt5 = null;
		TextView tvTitle5 = null;
		TextView tvValue5 = null;
		LinearLayout lyt6 = null;
		TextView tvTitle6 = null;
		TextView tvValue6 = null;
    }
	
	/**
	 * Adapter over the list passed in, which is the fragment's arrayMProduct. The context argument
	 * is not kept; mContext is used instead, and getItemId returns the position.
	 */
	public class ItemAdapter extends BaseAdapter {
		private ArrayList<ItemJiedan> items;

		public ItemAdapter(Context context, ArrayList<ItemJiedan> objects) {
			this.items = objects;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ItemJiedan getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			final ViewHolder viewHolder;
			// Inflates and fills a holder only for a new row; a recycled row gets its holder back
			// from the tag.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item_my_dingdan, null);
				viewHolder = new ViewHolder();
				viewHolder.lyt1 = (LinearLayout)v.findViewById(R.id.lyt1);
				viewHolder.tvTitle1 = (TextView)v.findViewById(R.id.tvTitle1);
				viewHolder.tvValue1 = (TextView)v.findViewById(R.id.tvValue1);
				viewHolder.lyt2 = (LinearLayout)v.findViewById(R.id.lyt2);
				viewHolder.tvTitle2 = (TextView)v.findViewById(R.id.tvTitle2);
				viewHolder.tvValue2 = (TextView)v.findViewById(R.id.tvValue2);
				viewHolder.tvYiGuoqi = (TextView)v.findViewById(R.id.tvYiGuoqi);
				viewHolder.lyt3 = (LinearLayout)v.findViewById(R.id.lyt3);
				viewHolder.tvTitle3 = (TextView)v.findViewById(R.id.tvTitle3);
				viewHolder.tvValue3 = (TextView)v.findViewById(R.id.tvValue3);
				viewHolder.lyt4 = (LinearLayout)v.findViewById(R.id.lyt4);
				viewHolder.tvTitle4 = (TextView)v.findViewById(R.id.tvTitle4);
				viewHolder.tvValue4 = (TextView)v.findViewById(R.id.tvValue4);
				viewHolder.lyt5 = (LinearLayout)v.findViewById(R.id.lyt5);
				viewHolder.tvTitle5 = (TextView)v.findViewById(R.id.tvTitle5);
				viewHolder.tvValue5 = (TextView)v.findViewById(R.id.tvValue5);
				viewHolder.lyt6 = (LinearLayout)v.findViewById(R.id.lyt6);
				viewHolder.tvTitle6 = (TextView)v.findViewById(R.id.tvTitle6);
				viewHolder.tvValue6 = (TextView)v.findViewById(R.id.tvValue6);
				viewHolder.tvBtn = (TextView)v.findViewById(R.id.tvBtn);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			
			ItemJiedan item = items.get(position);
			if (item != null) {
				// Every visibility is reset before the branch because rows are reused. A row last
				// drawn with lyt5 hidden or tvYiGuoqi shown would otherwise keep that state.
				viewHolder.lyt1.setVisibility(View.VISIBLE);
				viewHolder.lyt2.setVisibility(View.VISIBLE);
				viewHolder.lyt3.setVisibility(View.VISIBLE);
				viewHolder.lyt4.setVisibility(View.VISIBLE);
				viewHolder.lyt5.setVisibility(View.VISIBLE);
				viewHolder.lyt6.setVisibility(View.VISIBLE);
				viewHolder.tvYiGuoqi.setVisibility(View.GONE);
				
				// Labels depend on tab type and window type. TYPE_JIEDAN rows hide the fifth line,
				// while TYPE_FADAN rows show getAccepterMobile there. The button tag is the action
				// plus the row index, such as "cancel_3", which onClick parses back into selIndex.
				// Only the in-progress tab offers 完成 or 取消; the completed and cancelled tabs offer
				// 删除.
				switch(fragType){
				case TYPE_JINXINGZHONG:
					switch(((ActivityDingdanList)getActivity()).windowType){
					case ActivityDingdanList.TYPE_JIEDAN:
				        viewHolder.tvTitle1.setText("订单编号:");  viewHolder.tvValue1.setText(item.getSerialNum());
				        viewHolder.tvTitle2.setText("发货人:");  viewHolder.tvValue2.setText(item.getSenderName());
				        viewHolder.tvTitle3.setText("收货人:");  viewHolder.tvValue3.setText(item.getRecieverName());
				        viewHolder.tvTitle4.setText("物品:");  viewHolder.tvValue4.setText(item.getObjName());
				        viewHolder.lyt5.setVisibility(View.GONE);
				        viewHolder.tvTitle6.setText("接单时间:");  viewHolder.tvValue6.setText(item.getTime());
				        viewHolder.tvBtn.setText("完成"); viewHolder.tvBtn.setTag("wancheng_"+String.valueOf(position)); 
				        viewHolder.tvBtn.setOnClickListener(FragmentWodeJiedan.this);
						break;
					case ActivityDingdanList.TYPE_FADAN:
				        viewHolder.tvTitle1.setText("订单编号:");  viewHolder.tvValue1.setText(item.getSerialNum());
				        viewHolder.tvTitle2.setText("发货人:");  viewHolder.tvValue2.setText(item.getSenderName());
				        viewHolder.tvTitle3.setText("收货人:");  viewHolder.tvValue3.setText(item.getRecieverName());
				        viewHolder.tvTitle4.setText("物品:");  viewHolder.tvValue4.setText(item.getObjName());
				        viewHolder.tvTitle5.setText("承接人:");  viewHolder.tvValue5.setText(item.getAccepterMobile());
				        viewHolder.tvTitle6.setText("接单时间:");  viewHolder.tvValue6.setText(item.getTime());
				        viewHolder.tvBtn.setText("取消"); viewHolder.tvBtn.setTag("cancel_"+String.valueOf(position)); 
				        viewHolder.tvBtn.setOnClickListener(FragmentWodeJiedan.this);
				        // tvYiGuoqi is shown only when getIsPassed is "1", and only for
				        // in-progress TYPE_FADAN rows.
				        if(item.getIsPassed().equals("1"))
				        	viewHolder.tvYiGuoqi.setVisibility(View.VISIBLE);
						break;
					}
			        break;
				case TYPE_YIWANCHENG:
					switch(((ActivityDingdanList)getActivity()).windowType){
					case ActivityDingdanList.TYPE_JIEDAN:
				        viewHolder.tvTitle1.setText("订单编号:");  viewHolder.tvValue1.setText(item.getSerialNum());
				        viewHolder.tvTitle2.setText("发货人:");  viewHolder.tvValue2.setText(item.getSenderName());
				        viewHolder.tvTitle3.setText("收货人:");  viewHolder.tvValue3.setText(item.getRecieverName());
				        viewHolder.tvTitle4.setText("物品:");  viewHolder.tvValue4.setText(item.getObjName());
				        viewHolder.lyt5.setVisibility(View.GONE);
				        viewHolder.tvTitle6.setText("完成时间:");  viewHolder.tvValue6.setText(item.getTime());
				        viewHolder.tvBtn.setText("删除"); viewHolder.tvBtn.setTag("delete_"+String.valueOf(position)); 
				        viewHolder.tvBtn.setOnClickListener(FragmentWodeJiedan.this);
						break;
					case ActivityDingdanList.TYPE_FADAN:
				        viewHolder.tvTitle1.setText("订单编号:");  viewHolder.tvValue1.setText(item.getSerialNum());
				        viewHolder.tvTitle2.setText("发货人:");  viewHolder.tvValue2.setText(item.getSenderName());
				        viewHolder.tvTitle3.setText("收货人:");  viewHolder.tvValue3.setText(item.getRecieverName());
				        viewHolder.tvTitle4.setText("物品:");  viewHolder.tvValue4.setText(item.getObjName());
				        viewHolder.tvTitle5.setText("承接人:");  viewHolder.tvValue5.setText(item.getAccepterMobile());
				        viewHolder.tvTitle6.setText("完成时间:");  viewHolder.tvValue6.setText(item.getTime());
				        viewHolder.tvBtn.setText("删除"); viewHolder.tvBtn.setTag("delete_"+String.valueOf(position)); 
				        viewHolder.tvBtn.setOnClickListener(FragmentWodeJiedan.this);
						break;
					}
			        break;
				case TYPE_YIQUXIAO:
					switch(((ActivityDingdanList)getActivity()).windowType){
					case ActivityDingdanList.TYPE_JIEDAN:
				        viewHolder.tvTitle1.setText("订单编号:");  viewHolder.tvValue1.setText(item.getSerialNum());
				        viewHolder.tvTitle2.setText("发货人:");  viewHolder.tvValue2.setText(item.getSenderName());
				        viewHolder.tvTitle3.setText("收货人:");  viewHolder.tvValue3.setText(item.getRecieverName());
				        viewHolder.tvTitle4.setText("物品:");  viewHolder.tvValue4.setText(item.getObjName());
				        viewHolder.lyt5.setVisibility(View.GONE);
				        viewHolder.tvTitle6.setText("取消时间:");  viewHolder.tvValue6.setText(item.getTime());
				        viewHolder.tvBtn.setText("删除"); viewHolder.tvBtn.setTag("delete_"+String.valueOf(position)); 
				        viewHolder.tvBtn.setOnClickListener(FragmentWodeJiedan.this);
						break;
					case ActivityDingdanList.TYPE_FADAN:
				        viewHolder.tvTitle1.setText("订单编号:");  viewHolder.tvValue1.setText(item.getSerialNum());
				        viewHolder.tvTitle2.setText("发货人:");  viewHolder.tvValue2.setText(item.getSenderName());
				        viewHolder.tvTitle3.setText("收货人:");  viewHolder.tvValue3.setText(item.getRecieverName());
				        viewHolder.tvTitle4.setText("物品:");  viewHolder.tvValue4.setText(item.getObjName());
				        viewHolder.tvTitle5.setText("承接人:");  viewHolder.tvValue5.setText(item.getAccepterMobile());
				        viewHolder.tvTitle6.setText("取消时间:");  viewHolder.tvValue6.setText(item.getTime());
				        viewHolder.tvBtn.setText("删除"); viewHolder.tvBtn.setTag("delete_"+String.valueOf(position)); 
				        viewHolder.tvBtn.setOnClickListener(FragmentWodeJiedan.this);
						break;
					}
			        break;
				}				
			}

			return v;
		}
	}

	/**
	 * Row index parsed from the last tapped button tag, -1 until one is tapped. dlgBox is replaced
	 * by each new dialog, and dlgType records whether the alert was opened for "CANCEL" or
	 * "DELETE".
	 */
	int selIndex = -1;
	String dlgType = "";
	MyBaseDialog dlgBox = null;
	/**
	 * Handles both the row buttons, which open a dialog, and the dialog buttons, which act on
	 * selIndex. The id switch runs first and the tag checks after, so a view goes through both
	 * only if it has a matching id and a tag.
	 */
	@Override
	public void onClick(View v) {
		//Dialog的按钮点击事件
		switch(v.getId()){
		// Posts the cancel or delete for the row picked when the alert opened; a dlgType other
		// than those two posts nothing.
		case R.id.dlg_tvOK:
			dlgBox.dismiss();
			
			MyHttpConnection con = new MyHttpConnection();
			RequestParams params = new RequestParams();
	        params.put("UserId", myglobal.user.getUserIdx());
	        params.put("Oauth_Token", myglobal.user.getUserToken());
	        params.put("ProductId", arrayMProduct.get(selIndex).getProductId());
	        if(dlgType.equals("CANCEL"))
	        	con.post(mContext, MyHttpConnection.CancelProduct, params, myhandler);
	        else if(dlgType.equals("DELETE"))
	        	con.post(mContext, MyHttpConnection.DeleteProduct, params, myhandler);
			break;
		case R.id.dlg_tvCancel:
			dlgBox.dismiss();
			break;
		case R.id.ivConfirm_ok:
			// The code is the six boxes joined after trimming, and a blank box shortens it. For
			// example, "1","2","","4","5","6" gives "12456", which has five characters and is
			// rejected after the dialog has already closed.
			String pwd1 = ((EditText)dlgBox.findViewById(R.id.dlg_etPwd1)).getText().toString().trim();
			String pwd2 = ((EditText)dlgBox.findViewById(R.id.dlg_etPwd2)).getText().toString().trim();
			String pwd3 = ((EditText)dlgBox.findViewById(R.id.dlg_etPwd3)).getText().toString().trim();
			String pwd4 = ((EditText)dlgBox.findViewById(R.id.dlg_etPwd4)).getText().toString().trim();
			String pwd5 = ((EditText)dlgBox.findViewById(R.id.dlg_etPwd5)).getText().toString().trim();
			String pwd6 = ((EditText)dlgBox.findViewById(R.id.dlg_etPwd6)).getText().toString().trim();
			String certifyCode = pwd1+pwd2+pwd3+pwd4+pwd5+pwd6;

			dlgBox.dismiss();
			if(certifyCode.length()!=6){
				Toast.makeText(mContext, "请正确输入确认码 ", Toast.LENGTH_SHORT).show();
				return;
			}
			
			MyHttpConnection con2 = new MyHttpConnection();
			RequestParams params2 = new RequestParams();
	        params2.put("UserId", myglobal.user.getUserIdx());
	        params2.put("Oauth_Token", myglobal.user.getUserToken());
	        params2.put("ProductId", arrayMProduct.get(selIndex).getProductId());
	        params2.put("CertifyCode", certifyCode);
			// The reply comes back with the ProductComplete id and is handled alongside cancel and
			// delete in myhandler.
			con2.post(mContext, MyHttpConnection.ProductComplete, params2, myhandler);
			break;
		}
		
		if(v.getTag()!=null){
			String tag = v.getTag().toString();
			if(tag.startsWith("wancheng_")){
				// "wancheng_" is nine characters, so "wancheng_4" gives selIndex 4. This path
				// opens the six-box code dialog, whose confirm button comes back here as
				// ivConfirm_ok.
				selIndex = Integer.parseInt(tag.substring(9));
				dlgBox = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgPwdConfirm", FragmentWodeJiedan.this);
				// After showing the dialog, a watcher on each of the first five boxes moves focus
				// to the next box once it holds one character, so the code can be typed straight
				// through. The sixth box has no watcher.
				dlgBox.show();
				((EditText)dlgBox.findViewById(R.id.dlg_etPwd1)).addTextChangedListener(new TextWatcher(){
					@Override
					public void afterTextChanged(Editable s) {	}
					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {	}
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						if(((EditText)dlgBox.findViewById(R.id.dlg_etPwd1)).getText().length()==1)
							((EditText)dlgBox.findViewById(R.id.dlg_etPwd2)).requestFocus();
					}
				});
				((EditText)dlgBox.findViewById(R.id.dlg_etPwd2)).addTextChangedListener(new TextWatcher(){
					@Override
					public void afterTextChanged(Editable s) {	}
					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {	}
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						if(((EditText)dlgBox.findViewById(R.id.dlg_etPwd2)).getText().length()==1)
							((EditText)dlgBox.findViewById(R.id.dlg_etPwd3)).requestFocus();
					}
				});
				((EditText)dlgBox.findViewById(R.id.dlg_etPwd3)).addTextChangedListener(new TextWatcher(){
					@Override
					public void afterTextChanged(Editable s) {	}
					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {	}
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						if(((EditText)dlgBox.findViewById(R.id.dlg_etPwd3)).getText().length()==1)
							((EditText)dlgBox.findViewById(R.id.dlg_etPwd4)).requestFocus();
					}
				});
				((EditText)dlgBox.findViewById(R.id.dlg_etPwd4)).addTextChangedListener(new TextWatcher(){
					@Override
					public void afterTextChanged(Editable s) {	}
					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {	}
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						if(((EditText)dlgBox.findViewById(R.id.dlg_etPwd4)).getText().length()==1)
							((EditText)dlgBox.findViewById(R.id.dlg_etPwd5)).requestFocus();
					}
				});
				((EditText)dlgBox.findViewById(R.id.dlg_etPwd5)).addTextChangedListener(new TextWatcher(){
					@Override
					public void afterTextChanged(Editable s) {	}
					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {	}
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						if(((EditText)dlgBox.findViewById(R.id.dlg_etPwd5)).getText().length()==1)
							((EditText)dlgBox.findViewById(R.id.dlg_etPwd6)).requestFocus();
					}
				});
			}
			if(tag.startsWith("cancel_")){
				// "cancel_" and "delete_" are both seven characters, so "delete_12" gives selIndex
				// 12. The alert's OK button comes back here as dlg_tvOK and sends the request
				// matching dlgType.
				selIndex = Integer.parseInt(tag.substring(7));
				dlgType = "CANCEL";
				dlgBox = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgAlert", "您要确定取消该订单吗？", "确定", "取消", FragmentWodeJiedan.this, FragmentWodeJiedan.this);
				dlgBox.show();
			}
			if(tag.startsWith("delete_")){
				selIndex = Integer.parseInt(tag.substring(7));
				dlgType = "DELETE";
				dlgBox = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgAlert", "您要确定删除该订单吗？", "确定", "取消", FragmentWodeJiedan.this, FragmentWodeJiedan.this);
				dlgBox.show();
			}
		}
	}
	
	public class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a broadcast from a tab of another type reloads this one, starting from page 0.
			// FragmentNo defaults to 0 when absent, which equals TYPE_JINXINGZHONG, so such an
			// intent skips in-progress tabs.
			if(intent!=null && intent.getAction()!=null && intent.getAction().equals("com.mivalio.dingdan.refresh.data")){
				int fragNo = intent.getIntExtra("FragmentNo", 0);
				if(fragNo != fragType){
					page_no = 0;
					refreshData();
				}
			}
		}
	}	
}
