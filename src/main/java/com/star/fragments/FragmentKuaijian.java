/*
 * Shows one tab of parcel records in a pull-to-refresh list and lets the user pick up or delete a
 * parcel. Each refresh posts a GetExpressList request whose request code comes from the tab
 * (fragType) and the host activity's userType. myhandler takes the reply, moves the matching
 * shared list from MyGlobal into arrayMProduct, clears the shared list and broadcasts the new row
 * count. Row buttons carry tags holding their list position; onClick reads a tag into selPos,
 * opens a confirm dialog and, on OK, acts according to dlgType. A paid pickup first fetches the
 * balance with GetPriceInfo, and jibulProcess then works out the storage fee and shows either a
 * pickup dialog or a recharge dialog.
 */
package com.star.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivalio.xuechuang.ActivityChongJon;
import com.mivalio.xuechuang.R;
import com.mivalio.xuechuang.TabKuaiDiGe;
import com.loopj.android.http.RequestParams;
import com.star.dlg.MyBaseDialog;
import com.star.dlg.TransQuestionDialog;
import com.selrivo.MyGlobal;
import com.selrivo.MyHttpConnection;

import java.util.ArrayList;

import org.selrivo.items.ItemKuaijian;

public class FragmentKuaijian extends MyBaseFragment implements View.OnClickListener
{
	public static final String ARG_POSITION = "position";

	/**
	 * fragType picks the request codes, shared list and row controls for this tab; newInstance
	 * sets it from position 0 or 1.
	 */
	int position, fragType = TYPE_TAB1;
	static final int TYPE_TAB1 = 1, TYPE_TAB2 = 2;
	PullToRefreshListView lvBase;
	ListView lvActual;
	MyGlobal _myglobal = null;
	ItemAdapter adapter = null;
	/**
	 * The same list object is handed to ItemAdapter, so the handler's edits appear once
	 * notifyDataSetChanged runs.
	 */
	ArrayList<ItemKuaijian> arrayMProduct = new ArrayList<ItemKuaijian>();
	/**
	 * Indexed by the numeric company_id in getView: index 0 is empty, and id 100 is handled before
	 * this array is read.
	 */
	String[] arrayCompany = { "", "顺丰", "邮政EMS", "圆通", "申通", "韵达", "中通", "天天", "汇通", "联邦" };
	/**
	 * Balance as text, replaced only when a GetPriceInfo reply has status "0"; an empty value is
	 * read as 0 in jibulProcess.
	 */
	String myCrntMoney = "0";
	View view = null;
	/**
	 * Position of the last tapped row; the dialog OK handler and jibulProcess both index
	 * arrayMProduct with it.
	 */
	int selPos = -1;
	String delExpressId = "";
	/**
	 * dlgType holds one of these values and decides what the shared dialog OK button does in
	 * onClick.
	 */
	static int TYPE_USER_QU = 1, TYPE_USER_CHONGJON = 2, TYPE_USER_DEL = 3;
	int dlgType;

	public Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");
			String content = msg.getData().getString("content");
			String retVal;

			// Every reply, whatever its type, first dismisses the wait dialog and clears the
			// thread flag. In each case below, ERROR_SERVER shows a network toast and
			// ERROR_CONTENT is ignored without a message.
			if (waitDlg != null) waitDlg.dismiss();
			setThread_flag(false);
			switch (type) {
				case MyHttpConnection.GetPriceInfo:
					if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER) Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
					else if (state == MyHttpConnection.NET_RESULT_ERROR_CONTENT);
					else if (state == MyHttpConnection.NET_RESULT_OK) {
						// The status field is reset to "" right after reading, so a later reply
						// cannot pick up this stale value.
						retVal = myglobal.status_API;
						myglobal.status_API = "";
						if (retVal.equals("0")) myCrntMoney = myglobal.Amount;

						// jibulProcess runs even when the status is not "0"; it then uses the
						// balance kept from before, which starts as "0".
						jibulProcess();
					}
					break;

				case MyHttpConnection.GetExpressList1:
				case MyHttpConnection.GetExpressList2:
				case MyHttpConnection.GetExpressList3:
				case MyHttpConnection.GetExpressList4:
					// The pull animation is stopped for every list reply, including failed ones.
					lvBase.onRefreshComplete();
					if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER) Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
					else if (state == MyHttpConnection.NET_RESULT_ERROR_CONTENT);
					// A reply for a fragment no longer attached to its tab is dropped.
					else if (state == MyHttpConnection.NET_RESULT_OK && getActivity() != null) {
						// Each tab and user type pair reads its own status field and shared list:
						// TAB1 uses status_API00 with arrayKuaijian1 or status_API10 with
						// arrayKuaijian3, and TAB2 uses status_API01 with arrayKuaijian2 or
						// status_API11 with arrayKuaijian4. Only status "1" replaces the rows; any
						// other status keeps the old rows.
						switch (fragType) {
							case TYPE_TAB1:
								switch (((TabKuaiDiGe) getActivity()).userType) {
									case TabKuaiDiGe.TYPE_USER:
										retVal = myglobal.status_API00;
										myglobal.status_API00 = "";
										if (retVal.equals("1")) {
											arrayMProduct.clear();
											arrayMProduct.addAll(_myglobal.arrayKuaijian1);
											// The shared list is emptied after copying, so the
											// next reply does not add to old entries.
											_myglobal.arrayKuaijian1.clear();
										}
										break;
									case TabKuaiDiGe.TYPE_KUWIDI:
										retVal = myglobal.status_API10;
										myglobal.status_API10 = "";
										if (retVal.equals("1")) {
											arrayMProduct.clear();
											arrayMProduct.addAll(_myglobal.arrayKuaijian3);
											_myglobal.arrayKuaijian3.clear();
										}
										break;
								}

								// The count is broadcast even when the status was not "1", and in
								// that case it reports the unchanged row count.
								Intent intent1 = new Intent(MyHttpConnection.CHANGE_COUNT1);
								intent1.putExtra("count", String.valueOf(arrayMProduct.size()));
								mContext.sendBroadcast(intent1);
								break;

							case TYPE_TAB2:
								switch (((TabKuaiDiGe) getActivity()).userType) {
									case TabKuaiDiGe.TYPE_USER:
										retVal = myglobal.status_API01;
										myglobal.status_API01 = "";
										if (retVal.equals("1")) {
											arrayMProduct.clear();
											arrayMProduct.addAll(_myglobal.arrayKuaijian2);
											_myglobal.arrayKuaijian2.clear();
										}
										break;
									case TabKuaiDiGe.TYPE_KUWIDI:
										retVal = myglobal.status_API11;
										myglobal.status_API11 = "";
										if (retVal.equals("1")) {
											arrayMProduct.clear();
											arrayMProduct.addAll(_myglobal.arrayKuaijian4);
											_myglobal.arrayKuaijian4.clear();
										}
										break;
								}

								Intent intent2 = new Intent(MyHttpConnection.CHANGE_COUNT2);
								intent2.putExtra("count", String.valueOf(arrayMProduct.size()));
								mContext.sendBroadcast(intent2);
								break;
						}

						// adapter is null only before initView has run.
						if (adapter != null) adapter.notifyDataSetChanged();
					}
					break;

				case MyHttpConnection.DelExpress:

					if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER) Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
					else if (state == MyHttpConnection.NET_RESULT_ERROR_CONTENT);
					else if (state == MyHttpConnection.NET_RESULT_OK) {
						retVal = myglobal.status_API;
						myglobal.status_API = "";

						if (retVal.equals("1")) {
							Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
							// The row is found by the express_id sent with DelExpress, since a list
							// reload between the request and this reply moves the rows.
							for (int i = arrayMProduct.size() - 1; i >= 0; i--)
								if (arrayMProduct.get(i).getExpress_id().equals(delExpressId)) arrayMProduct.remove(i);
							// The loop above walks backwards so that remove(i) cannot skip the row
							// that slides into index i, and every row carrying delExpressId is
							// removed.
							if (adapter != null) adapter.notifyDataSetChanged();

							// CHANGE_COUNT2 is used because delete tags are set only on TAB2 rows.
							Intent intent2 = new Intent(MyHttpConnection.CHANGE_COUNT2);
							intent2.putExtra("count", String.valueOf(arrayMProduct.size()));
							mContext.sendBroadcast(intent2);
						} else
						Toast.makeText(mContext, myglobal.msg, Toast.LENGTH_SHORT).show();
					}
					break;

				case MyHttpConnection.ExpressPick:
					if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER) Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
					else if (state == MyHttpConnection.NET_RESULT_ERROR_CONTENT);
					else if (state == MyHttpConnection.NET_RESULT_OK) {
						retVal = myglobal.status_API;
						myglobal.status_API = "";
						// The server message is shown for every OK reply, whether or not the
						// status is "1".
						Toast.makeText(mContext, myglobal.msg, Toast.LENGTH_SHORT).show();

						if (retVal.equals("1"));

						else
						{
						}
					}
					break;
			}
		}
	};
	MyBaseDialog dlgBox = null;

	public FragmentKuaijian() {
	}

	public static FragmentKuaijian newInstance(int position) {
		FragmentKuaijian f = new FragmentKuaijian();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		// fragType is kept in the arguments too, so onCreate restores it when the system recreates
		// the fragment through the empty constructor. Positions other than 0 and 1 stay TYPE_TAB1.
		switch (position) {
			case 0:
				f.fragType = TYPE_TAB1;
				break;

			case 1:
				f.fragType = TYPE_TAB2;
				break;
		}
		b.putInt("fragType", f.fragType);
		return f;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt(ARG_POSITION);
		// Falls back to TYPE_TAB1 when the arguments lack the fragType key.
		fragType = getArguments().getInt("fragType", TYPE_TAB1);
		_myglobal = MyGlobal.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The inflated layout is wrapped in a full-size FrameLayout; the inner view is kept in the
		// field because refreshData looks up its footer.
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout fl = new FrameLayout(mContext);
		fl.setLayoutParams(p);

		view = inflater.inflate(R.layout.fragment_pulltorefresh, container, false);
		initView(view);
		fl.addView(view);
		return fl;
	}

	public void initView(View view) {
		lvBase = (PullToRefreshListView) view.findViewById(R.id.lvBase);
		// The mode allows pull-down only, so the pull-up callback below is never used and stays
		// empty.
		lvBase.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		lvActual = lvBase.getRefreshableView();

		lvBase.setScrollingWhileRefreshingEnabled(true);

		lvBase.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The request goes out and the pull animation is ended 500 ms later, whether or
				// not the reply has arrived by then.
				refreshData();
				postRefreshComplete(lvBase);
			}
		});

		// The adapter is attached before the first refreshData call, so the reply's
		// notifyDataSetChanged has a list to update.
		adapter = new ItemAdapter(mContext, arrayMProduct);
		lvBase.setAdapter(adapter);

		refreshData();
	}

	public void refreshData() {
		// The footer is shown only to TYPE_KUWIDI users on TAB1 and is hidden in every other case.
		if (((TabKuaiDiGe) getActivity()).userType == TabKuaiDiGe.TYPE_KUWIDI && fragType == TYPE_TAB1) view.findViewById(R.id.incFooter).setVisibility(View.VISIBLE);
		else view.findViewById(R.id.incFooter).setVisibility(View.GONE);

		MyHttpConnection con = new MyHttpConnection();
		RequestParams params = new RequestParams();

		params.put("serviceType", "GetExpressList");
		params.put("user_id", myglobal.user.getOtherUserId());
		// The request code and word value depend on tab and user type. TAB1 sends "2" as user
		// (GetExpressList1) or "3" as TYPE_KUWIDI (GetExpressList3). TAB2 sends "1"
		// (GetExpressList2) or "2" (GetExpressList4). The handler uses the request code to pick
		// the shared list.
		switch (fragType) {
			case TYPE_TAB1:
				switch (((TabKuaiDiGe) getActivity()).userType) {
					case TabKuaiDiGe.TYPE_USER:
						params.put("word", "2");
						con.post(mContext, MyHttpConnection.GetExpressList1, params, myhandler);
						break;

					case TabKuaiDiGe.TYPE_KUWIDI:
						params.put("word", "3");
						con.post(mContext, MyHttpConnection.GetExpressList3, params, myhandler);
						break;
				}
				// The wait dialog is shown only for TAB1 loads; the handler dismisses it when any
				// reply arrives.
				waitDlg.show(TransQuestionDialog.WAITING_DEF);
				break;

			case TYPE_TAB2:
				switch (((TabKuaiDiGe) getActivity()).userType) {
					case TabKuaiDiGe.TYPE_USER:
						params.put("word", "1");
						con.post(mContext, MyHttpConnection.GetExpressList2, params, myhandler);
						break;

					case TabKuaiDiGe.TYPE_KUWIDI:
						params.put("word", "2");
						con.post(mContext, MyHttpConnection.GetExpressList4, params, myhandler);
						break;
				}
				break;
		}
	}

	/**
	 * A new Handler is created on the calling thread; the runnable ends the pull animation after
	 * 500 ms.
	 */
	public void postRefreshComplete(final PullToRefreshListView lvList) {
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				lvList.onRefreshComplete();
			}
		}, 500);
	}

	@Override
	public void onClick(final View v) {
		// The dialog buttons are routed first; after that, any view with a tag is parsed for a row
		// action.
		switch (v.getId()) {
			case R.id.dlg_tvOK:
				// The pickup request uses selPos, so the tapped row must still be at that index
				// when OK is pressed.
				if (dlgType == TYPE_USER_QU)
				{
					dlgBox.dismiss();

					MyHttpConnection con = new MyHttpConnection();
					RequestParams params = new RequestParams();

					params.put("serviceType", "ExpressPick");
					params.put("user_id", myglobal.user.getOtherUserId());
					params.put("express_id", arrayMProduct.get(selPos).getExpress_id());

					con.post(mContext, MyHttpConnection.ExpressPick, params, myhandler);
				} else if (dlgType == TYPE_USER_CHONGJON)
				{
					dlgBox.dismiss();
					Intent intent = new Intent(mContext, ActivityChongJon.class);
					startActivity(intent);
				} else if (dlgType == TYPE_USER_DEL)
				{
					dlgBox.dismiss();

					MyHttpConnection con = new MyHttpConnection();
					RequestParams params = new RequestParams();

					params.put("serviceType", "DelExpress");
					params.put("user_id", myglobal.user.getOtherUserId());
					// The id is kept in delExpressId so the DelExpress reply can find the row by
					// id instead of by position.
					delExpressId = arrayMProduct.get(selPos).getExpress_id();
					params.put("express_id", delExpressId);
					con.post(mContext, MyHttpConnection.DelExpress, params, myhandler);
				}
				break;

			case R.id.dlg_tvCancel:
				dlgBox.dismiss();
				break;
		}

		// Both prefixes are seven characters long, so substring(7) gives the position; for example
		// "qujian_12" yields 12 and "delete_0" yields 0.
		if (v.getTag() != null) {
			String tag = v.getTag().toString();

			if (tag.startsWith("qujian_")) {
				selPos = Integer.parseInt(tag.substring(7));
				// is_free "1" opens the pickup dialog directly, and "2" first fetches the balance;
				// for any other value the tap does nothing.
				if (arrayMProduct.get(selPos).getIs_free().equals("1")) {
					dlgType = TYPE_USER_QU;
					dlgBox = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgAlert", "打开箱门" + arrayMProduct.get(selPos).getDoor_number() + "，请确保您在箱子前操作此步骤。", "确定", "取消", this, this);
					dlgBox.show();
				} else if (arrayMProduct.get(selPos).getIs_free().equals("2")) getMyCrntMoney();
			} else if (tag.startsWith("delete_")) {
				dlgType = TYPE_USER_DEL;

				selPos = Integer.parseInt(tag.substring(7));
				dlgBox = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgAlert", "您确定要删除快递(" + arrayMProduct.get(selPos).getExpress_number() + ")吗？", "确定", "取消", this, this);
				dlgBox.show();
			}
		}
	}

	/**
	 * Posts the balance request; the GetPriceInfo reply stores the amount in myCrntMoney and then
	 * calls jibulProcess for the row at selPos.
	 */
	private void getMyCrntMoney() {
		MyHttpConnection con = new MyHttpConnection();
		RequestParams params = new RequestParams();

		params.put("UserId", myglobal.user.getUserIdx());
		params.put("Oauth_Token", myglobal.user.getUserToken());

		con.post(mContext, MyHttpConnection.GetPriceInfo, params, myhandler);

		waitDlg.show(TransQuestionDialog.WAITING_DEF);
	}

	/**
	 * Charges 1 per full 24 hours stored, using integer division, and compares the charge with the
	 * balance. For example, saved_time "50" gives 50/24 = 2, so a fee line is added; with a
	 * balance of "1.5", 2 > 1.5 opens the recharge dialog. saved_time "23" gives 0, adds no fee
	 * line and opens the pickup dialog. Empty strings are read as 0.
	 */
	private void jibulProcess() {
		double myMoney, jiesuan;

		myMoney = Double.valueOf(myCrntMoney.equals("") ? "0" : myCrntMoney);
		jiesuan = Double.valueOf(arrayMProduct.get(selPos).getAmount().equals("") ? "0" : arrayMProduct.get(selPos).getAmount());

		int savedTime = Integer.valueOf(arrayMProduct.get(selPos).getSaved_time().equals("") ? "0" : arrayMProduct.get(selPos).getSaved_time());
		// The "* 1" sets the charge per 24-hour block; any remainder under 24 hours is not
		// charged.
		int addMoney = (savedTime / 24) * 1;

		String alertStr = "打开箱门" + arrayMProduct.get(selPos).getDoor_number() + "，请确保您在箱子前操作此步骤。\r\n";
		if (addMoney != 0) alertStr += "您的快件已保存了" + savedTime + "小时，请支付" + addMoney + "元费用 。";

		// The row amount (jiesuan) is parsed but not used here; only the storage charge is weighed
		// against the balance.
		if (addMoney > myMoney) {
			dlgType = TYPE_USER_CHONGJON;
			dlgBox = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgAlert", alertStr, "账号充值", "取消", this, this);
			dlgBox.show();
		} else {
			dlgType = TYPE_USER_QU;
			dlgBox = new MyBaseDialog(mContext, R.style.Theme_Transparent, "dlgAlert", alertStr, "确定", "取消", this, this);
			dlgBox.show();
		}

	}

	/**
	 * Reads straight from arrayMProduct through the shared reference, and uses the list position
	 * as the item id.
	 */
	public class ItemAdapter extends BaseAdapter {
		private ArrayList<ItemKuaijian> items;

		public ItemAdapter(Context context, ArrayList<ItemKuaijian> objects) {
			items = objects;
		}

		public int getCount() {
			return items.size();
		}

		public ItemKuaijian getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row is inflated on every call and convertView is not reused. The layout and which
		 * holder fields are filled depend on the activity's userType.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;

			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder viewHolder = new ViewHolder();

			if (((TabKuaiDiGe) getActivity()).userType == TabKuaiDiGe.TYPE_USER) {
				v = vi.inflate(R.layout.item_kuaijian_user, null);

				viewHolder.lyt1 = (LinearLayout) v.findViewById(R.id.lyt1);
				viewHolder.tvTitle1 = (TextView) v.findViewById(R.id.tvTitle1);
				viewHolder.tvValue1 = (TextView) v.findViewById(R.id.tvValue1);

				viewHolder.lyt2 = (LinearLayout) v.findViewById(R.id.lyt2);
				viewHolder.tvTitle2 = (TextView) v.findViewById(R.id.tvTitle2);
				viewHolder.tvValue2 = (TextView) v.findViewById(R.id.tvValue2);

				viewHolder.lyt3 = (LinearLayout) v.findViewById(R.id.lyt3);
				viewHolder.tvTitle3 = (TextView) v.findViewById(R.id.tvTitle3);
				viewHolder.tvValue3 = (TextView) v.findViewById(R.id.tvValue3);

				viewHolder.lyt4 = (LinearLayout) v.findViewById(R.id.lyt4);
				viewHolder.tvTitle4 = (TextView) v.findViewById(R.id.tvTitle4);
				viewHolder.tvValue4 = (TextView) v.findViewById(R.id.tvValue4);

				viewHolder.lyt5 = (LinearLayout) v.findViewById(R.id.lyt5);
				viewHolder.tvTitle5 = (TextView) v.findViewById(R.id.tvTitle5);
				viewHolder.tvValue5 = (TextView) v.findViewById(R.id.tvValue5);

				viewHolder.lyt6 = (LinearLayout) v.findViewById(R.id.lyt6);
				viewHolder.tvTitle6 = (TextView) v.findViewById(R.id.tvTitle6);
				viewHolder.tvValue6 = (TextView) v.findViewById(R.id.tvValue6);

				viewHolder.lyt7 = (LinearLayout) v.findViewById(R.id.lyt7);
				viewHolder.tvTitle7 = (TextView) v.findViewById(R.id.tvTitle7);
				viewHolder.tvValue7 = (TextView) v.findViewById(R.id.tvValue7);

				viewHolder.lytWeiQu = (RelativeLayout) v.findViewById(R.id.lytWeiQu);
				viewHolder.ivOK = (ImageView) v.findViewById(R.id.ivOK);

				viewHolder.lytYiQu = (LinearLayout) v.findViewById(R.id.lytYiQu);
				viewHolder.tvYMD = (TextView) v.findViewById(R.id.tvYMD);
				viewHolder.tvHM = (TextView) v.findViewById(R.id.tvHM);

				viewHolder.lytDelete = (LinearLayout) v.findViewById(R.id.lytDelete);
			} else if (((TabKuaiDiGe) getActivity()).userType == TabKuaiDiGe.TYPE_KUWIDI) {
				v = vi.inflate(R.layout.item_kuaijian_kuaidi, null);

				viewHolder.lyt1 = (LinearLayout) v.findViewById(R.id.lyt1);
				viewHolder.tvTitle1 = (TextView) v.findViewById(R.id.tvTitle1);
				viewHolder.tvValue1 = (TextView) v.findViewById(R.id.tvValue1);

				viewHolder.lyt2 = (LinearLayout) v.findViewById(R.id.lyt2);
				viewHolder.tvTitle2 = (TextView) v.findViewById(R.id.tvTitle2);
				viewHolder.tvValue2 = (TextView) v.findViewById(R.id.tvValue2);

				viewHolder.lyt3 = (LinearLayout) v.findViewById(R.id.lyt3);
				viewHolder.tvTitle3 = (TextView) v.findViewById(R.id.tvTitle3);
				viewHolder.tvValue3 = (TextView) v.findViewById(R.id.tvValue3);

				viewHolder.lyt4 = (LinearLayout) v.findViewById(R.id.lyt4);
				viewHolder.tvTitle4 = (TextView) v.findViewById(R.id.tvTitle4);
				viewHolder.tvValue4 = (TextView) v.findViewById(R.id.tvValue4);

				viewHolder.lyt7 = (LinearLayout) v.findViewById(R.id.lyt7);
				viewHolder.tvTitle7 = (TextView) v.findViewById(R.id.tvTitle7);
				viewHolder.tvValue7 = (TextView) v.findViewById(R.id.tvValue7);
			}
			// Each tag holds a fresh holder; the row buttons get their own string tags further
			// down, and onClick parses those tags.
			v.setTag(viewHolder);

			final ItemKuaijian item = items.get(position);
			if (item != null) {
				if (((TabKuaiDiGe) getActivity()).userType == TabKuaiDiGe.TYPE_USER) {
					// Id "100" gets its own label. Other ids index arrayCompany, and a non-numeric
					// or out-of-range id falls into the catch with a fallback label.
					if (item.getCompany_id().equals("100"))
						viewHolder.tvValue1.setText("其他");
					else {
						try {
							int companyID = Integer.valueOf(item.getCompany_id());
							viewHolder.tvValue1.setText(arrayCompany[companyID]);
						} catch (Exception e) {
							viewHolder.tvValue1.setText("未确定");
						}
					}

					viewHolder.tvValue2.setText(item.getExpress_number());

					viewHolder.tvValue3.setText(item.getAddress());

					viewHolder.tvValue7.setText(item.getDoor_number());

					viewHolder.tvValue4.setText(item.getPhone());

					viewHolder.tvValue5.setText(item.getPut_time());

					try {
						// An empty amount counts as 0. Either a zero amount or is_free "1" shows
						// the free label; otherwise the amount is shown with a currency unit, and
						// a parse failure leaves the field unset.
						if (Double.valueOf(item.getAmount().equals("") ? "0" : item.getAmount()) == 0 || item.getIs_free().equals("1"))
							viewHolder.tvValue6.setText("免费");
						else viewHolder.tvValue6.setText(item.getAmount() + "元");
					} catch (Exception e) {
					}

					// TAB1 rows show the pickup button, tagged "qujian_" plus the position, which
					// onClick reads back into selPos.
					if (fragType == TYPE_TAB1) {
						viewHolder.lytWeiQu.setVisibility(View.VISIBLE);
						viewHolder.lytYiQu.setVisibility(View.GONE);
						viewHolder.ivOK.setTag("qujian_" + String.valueOf(position));
						viewHolder.ivOK.setOnClickListener(FragmentKuaijian.this);
					} else if (fragType == TYPE_TAB2) {
						// The date text is what comes before the first space and the time text is
						// what comes after. Without a space, indexOf returns -1, substring throws,
						// and both fields stay blank.
						String pickTime = item.getPick_time();
						try {
							int pos_YMD = pickTime.indexOf(" ");
							String YMD = pickTime.substring(0, pos_YMD);
							String HMS = pickTime.substring(pos_YMD + 1);

							viewHolder.tvYMD.setText(YMD);
							viewHolder.tvHM.setText(HMS);
						} catch (Exception e) {
						}

						viewHolder.lytWeiQu.setVisibility(View.GONE);
						viewHolder.lytYiQu.setVisibility(View.VISIBLE);

						// TAB2 rows show the pick time and a delete control tagged "delete_" plus
						// the position.
						viewHolder.lytDelete.setTag("delete_" + String.valueOf(position));
						viewHolder.lytDelete.setOnClickListener(FragmentKuaijian.this);
					}
				} else if (((TabKuaiDiGe) getActivity()).userType == TabKuaiDiGe.TYPE_KUWIDI) {
					// The courier-side layout fills only the first four values; this branch never
					// reads its other holder fields.
					viewHolder.tvValue1.setText(item.getExpress_number());

					viewHolder.tvValue2.setText(item.getPhone());

					viewHolder.tvValue3.setText(item.getDoor_number());

					viewHolder.tvValue4.setText(item.getPut_time());

					if (fragType == TYPE_TAB1) {

					} else if (fragType == TYPE_TAB2) {

					}
				}
			}
			return v;
		}
	}

	/**
	 * Fields not found in the inflated layout stay null; the courier-side layout leaves lyt5, lyt6
	 * and all the pickup, pick-time and delete views unset.
	 */
	public class ViewHolder {
		LinearLayout lyt1 = null;
		TextView tvTitle1 = null;
		TextView tvValue1 = null;
		LinearLayout lyt2 = null;
		TextView tvTitle2 = null;
		TextView tvValue2 = null;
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
		LinearLayout lyt7 = null;
		TextView tvTitle7 = null;
		TextView tvValue7 = null;
		RelativeLayout lytWeiQu = null;
		ImageView ivOK = null;

		LinearLayout lytYiQu = null;
		TextView tvYMD = null;
		TextView tvHM = null;

		LinearLayout lytDelete = null;
	}
}
