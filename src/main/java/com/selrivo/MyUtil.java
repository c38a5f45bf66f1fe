package com.selrivo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Process-wide setup helpers: the cache folder, the screen units and the saved user.
 */
public class MyUtil {

	/**
	 * Reloads the saved user into the shared MyGlobal.user.
	 */
	public static void loadUserInfo(Context context) {
		MyGlobal myglobal = (MyGlobal) context.getApplicationContext();
		if (myglobal.user == null)
			myglobal.user = new UserItem();
		myglobal.user.readAllValueHistory();
	}

	/**
	 * Sets MyGlobal.cache_path the way MyGlobal does at start: the app's external files folder,
	 * or internal storage when there is none. The result ends with "/" and has a "temp" folder.
	 */
	public static void setCachePath(Context context) {
		File ext = context.getExternalFilesDir(null);
		File dir = (ext != null && (ext.exists() || ext.mkdirs())) ? ext : context.getFilesDir();
		MyGlobal.cache_path = dir.getAbsolutePath() + "/";
		MyGlobal.temp_file_path = MyGlobal.cache_path + "temp";
		new File(MyGlobal.temp_file_path).mkdirs();
	}

	public static void setupUnits(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		MyGlobal.SCR_WIDTH = dm.widthPixels;
		MyGlobal.SCR_HEIGHT = dm.heightPixels;
		MyGlobal.SCR_DENSITY = dm.density;
	}

	public static int getIntFromString(String str) {
		return Util.getIntegerWithObj(str);
	}

	/**
	 * Reads "yyyy-MM-dd"; anything else gives the current date.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date getDateFromString1(String str) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(str);
		} catch (Exception e) {
			return new Date();
		}
	}
}
