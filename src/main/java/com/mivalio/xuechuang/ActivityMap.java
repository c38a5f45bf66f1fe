/*
 * Lets the user pick a point on a map and hands it back to the calling screen with its looked-up
 * address and a typed street address. The start point comes from the intent extras if present,
 * otherwise from the fix cached in myglobal.locData, otherwise from a location client that runs
 * until its first fix. Each time the map stops moving, getData reverse-geocodes the centre on a
 * worker thread and marks it on the UI thread. A province/city/town dialog feeds a POI city search
 * whose first hit pans the map, and that pan goes through the same geocode path. OK returns
 * posAddress, the typed address and both coordinates as strings.
 */
package com.mivalio.xuechuang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.star.dlg.TransQuestionDialog;
import com.selrivo.MyGlobal;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ActivityMap extends MyBaseActivity implements
		View.OnClickListener, OnGetPoiSearchResultListener {
	TransQuestionDialog dlg;

	public MyLocationListenner myListener = new MyLocationListenner();
	private BaiduMap mBaiduMap;
	LocationClient mLocClient;
	/**
	 * Only the first location callback moves the camera and geocodes; the listener sets this to
	 * false at that point.
	 */
	boolean isFirstLoc = true;
	private MapView mMapView = null;
	private PoiSearch mPoiSearch = null;
	/**
	 * Coordinates are kept as strings, with "" meaning unknown; OK refuses to return while
	 * latitude, longitude or posAddress is still "".
	 */
	String latitude = "", longitude = "", posAddress = "", strAddress = "";
	/**
	 * Holds the LatLng object of the newest getData request; the UI callback compares by
	 * reference, so a reply from an older request is ignored.
	 */
	private LatLng lastPos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// Missing extras become "", so the later equals("") checks never meet null.
		if (getIntent() != null) {
			latitude = (getIntent().getStringExtra("latitude") == null) ? ""
					: getIntent().getStringExtra("latitude");
			longitude = (getIntent().getStringExtra("longitude") == null) ? ""
					: getIntent().getStringExtra("longitude");
			strAddress = (getIntent().getStringExtra("strAddress") == null) ? ""
					: getIntent().getStringExtra("strAddress");
		}
		initHeader();
		initHandler();
		((EditText) findViewById(R.id.etAddress)).setText(strAddress);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// There are three start cases: no coordinates and no cached fix starts location; no
		// coordinates but a cached fix reuses it; given coordinates are used directly.
		if (latitude.equals("") || longitude.equals("")) {
			if (myglobal.locData == null) {
				// 定位初始化
				mLocClient = new LocationClient(this);
				mLocClient.registerLocationListener(myListener);
				LocationClientOption option = new LocationClientOption();
				option.setOpenGps(true);// 打开gps
				option.setCoorType("bd09ll"); // 设置坐标类型
				// Asks for an update every 5000 ms, but the listener stops the client after the
				// first fix.
				option.setScanSpan(5000);
				mLocClient.setLocOption(option);
				mLocClient.start();
			} else {
				// Reuses the cached fix without creating mLocClient, so it stays null and
				// onDestroy has nothing to stop.
				mBaiduMap.setMyLocationData(myglobal.locData);
				LatLng pos = new LatLng(myglobal.locData.latitude,
						myglobal.locData.longitude);
				MapStatusUpdate uZoom = MapStatusUpdateFactory
						.newLatLngZoom(pos, 14.0f);
				mBaiduMap.animateMapStatus(uZoom);
				latitude = String.valueOf(pos.latitude);
				longitude = String.valueOf(pos.longitude);
				getData(pos);
			}
		} else {
			// The extras must parse as numbers here; Double.valueOf throws NumberFormatException
			// otherwise.
			LatLng pos = new LatLng(Double.valueOf(latitude),
					Double.valueOf(longitude));
			MapStatusUpdate uZoom = MapStatusUpdateFactory
					.newLatLngZoom(pos, 14.0f);
			mBaiduMap.animateMapStatus(uZoom);
			getData(pos);
		}
		// Created before any click, because the city dialog's OK button calls searchInCity on it.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
					/**
					 * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
					 * 
					 * @param status
					 *            地图状态改变开始时的地图状态
					 */
					public void onMapStatusChangeStart(MapStatus status) {

					}

					/**
					 * 地图状态变化中
					 * 
					 * @param status
					 *            当前地图状态
					 */
					public void onMapStatusChange(MapStatus status) {

					}

					/**
					 * 地图状态改变结束
					 * 
					 * @param status
					 *            地图状态改变结束后的地图状态
					 */
					public void onMapStatusChangeFinish(MapStatus status) {
						// status.target is the map centre once a gesture or animation ends;
						// updating the strings first keeps them in step with the address that
						// getData will fill in.
						LatLng tmp = status.target;
						latitude = String.valueOf(tmp.latitude);
						longitude = String.valueOf(tmp.longitude);
						getData(tmp);
					}
				});
	}

	/**
	 * Records tmp as the newest position, then on a new thread fetches the geocoder JSON and reads
	 * result.formatted_address. On the UI thread it shows that text and replaces all overlays with
	 * one marker at tmp.
	 */
	private void getData(final LatLng tmp) {
		final double lat = tmp.latitude;
		final double ln = tmp.longitude;
		lastPos = tmp;
		new Thread() {
			public void run() {
				HttpGet httpGet = new HttpGet(
						"http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&location="
								+ lat + "," + ln
								+ "&output=json&pois=0");
				// A one-element array lets the inner Runnable read a value that the try/catch
				// assigns after capture, since captured locals must be effectively final.
				final String[] found = { "" };
				DefaultHttpClient dhc = new DefaultHttpClient();
				try {
					HttpResponse hr = dhc.execute(httpGet);
					HttpEntity he = hr.getEntity();
					JSONObject obj = new JSONObject(EntityUtils.toString(he))
							.getJSONObject("result");
					found[0] = obj.getString("formatted_address");
				} catch (Exception e) {
					// Any failure, whether network, bad JSON or a missing key, yields "", which
					// keeps OK blocked until a later lookup succeeds.
					found[0] = "";
				} finally {
					// Runs on both the success and failure paths, so the client's connections are
					// always released.
					dhc.getConnectionManager().shutdown();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A reply for a position the map has since left is dropped.
						if (tmp != lastPos)
							return;
						posAddress = found[0];
						TextView tv = (TextView) findViewById(R.id.tvPosition);
						tv.setText(posAddress);
						OverlayOptions ooA = new MarkerOptions()
								.position(tmp)
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.checkin_map_mark))
								.zIndex(-9).draggable(false);
						// Clearing first leaves exactly one marker, the one for the newest
						// position.
						mBaiduMap.clear();
						mBaiduMap.addOverlay(ooA);
					}
				});
			}
		}.start();

	}

	@Override
	protected void onPause() {
		// MapView needs the activity lifecycle forwarded to it; onResume and onDestroy below do
		// the same.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Restores the shared application object if the field is null; onClick and the location
		// listener read it.
		if (myglobal == null)
			myglobal = (MyGlobal) getApplicationContext();
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
		// 销毁地图
		if (mMapView != null)
			mMapView.onDestroy();
		super.onDestroy();
	}

	private void initHeader() {
		TextView tv = (TextView) findViewById(R.id.tvTitle);
		tv.setText("输入详细地址");
		findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
	}

	private void initHandler() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.tvOK).setOnClickListener(this);
		findViewById(R.id.lytPos).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvOK:
			// All three values must be non-empty; the typed address itself may be empty.
			if ((!posAddress.equals("")) && (!latitude.equals(""))
					&& (!longitude.equals(""))) {
				strAddress = ((EditText) findViewById(R.id.etAddress))
						.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("posAddress", posAddress);
				intent.putExtra("strAddress", strAddress);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.lytPos:
			// The lists are rebuilt so the dialog opens on a consistent chain: all top-level
			// areas, then the children of the first one, then the children of its first child. An
			// empty level leaves the next one empty.
			myglobal.arrayCity1.clear();
			myglobal.arrayCity2.clear();
			myglobal.arrayCity3.clear();
			myglobal.arrayCity1 = MyGlobal.getCitys(0);
			if (myglobal.arrayCity1.size() > 0) {
				myglobal.arrayCity2 = MyGlobal
						.getCitys((int) myglobal.arrayCity1.get(0).getAreaIdx());
				if (myglobal.arrayCity2.size() > 0) {
					myglobal.arrayCity3 = MyGlobal.getCitys((int) myglobal.arrayCity2.get(0).getAreaIdx());
				}
			}
			// Passing this as the listener routes the dialog's btn_ok_alert click back into this
			// method.
			dlg = new TransQuestionDialog(this, "city_select", this);
			dlg.show();
			break;
		case R.id.btn_ok_alert:
			// Picker values are 1-based: a value of 3 on np2 reads arrayCity2.get(2).
			int input_pro = dlg.np1.getValue();
			int input_city = dlg.np2.getValue();
			int input_town = dlg.np3.getValue();
			String city = "";
			String town = "";
			try {
				String province = myglobal.arrayCity1.get(input_pro - 1)
						.getAreaName();
				city = myglobal.arrayCity2.get(input_city - 1).getAreaName();
				town = myglobal.arrayCity3.get(input_town - 1).getAreaName();
			} catch (Exception e) {
			}
			dlg.dismiss();
			// Searches the first page for the town name within the city; the reply arrives in
			// onGetPoiResult.
			mPoiSearch.searchInCity((new PoiCitySearchOption()).city(city)
					.keyword(town).pageNum(0));
			break;
		case R.id.btnBack:
			finish();
			break;
		}

	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this,
					result.getName() + ": " + result.getAddress(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or RESULT_NOT_FOUND shows a toast and stops. Other error codes fall
		// through to the checks below.
		if ((result == null) || (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND)) {
			Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		}

		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			mBaiduMap.hideInfoWindow();
			if (result.getAllPoi().size() > 0) {
				// Only the first POI is used. newLatLng pans without changing the zoom, and the
				// map-status finish callback then geocodes the new centre.
				LatLng latLng = result.getAllPoi().get(0).location;
				MapStatusUpdate uPos = MapStatusUpdateFactory.newLatLng(latLng);
				mBaiduMap.animateMapStatus(uPos);
			}
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// The fix is cached in the shared object, so a later opening of this screen takes the
			// cached branch and starts no location client.
			myglobal.locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(myglobal.locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng pos = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate uZoom = MapStatusUpdateFactory.newLatLngZoom(
						pos, 14.0f);
				mBaiduMap.animateMapStatus(uZoom);
				latitude = String.valueOf(pos.latitude);
				longitude = String.valueOf(pos.longitude);
				getData(pos);
				// Stopping and nulling the client ends the periodic updates, and onDestroy then
				// skips the stop.
				if (mLocClient != null) {
					mLocClient.stop();
					mLocClient = null;
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
