/*
 * Base for fragment-hosting screens. On create and resume it binds the global application object,
 * calls cache-path setup while the global screen width is still 0, reloads user info when the user
 * or its index is missing, and builds the image display option sets. A lock-guarded flag lets
 * subclasses and their worker threads share one busy state.
 */
package com.mivalio.xuechuang;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.MyGlobal;
import com.selrivo.MyUtil;

public abstract class MyBaseFragmentActivity extends FragmentActivity {
	protected Context mContext;
	protected MyGlobal myglobal;
	public ProgressDialog prog = null;
	/**
	 * One image loader instance, taken from the library's singleton and shared by every screen.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions optionsIcon=null;
	public DisplayImageOptions optionsBanner=null;
	public DisplayImageOptions optionsPortrait=null;
	public DisplayImageOptions optionsFile=null;

	/**
	 * Reads and writes go only through the synchronized accessors below, so a value set on one
	 * thread is seen on another.
	 */
	private boolean thread_flag = false;
	private final Object lock_thread_flag = new Object(); 
	
	public void setThread_flag(boolean value) {
		synchronized (lock_thread_flag) {
			this.thread_flag = value;
		}
	}
	public boolean getThread_flag() {
		synchronized (lock_thread_flag) {
			return this.thread_flag;
		}
	}
	/*
	 * 设置显示图片的属性
	 */
	private void initImageOption() {
		// Each option set is built only while it is still null, so calling this again from
		// onResume reuses the existing objects.
		if (optionsIcon == null) {
			optionsIcon = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_noimage) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.default_noimage)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.default_noimage) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build(); // 创建配置过得DisplayImageOption对象
		}
		if (optionsBanner == null) {
			// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the
			// memory each banner bitmap takes.
			optionsBanner = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_noimage) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.default_noimage)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.default_noimage) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build(); // 创建配置过得DisplayImageOption对象
		}
		if (optionsPortrait == null) {
			// Portraits use the default user drawable as their loading, empty and error
			// placeholder, not the generic no-image drawable.
			optionsPortrait = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_user) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.default_user)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.default_user) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build(); // 创建配置过得DisplayImageOption对象
		}
		if (optionsFile == null) {
			// File images turn on disk caching but not memory caching, unlike the other three
			// sets.
			optionsFile = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_noimage) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.default_noimage)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.default_noimage) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build(); // 创建配置过得DisplayImageOption对象
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cast requires the application class to be MyGlobal; any other class throws
		// ClassCastException here.
		this.myglobal = (MyGlobal) this.getApplicationContext();
		this.mContext = this;
		//获取手机的参数
		if(MyGlobal.SCR_WIDTH==0){
			// Called only while MyGlobal.SCR_WIDTH is still 0.
			MyUtil.setCachePath(this.mContext);
		}
		//检测数据库
		if((myglobal.user==null || myglobal.user.getUserIdx()==null || myglobal.user.getUserIdx().length()<1)){
			MyUtil.loadUserInfo(mContext);
		}
		initImageOption();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// myglobal is fetched again if it is null, before the user check below dereferences it.
		if(this.myglobal==null){
			this.myglobal = (MyGlobal) this.getApplicationContext();
		}
		//检测数据库
		if((myglobal.user==null || myglobal.user.getUserIdx()==null || myglobal.user.getUserIdx().length()<1)){
			// This relies on mContext, which onCreate has already set.
			MyUtil.loadUserInfo(mContext);
		}
		if(MyGlobal.SCR_WIDTH==0){
			MyUtil.setCachePath(mContext);
		}
		initImageOption();
	}
}
