/*
 * Shows a paged list of orders from the server and lets the user open an order's detail screen or
 * accept the order. initView sets up a pull-up list, binds ItemAdapter to arrayMProduct and calls
 * refreshData, which posts a GetProductList request for page_no. The shared handler receives each
 * reply by its type, reads the result from myglobal (status_API, arrayJiedan, msg) and updates the
 * list. Accepting runs in three steps: a row's accept button opens a confirm dialog and records
 * selIndex, the dialog's OK posts AcceptProduct, and a successful reply removes that row.
 */
package com.mivalio.xuechuang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.star.dlg.MyBaseDialog;
import com.star.dlg.TransQuestionDialog;
import com.selrivo.MyHttpConnection;

import java.util.ArrayList;

import org.selrivo.items.ItemJiedan;

public class ActivityJiedanList extends MyBaseActivity implements OnClickListener {
	PullToRefreshListView lvBase;
	ListView lvActual;
	/**
	 * Zero-based page asked for next. It is raised before each pull-up request and stepped back
	 * when that page fails; a reply for page 0 replaces the list rather than appending to it.
	 */
	int page_no = 0;

	ItemAdapter adapter=null;
	/**
	 * The adapter holds this same list object, so rows change by editing this list and then
	 * calling notifyDataSetChanged.
	 */
	ArrayList<ItemJiedan> arrayMProduct=new ArrayList<ItemJiedan>();
	private MyBaseDialog dlgBox=null;
	/**
	 * Row index parsed from the tapped accept button's tag. It stays -1 until the first accept
	 * tap.
	 */
	int selIndex=-1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pulltorefresh);
		// The header and back button are set up before initView, because initView sends the first
		// request.
		initMyHeader();
		initEventhandler();
		initView();
	}
	
	private void initMyHeader(){
		TextView tvTitle=(TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("货单信息");

		View btnOption=findViewById(R.id.btnOption);
		btnOption.setVisibility(View.INVISIBLE);


	}
	
	private void initEventhandler(){
		findViewById(R.id.btnBack).setOnClickListener(this);
	}
	
	
	private void initView() {
		lvBase=(PullToRefreshListView)findViewById(R.id.lvMy_Base);
		// Only pulling up from the end of the list loads more, so the pull-down callback below
		// does nothing.
		lvBase.setMode(Mode.PULL_UP_TO_REFRESH);
		lvActual=lvBase.getRefreshableView();
		lvBase.setScrollingWhileRefreshingEnabled(true);
		lvBase.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				
				// the list header occupies position 0
				int curIdx=pos-1;
				// A tap on position 0 gives -1 and is ignored; position 3, for example, opens
				// arrayMProduct item 2.
				if(curIdx >=0){
					// An IsHelpMe value of "1" opens the BangWoSong detail screen and any other
					// value opens BangWoMai. Both screens receive the product id under "ID".
					if(arrayMProduct.get(curIdx).getIsHelpMe().equals("1")){
					    Intent intent = new Intent(ActivityJiedanList.this,ActivityBangWoSongDetail.class);
					    intent.putExtra("ID", arrayMProduct.get(curIdx).getProductId());
					    startActivity(intent);
					}else{
					    Intent intent = new Intent(ActivityJiedanList.this,ActivityBangWoMaiDetail.class);
					    intent.putExtra("ID", arrayMProduct.get(curIdx).getProductId());
					    startActivity(intent);
					}
				}
			}
			
		});
		
		lvBase.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The spinner is closed 500 ms later whether or not a reply has come. The page is
				// then raised, so page_no 0 becomes 1 and the second page is requested.
				postRefreshComplete(lvBase);
				page_no+=1;
				refreshData();
				
			}
			
		});
		
		adapter=new ItemAdapter(mContext, arrayMProduct);
		lvBase.setAdapter(adapter);
		refreshData();
	}
	
	/**
	 * Sends the user, the token, the current location and page_no, then shows the wait dialog,
	 * which the handler dismisses on any reply.
	 */
	private void refreshData(){
		MyHttpConnection con=new MyHttpConnection();
		RequestParams params=new RequestParams();
		
		params.put("UserId", myglobal.user.getUserIdx());
		params.put("Oauth_Token", myglobal.user.getUserToken());
		params.put("CurLatitude", Double.toString(myglobal.locData.latitude));
		params.put("CurLongitude",Double.toString(myglobal.locData.longitude));
		params.put("PageNum",Integer.toString(page_no));
		// Request type GetProductList is matched by its case in handler, as is AcceptProduct below.
		con.post(mContext, MyHttpConnection.GetProductList, params, handler);
		waitDlg.show(TransQuestionDialog.WAITING_DEF);
	}
	
	private void showDialog(String content){
		// Assigned to dlgBox so the ivConfirm_ok click can dismiss it.
		dlgBox=new MyBaseDialog(this, R.style.Theme_Transparent, "dlgConfirm", content, this);
		dlgBox.show();
	}
	

	@Override
	public void onClick(View v) {
		// Back and the dialog buttons are handled by id here; the row accept buttons are
		// recognised by their tag further down.
		switch(v.getId()){
		case R.id.btnBack:
			finish();
			break;
		case R.id.ivConfirm_ok:
			dlgBox.dismiss();
			break;
		case R.id.dlg_tvCancel:
			dlgBox.dismiss();
			break;
		case R.id.dlg_tvOK:
			dlgBox.dismiss();
			MyHttpConnection con=new MyHttpConnection();
			RequestParams params=new RequestParams();
			
			params.put("UserId", myglobal.user.getUserIdx());
			params.put("Oauth_Token", myglobal.user.getUserToken());
			params.put("ProductId",arrayMProduct.get(selIndex).getProductId());
			// The accepted product is taken from the row chosen when the confirm dialog opened. The
			// wait dialog keeps the other rows from being tapped until the reply has removed this one.
			con.post(mContext, MyHttpConnection.AcceptProduct, params, handler);
			waitDlg.show(TransQuestionDialog.WAITING_DEF);
			break;
		default:
			break;
		}
		// Runs after the switch for every click. Only accept buttons carry an "accept_<position>"
		// tag, and substring(7) removes the prefix, so "accept_4" gives 4.
		if(v.getTag()!= null){
			String tag=v.getTag().toString();
			if(tag.startsWith("accept_")){
				// Only users of kind "1" whose KuaidiIsOk is not "0" get the confirm dialog; any
				// other user gets a toast.
				if(myglobal.user.getUserKind().equals("1") && (myglobal.user.getUserKind().equals("1") && !myglobal.user.getKuaidiIsOk().equals("0"))){
					selIndex= Integer.parseInt(tag.substring(7));
					dlgBox=new MyBaseDialog(this, R.style.Theme_Transparent, "dlgAlert", "您要确定接受该订单吗？", "确定", "取消",this, this);
					dlgBox.show();
				}else{
					Toast.makeText(this, "您现在还不是飞毛腿，请先注册。", Toast.LENGTH_LONG).show();
				}
			}
		}

	}
	
	@SuppressLint("HandlerLeak") public Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Reads the request type and result state from the message's data bundle. Every reply,
			// whether it succeeded or failed, closes the wait dialog.
			int postType=msg.getData().getInt("type") ;
			int resCode=msg.getData().getInt("state");

			
			if(waitDlg!=null)
				waitDlg.dismiss();


			switch(postType){
			case MyHttpConnection.GetProductList:// 货单获取
				lvBase.onRefreshComplete();

				// A server error undoes the page increment without going below 0, so the next
				// pull-up asks for the same page again.
				if(resCode==MyHttpConnection.NET_RESULT_ERROR_SERVER){
					if (page_no > 0) page_no--;
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
				}else if(resCode ==MyHttpConnection.NET_RESULT_OK){
					// The status is cleared once it is read, so a later reply cannot pick up an
					// old value. "0" means success.
					String retVal=myglobal.status_API;
					myglobal.status_API="";
					if (retVal.equals("0")) {
						// A reply for page 0 replaces the rows and later pages are appended. The
						// shared arrayJiedan is cleared after it is copied.
						if (page_no == 0)
							arrayMProduct.clear();
						arrayMProduct.addAll(myglobal.arrayJiedan);
						myglobal.arrayJiedan.clear();
					}
					else {
						// A page that failed to load is asked for again by the next pull-up.
						if (page_no > 0) page_no--;
						Toast.makeText(ActivityJiedanList.this, myglobal.msg, Toast.LENGTH_SHORT).show();
					}
					if (adapter!=null)
						adapter.notifyDataSetChanged();
				}
				break;
			case MyHttpConnection.AcceptProduct:// 接单
				if(resCode==MyHttpConnection.NET_RESULT_ERROR_SERVER){
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
				}else if(resCode ==MyHttpConnection.NET_RESULT_OK){
					String retVal=myglobal.status_API;
					myglobal.status_API="";
					// On success the row at selIndex is removed and a one-button result dialog is
					// shown.
					if (retVal.equals("0")) {
						showDialog("接单成功！请尽快联系发单人！");
						arrayMProduct.remove(selIndex);
						adapter.notifyDataSetChanged();
					}
					else {
						Toast.makeText(ActivityJiedanList.this, myglobal.msg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * 停止上拉刷新
	 * @param lvList
	 */
	public void postRefreshComplete(final PullToRefreshListView lvList) {
		// A new Handler bound to the calling thread runs onRefreshComplete after 500 ms.
		Handler handler = new Handler();
		int millis = 500;
		handler.postDelayed(new Runnable() {
			public void run() {
				lvList.onRefreshComplete();
			}
		}, millis);
	}

	/**
	 * Caches one row's six label/value pairs, its distance and price fields and its accept button,
	 * so a recycled row skips the findViewById lookups.
	 */
	public class EvaluateHolder {
		TextView tvDist=null;
		TextView tvMoney=null;
		
		TextView tv1=null;
		TextView tvValue1=null;

		TextView tv2=null;
		TextView tvValue2=null;

		TextView tv3=null;
		TextView tvValue3=null;

		TextView tv4=null;
		TextView tvValue4=null;

		TextView tv5=null;
		TextView tvValue5=null;

		TextView tv6=null;
		TextView tvValue6=null;

		TextView tvOK=null;


	}

	public class ItemAdapter extends BaseAdapter {
		private ArrayList<ItemJiedan> items;


		public ItemAdapter(Context context,  ArrayList<ItemJiedan> objects) {
			items = objects;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ItemJiedan getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The id is simply the position.
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			final EvaluateHolder viewHolder;
			// A row is inflated only when no recycled view is supplied, and its holder is stored
			// as the view's tag so it can be fetched again later.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item_jiedan, null);
				viewHolder = new EvaluateHolder();
				viewHolder.tvDist=(TextView)v.findViewById(R.id.tvDist);
				viewHolder.tvMoney=(TextView)v.findViewById(R.id.tvMoney);
				viewHolder.tv1=(TextView)v.findViewById(R.id.tv1);
				viewHolder.tvValue1=(TextView)v.findViewById(R.id.tvValue1);

				viewHolder.tv2 = (TextView) v.findViewById(R.id.tv2);
				viewHolder.tvValue2 = (TextView) v.findViewById(R.id.tvValue2);

				viewHolder.tv3 = (TextView) v.findViewById(R.id.tv3);
				viewHolder.tvValue3 = (TextView) v.findViewById(R.id.tvValue3);

				viewHolder.tv4 = (TextView) v.findViewById(R.id.tv4);
				viewHolder.tvValue4 = (TextView) v.findViewById(R.id.tvValue4);

				viewHolder.tv5 = (TextView) v.findViewById(R.id.tv5);
				viewHolder.tvValue5 = (TextView) v.findViewById(R.id.tvValue5);

				viewHolder.tv6 = (TextView) v.findViewById(R.id.tv6);
				viewHolder.tvValue6 = (TextView) v.findViewById(R.id.tvValue6);

				viewHolder.tvOK = (TextView) v.findViewById(R.id.tvOK);

				v.setTag(viewHolder);
			} else {
				viewHolder = (EvaluateHolder) v.getTag();
			}
			ItemJiedan item = items.get(position);
			if (item != null) {
				viewHolder.tvDist.setText(item.getDistance());
				viewHolder.tvMoney.setText(item.getTransePrice());

				// The same six label/value slots are relabelled for each order type: sender and
				// receiver areas, path distance in km, pickup time, sender mobile and remark, or
				// else item name, count, address, time, mobile and requirements.
				if(item.getIsHelpMe().equals("1")){
					viewHolder.tv1.setText("发货地点:");
					viewHolder.tvValue1.setText(item.getSenderArea());
					viewHolder.tv2.setText("收货地点:");
					viewHolder.tvValue2.setText(item.getRecieverArea());
					viewHolder.tv3.setText("配送距离:");
					viewHolder.tvValue3.setText(item.getPathDistance() + "Km");
					viewHolder.tv4.setText("取货时间:");
					viewHolder.tvValue4.setText(item.getDispatchTime());
					viewHolder.tv5.setText("发货人手机号:");
					viewHolder.tvValue5.setText(item.getSenderMobile());
					viewHolder.tv6.setText("        说明:");
					viewHolder.tvValue6.setText(item.getRemark());
				}else{
					viewHolder.tv1.setText("物品名称:");
					viewHolder.tvValue1.setText(item.getObjName());
					viewHolder.tv2.setText("物品数量:");
					viewHolder.tvValue2.setText(item.getObjCount());
					viewHolder.tv3.setText("收货地址:");
					viewHolder.tvValue3.setText(item.getRecieverArea());
					viewHolder.tv4.setText("收货时间:");
					viewHolder.tvValue4.setText(item.getDispatchTime());
					viewHolder.tv5.setText("发单人手机号:");
					viewHolder.tvValue5.setText(item.getSenderMobile());
					viewHolder.tv6.setText("购买要求:");
					viewHolder.tvValue6.setText(item.getRemark());
				}

				// The tag is reset on every bind because a recycled view may show a different
				// position; a stale tag would accept the wrong row.
				viewHolder.tvOK.setTag("accept_"+String.valueOf(position));
				viewHolder.tvOK.setOnClickListener(ActivityJiedanList.this);

			}
			return v;
		}

	}
}
