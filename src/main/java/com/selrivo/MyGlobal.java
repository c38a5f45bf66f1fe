/*
 * Sets up the Android application process and holds its shared state: map SDK setup, one location
 * fix, push and image-loader setup, and the storage folders. The process-wide instance is set in
 * the constructor and again in onCreate, and screens reach the lists and fields through it.
 * onCreate fixes the order of work: map and location first, then the lists and image loader, then
 * push, and the storage folders last. The tail of the class holds helpers for key-value history
 * and area rows read through dbAdp.
 */
package com.selrivo;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MyLocationData;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.util.ArrayList;

import org.selrivo.db.DBAdapter;
import org.selrivo.items.FeedbackItem;
import org.selrivo.items.ItemCity;
import org.selrivo.items.ItemJiedan;
import org.selrivo.items.ItemKuaijian;
import org.selrivo.items.ItemXiaoxi;
import org.selrivo.items.ItemXingCheng;

/**
 * Registered as the process Application, so one instance exists per process and its public fields
 * are shared mutable state across all screens.
 */
public class MyGlobal extends Application {
	public static MyGlobal myglobal = null;
	public MyGlobal()
	{
		// Set in the constructor, so Instance() works before onCreate runs, though the fields it
		// exposes are not filled until onCreate finishes.
		myglobal = this;
	}
	public static MyGlobal Instance()
	{
		return myglobal;
	}
	public static String	temp_file_path = "";
	public static int SCR_WIDTH = 0;
	public static int SCR_HEIGHT = 0;
	public static float SCR_DENSITY = 0;

	//////////////////////////////////////////////////////////////////////////////////////
	private static MyGlobal mInstance = null;
	public static MyGlobal getInstance() {
		// Unlike Instance(), this returns null until onCreate has assigned mInstance.
		return mInstance;
	}
	
    LocationClient mLocClient;
    public MyLocationData locData = null;
    
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		initEngineManager(this);
		initMyApp();
		PushManager.getInstance().initialize(this.getApplicationContext());
		// Resets the alive flag to "0" on every process start, overwriting whatever was stored
		// before.
		saveHistory("kuaidi_app_alive", "0");
		
		// Runs last, so cache_path, temp_file_path and root_path stay empty strings until onCreate
		// completes.
		checkSDCardExist(this.getApplicationContext());
	}
	
    public void initEngineManager(Context context) {
        // 初始化地图
        SDKInitializer.initialize(this);

       // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        // These action strings are the ones SDKReceiver compares against, so a change here must be
        // matched there.
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mReceiver = new SDKReceiver();
        registerReceiver(mReceiver, iFilter);
        
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(new MyLocationListenner());
    	LocationClientOption option = new LocationClientOption();
    	option.setOpenGps(true);// 是否打开GPS
    	option.setCoorType("bd09ll");// 设置返回值的坐标类型。
    	// 1000*5 = 5000 ms between requests, but the listener stops the client after its first
    	// fix, so the interval only applies until a location arrives.
    	option.setScanSpan(1000*5);// 设置发起定位请求的间隔时间为5000ms
    	mLocClient.setLocOption(option);
    	// Starts requesting at once; locData stays null until the first non-null fix reaches the
    	// listener.
    	mLocClient.start();
    }
    
    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)  return;
            // Direction is a fixed 100 rather than a measured heading, and accuracy comes from the
            // fix radius.
            locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        	// Stopping here keeps only one fix, so locData is refreshed only if something restarts
        	// mLocClient.
        	mLocClient.stop();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
    
    ////////////////////////////////////////////////////////////////////////

    private SDKReceiver mReceiver;
    public class SDKReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            // getAction() can be null for an explicitly built intent, and equals would then throw;
            // SDK broadcasts matching the filter always carry an action.
            if (s.equals("permission check error")) {
                // Only logs; no state changes on a bad key or a network error, so callers get no
                // signal beyond the log.
                Log.w("BaiduMap", "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
            } else if (s.equals("network error")) {
                Log.w("BaiduMap", "网络出错");
            }
        }
    }
	
	////////////////////////////////////////////////////////////////////////
	public static String cache_path = "";
	public String root_path = "";
	/**
	 * Not assigned in this class, and getCitys dereferences it, so it must be set before any area
	 * lookup.
	 */
	public DBAdapter dbAdp = null;

	public String status_API = "";
	public String msg = "";
	public String ManagePhone = "";
	public int NewsCount = 0;
	public String status_API00 = "";
	public String status_API01 = "";
	public String status_API02 = "";
	public String status_API10 = "";
	public String status_API11 = "";
	public String status_API12 = "";
	public String Version = "";
	public String Path = "";
	
	public String PUSH_TYPE = "";
	public String ProductID = "";
	public String ProductKind = "";
	public String uploadedPath = "";
	public String Amount = "0";
	public String BojungMoney = "0";
	public String tradeNo = "";
	
	public UserItem user = null;
	public ItemJiedan itemJiedan = null;
	
	public ArrayList<ItemCity> arrayCity1 = null;
	public ArrayList<ItemCity> arrayCity2 = null;
	public ArrayList<ItemCity> arrayCity3 = null;
	public ArrayList<ItemJiedan> arrayJiedan = null;

	public ArrayList<ItemJiedan> arrayFabuJiedan0 = null;
	public ArrayList<ItemJiedan> arrayFabuJiedan1 = null;
	public ArrayList<ItemJiedan> arrayFabuJiedan2 = null;
	public ArrayList<ItemJiedan> arrayAcceptJiedan0 = null;
	public ArrayList<ItemJiedan> arrayAcceptJiedan1 = null;
	public ArrayList<ItemJiedan> arrayAcceptJiedan2 = null;
	public ArrayList<ItemXingCheng> arrayXingCheng = null;
	public ArrayList<FeedbackItem> arrayFeedback = null;
	public ArrayList<ItemXiaoxi> arrayXiaoxi = null;

	public ArrayList<ItemKuaijian> arrayKuaijian1 = null;
	public ArrayList<ItemKuaijian> arrayKuaijian2 = null;
	public ArrayList<ItemKuaijian> arrayKuaijian3 = null;
	public ArrayList<ItemKuaijian> arrayKuaijian4 = null;
	
	/**
	 * Creates every list empty, so after onCreate the list fields are non-null and callers can add
	 * without null checks.
	 */
	public void initMyApp()
	{
		initImageLoader(getApplicationContext());
		user = new UserItem();
		itemJiedan = new ItemJiedan();
		
		arrayCity1 = new ArrayList<ItemCity>();
		arrayCity2 = new ArrayList<ItemCity>();
		arrayCity3 = new ArrayList<ItemCity>();
		arrayJiedan = new ArrayList<ItemJiedan>();
		arrayXingCheng = new ArrayList<ItemXingCheng>();
		
		arrayFabuJiedan0 = new ArrayList<ItemJiedan>();
		arrayFabuJiedan1 = new ArrayList<ItemJiedan>();
		arrayFabuJiedan2 = new ArrayList<ItemJiedan>();
		arrayAcceptJiedan0 = new ArrayList<ItemJiedan>();
		arrayAcceptJiedan1 = new ArrayList<ItemJiedan>();
		arrayAcceptJiedan2 = new ArrayList<ItemJiedan>();
		arrayFeedback = new ArrayList<FeedbackItem>();
		arrayXiaoxi = new ArrayList<ItemXiaoxi>();
		
		arrayKuaijian1 = new ArrayList<ItemKuaijian>();
		arrayKuaijian2 = new ArrayList<ItemKuaijian>();
		arrayKuaijian3 = new ArrayList<ItemKuaijian>();
		arrayKuaijian4 = new ArrayList<ItemKuaijian>();
	}

	/**
	 * Empties the lists in place rather than replacing them, so references held elsewhere see the
	 * same now-empty lists; user is left untouched.
	 */
	public void recycle()
	{
		if( arrayCity1 != null ) arrayCity1.clear();
		if( arrayCity2 != null ) arrayCity2.clear();
		if( arrayCity3 != null ) arrayCity3.clear();
		if( arrayJiedan != null ) arrayJiedan.clear();
		if( itemJiedan != null ) itemJiedan.recycle();
		if( arrayXingCheng != null ) arrayXingCheng.clear();
		
		if( arrayFabuJiedan0 != null ) arrayFabuJiedan0.clear();
		if( arrayFabuJiedan1 != null ) arrayFabuJiedan1.clear();
		if( arrayFabuJiedan2 != null ) arrayFabuJiedan2.clear();
		if( arrayAcceptJiedan0 != null ) arrayAcceptJiedan0.clear();
		if( arrayAcceptJiedan1 != null ) arrayAcceptJiedan1.clear();
		if( arrayAcceptJiedan2 != null ) arrayAcceptJiedan2.clear();
		if( arrayFeedback != null ) arrayFeedback.clear();
		if( arrayXiaoxi != null ) arrayXiaoxi.clear();
		
		if( arrayKuaijian1 != null ) arrayKuaijian1.clear();
		if( arrayKuaijian2 != null ) arrayKuaijian2.clear();
		if( arrayKuaijian3 != null ) arrayKuaijian3.clear();
		if( arrayKuaijian4 != null ) arrayKuaijian4.clear();
	}
	
	/**
	 * LIFO order loads the most recently requested images first, and the thread priority works out
	 * to NORM_PRIORITY 5 minus 1 = 4, below UI work.
	 */
	public void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.imageDownloader(
						new BaseImageDownloader(context))
				.imageDecoder(new BaseImageDecoder(false))
				.defaultDisplayImageOptions(
						DisplayImageOptions.createSimple()).build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	
	public void saveHistory(String key, String value){
		// All keys share one private preferences file, so keys from different features must not
		// collide.
		SharedPreferences mySharedPreferences = this.getSharedPreferences("ShopManager", this.MODE_PRIVATE);
		if( mySharedPreferences == null ) return;
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(key, value);
		// commit() writes synchronously on the calling thread and its success result is ignored.
		editor.commit();
	}

	/**
	 * Returns "" for a key that was never saved, so callers cannot tell a missing key from one
	 * saved as "".
	 */
	public String readHistory(String key)
	{
		String retVal = "";
		SharedPreferences mySharedPreferences = this.getSharedPreferences("ShopManager", this.MODE_PRIVATE);
		if( mySharedPreferences == null ) return "";
		retVal = mySharedPreferences.getString(key, "");
		return retVal;
	}

	public static ArrayList<ItemCity> getCitys(int parentID)
	{
		ArrayList<ItemCity> retVal = new ArrayList<ItemCity>();
		// Filters on parentIdx, so passing an area's areaIdx returns its child areas, one level
		// per call.
		String sqlstr = "SELECT * FROM tb_area WHERE parentIdx=" + parentID;
		Cursor cursor = myglobal.dbAdp.execQuery(sqlstr);
		if (cursor == null || cursor.getCount() == 0)
		{
			// When cursor is null, close() throws a NullPointerException that the empty catch
			// swallows, and the empty list is returned.
			try { cursor.close(); } catch (Exception e) { }
			return retVal;
		}
		// moveToNext starts from the position before the first row, so every row is read once; the
		// column lookups throw if the table lacks these names.
		while ( cursor.moveToNext() )
		{
			ItemCity tmp = new ItemCity();
			tmp.setAreaIdx(cursor.getLong(cursor.getColumnIndex("areaIdx")));
			tmp.setParentIdx(cursor.getLong(cursor.getColumnIndex("parentIdx")));
			tmp.setAreaName(cursor.getString(cursor.getColumnIndex("areaName")));
			retVal.add(tmp);
		}
		cursor.close();
		return retVal;
	}

	private void checkSDCardExist(Context context)
	{
		// getExternalFilesDir returns null when shared storage is unavailable, which selects the
		// internal files directory instead.
		File extFolder = context.getExternalFilesDir(null);
		if (extFolder == null) //无SD卡
		{
			cache_path = context.getFilesDir().getAbsolutePath() + "/";
		}
		else //有SD卡
		{
			String extPath = extFolder.getAbsolutePath();
			if (extFolder.exists())
			{
				cache_path = extPath + "/";
			}
			else
			{
				// If the external folder cannot be created, falls back to internal storage, so
				// cache_path always ends in a slash and points somewhere writable.
				if (extFolder.mkdirs())
					cache_path = extPath + "/";
				else
					cache_path = context.getFilesDir().getAbsolutePath() + "/";
			}
		}

		File dir = new File(cache_path);
		if (!dir.exists()) dir.mkdirs();

		// For an external folder E this gives cache_path E/, temp_file_path E/temp with no
		// trailing slash, and below root_path E/temp/ with one.
		temp_file_path = cache_path + "temp";
		File temp_file = new File(temp_file_path);
		if (!temp_file.exists()) temp_file.mkdirs();

		File download_file = new File(cache_path + "database");
		// The folders are created without checking mkdirs results, so later writes fail if
		// creation did not succeed.
		if(!download_file.exists()) download_file.mkdirs();

		File apk_file = new File(cache_path + "apk");
		if (!apk_file.exists()) apk_file.mkdirs();

		// Uses myglobal rather than this; both refer to this instance because the constructor set
		// it.
		myglobal.root_path = cache_path + "temp/";
	}
}
