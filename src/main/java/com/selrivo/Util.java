/*
 * Static helpers for an Android app: formatting the current time and re-formatting date strings,
 * mapping between weekday names (星期日 … 星期六) and indices 0–6, finding the weekday or month length
 * for given date parts, rendering millisecond durations as text, choosing a files directory,
 * resolving a content Uri to a "_data" path, trimming decimal strings, saving a view as PNG,
 * lenient conversion of any Object to String, int or float, checking JSON replies, dip-to-pixel
 * conversion, emptying a directory and copying a file. The methods share no state; the parsing
 * ones fall back to "", 0 or false instead of throwing.
 */
package com.selrivo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.selrivo.crop.ImageUtil;

@SuppressLint("SimpleDateFormat")
public class Util {
	public String dstFilePath = "";
	public String srcFilePath = "";
	
	/**
	 * An invalid pattern makes the SimpleDateFormat constructor throw, which the catch turns into
	 * "".
	 */
	public static String getCurFormattedDate(String strFormat)
    {
		String retStr = "";
		
		Calendar cal = Calendar.getInstance(); 
		try
		{
			SimpleDateFormat  format = new SimpleDateFormat(strFormat);	
			retStr = format.format(cal.getTime());
		}
		catch(Exception ex)
		{
			
		}
		
		return retStr;
    }
	
	/**
	 * Unparsable strDate returns "" and a failing format also leaves "". The input-pattern
	 * constructor is outside any try, so an invalid inFormat is thrown to the caller.
	 */
	public static String getFormattedDateString(String strDate, String inFormat, String outFormat)
	{
		String strRet = "";
		SimpleDateFormat sdf = new SimpleDateFormat(inFormat);
		Date date = null;
		try {
			date = sdf.parse(strDate);
		} catch (ParseException e1) {
			return strRet;
		}
		SimpleDateFormat sdf1 = new SimpleDateFormat(outFormat);
		try
		{
			strRet = sdf1.format(date);
		}
		catch(Exception ex)
		{
			
		}
		return strRet;
	}
	
	/**
	 * Inverse of getWeekStringWithIndex with Sunday as 0; null or any unlisted text also gives 0.
	 */
	public static int getIndexDayWeek(String week)
	{
		if(week == null || week.equals("星期日"))
			return 0;
		else if(week.equals("星期一"))
			return 1;
		else if(week.equals("星期二"))
			return 2;
		else if(week.equals("星期三"))
			return 3;
		else if(week.equals("星期四"))
			return 4;
		else if(week.equals("星期五"))
			return 5;
		else if(week.equals("星期六"))
			return 6;
		
		return 0;
	}
	
	/**
	 * Indices outside 0–6 fall through the switch and return "".
	 */
	public static String getWeekStringWithIndex(int indexWeek)
	{
		String DayOfWeek = "";
		switch(indexWeek)
		{
		case 0:
			DayOfWeek = "星期日";
			break;
		case 1:
			DayOfWeek = "星期一";
			break;
			
		case 2:
			DayOfWeek = "星期二";
			break;
		case 3:
			DayOfWeek = "星期三";
			break;
			
		case 4:
			DayOfWeek = "星期四";
			break;
		case 5:
			DayOfWeek = "星期五";
			break;
		case 6:
			DayOfWeek = "星期六";
			break;
		}
		return DayOfWeek;
	}
	
	/**
	 * Only the day of month is replaced, so the weekday is for that day in the current month and
	 * year. Calendar is lenient by default: "0" gives the last day of the previous month and "32"
	 * rolls into the next. Non-numeric text throws NumberFormatException from Integer.parseInt.
	 */
	public static String getDayOfWeek(String itemDay)
	{
		Calendar calendar = Calendar.getInstance();  
		String DayOfWeek = ""; 
		int curDay = calendar.get(Calendar.DATE);
		calendar.set(Calendar.DATE, Integer.parseInt(itemDay));
		switch(calendar.get(Calendar.DAY_OF_WEEK))
		{
		case Calendar.SUNDAY:
			DayOfWeek = "星期日";
			break;
			
		case Calendar.MONDAY:
			DayOfWeek = "星期一";
			break;
			
		case Calendar.TUESDAY:
			DayOfWeek = "星期二";
			break;
			
		case Calendar.WEDNESDAY:
			DayOfWeek = "星期三";
			break;
			
		case Calendar.THURSDAY:
			DayOfWeek = "星期四";
			break;
			
		case Calendar.FRIDAY:
			DayOfWeek = "星期五";
			break;
			
		case Calendar.SATURDAY:
			DayOfWeek = "星期六";
			break;		
		}
		calendar.set(Calendar.DATE, curDay);
		return DayOfWeek;
	}
	
	/**
	 * Month is 1-based here and shifted by -1 for Calendar. Bad parts become 0 through
	 * getIntegerWithObj, so an empty month sets month -1, which the lenient calendar rolls to
	 * December of the year before.
	 */
	public static String getDayOfWeek(String year, String month, String day)
	{
		Calendar calendar = Calendar.getInstance(); 
		String DayOfWeek = "";
		try
		{
			calendar.set(Calendar.YEAR, getIntegerWithObj(year));
			calendar.set(Calendar.MONTH, getIntegerWithObj(month)-1);
			calendar.set(Calendar.DATE, getIntegerWithObj(day));
		}
		catch(Exception ex)
		{
				
		}

		switch(calendar.get(Calendar.DAY_OF_WEEK))
		{
		case Calendar.SUNDAY:
			DayOfWeek = "星期日";
			break;
			
		case Calendar.MONDAY:
			DayOfWeek = "星期一";
			break;
			
		case Calendar.TUESDAY:
			DayOfWeek = "星期二";
			break;
			
		case Calendar.WEDNESDAY:
			DayOfWeek = "星期三";
			break;
			
		case Calendar.THURSDAY:
			DayOfWeek = "星期四";
			break;
			
		case Calendar.FRIDAY:
			DayOfWeek = "星期五";
			break;
			
		case Calendar.SATURDAY:
			DayOfWeek = "星期六";
			break;	
		}
		return DayOfWeek;
	}
	
	public static int getMaxDayInMonth(String year, String month)
	{
		Calendar cal = Calendar.getInstance(); 
		int retInt = 0;
		try
		{
			// The day is set to 1 before changing month. Otherwise, on the 31st, asking for a
			// 30-day month would roll over into the next month, and that month's maximum would be
			// returned.
			cal.set(Calendar.DATE, 1);
			cal.set(Calendar.YEAR, getIntegerWithObj(year));
			cal.set(Calendar.MONTH, getIntegerWithObj(month)-1);
		}
		catch(Exception ex)
		{
			return retInt;
		}
		
		retInt = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		return retInt;
	}

	/**
	 * Delegates through strings so both overloads share one parsing path.
	 */
	public static int getMaxDayInMonth(int year, int month)
	{
		return getMaxDayInMonth(String.valueOf(year), String.valueOf(month));
	}
	
	/**
	 * duration is in milliseconds. Up to 1000 gives "1秒", up to 60000 gives whole seconds, and
	 * above that minutes plus leftover seconds. For example, 125500 gives min=2 and
	 * sec=(125500-120000)/1000=5, so "2分5秒"; 60000 gives "60秒".
	 */
	public static String calcDurationVoice(int duration)
	{
		String result;
		
		if(duration > 1000)
		{
			if(duration > 60000)
			{
				int min = duration/1000/60;
				int sec = (duration-min*1000*60)/1000;
				result = Integer.toString(min) + "分" + Integer.toString(sec) + "秒";
			}
			else result = Integer.toString(duration/1000) + "秒";
		}
		else result = "1秒";
		return result;
	}
	
	/**
	 * Prefers the external files directory if it exists or can be created, and otherwise uses
	 * internal storage. It then makes sure the chosen directory exists.
	 */
	public void setCachePath(Context context)
	{
		File extFolder = context.getExternalFilesDir(null);
		String cache_path;
		
		if(extFolder == null)
			cache_path = context.getFilesDir().getAbsolutePath() + "/";
		else
		{
			String extPath = extFolder.getAbsolutePath();
			if(extFolder.exists())
				cache_path = extPath + "/";
			else
			{
				if (extFolder != null && extFolder.mkdirs())
				{
					cache_path = extPath + "/";
				}
				else
				{
					cache_path = context.getFilesDir().getAbsolutePath() + "/";
				}				
			}
		}

	    File dir = new File(cache_path);
	    if (!dir.exists()) 
	    {
	    	dir.mkdirs();
	    }
	}
	
	public static String getPathfromUri(Uri uri, Context context)
    {
		String path = "";
	    // Null or empty uri, a null cursor and a query with no rows give "".
	    if(uri == null || uri.toString().equals(""))
    		return path;
		// Only the first row's "_data" column is read. getColumnIndexOrThrow throws
		// IllegalArgumentException if the provider lacks that column, and the finally still closes
		// the cursor.
		String[] proj = {"_data"};
	    Cursor cursor = context.getContentResolver().query( uri, proj, null, null, null);
	    if(cursor == null)
	    	return path;
	    try
	    {
	    	if(cursor.moveToFirst())
	    	{ 
	    		int column_index = cursor.getColumnIndexOrThrow("_data");
	    		path = cursor.getString(column_index);
	    	}
	    }
	    finally
	    {
	    	cursor.close();
	    }
	    return path;
    }
	
	/**
	 * Cuts the fraction to countDownDot digits by truncation, not rounding, then drops the point
	 * if only zeros remain. For example, "12.3400",2 gives "12.34"; "5.001",2 gives "5.00" and
	 * then "5"; "7.9",0 gives "7." and then "7". A negative count returns the input unchanged.
	 */
	public static String removeZero(String strValue, int countDownDot)
	{
		if(countDownDot < 0)
			return strValue;
	   if(strValue == null)
		   strValue = null;
	   else if(strValue.lastIndexOf(".") != -1)
	   {
		   if(strValue.substring(strValue.lastIndexOf(".")+1) == null)
			   strValue = strValue.substring(0, strValue.lastIndexOf("."));
		   else
		   {
			   if(strValue.substring(strValue.lastIndexOf(".")+1).length() > countDownDot)	   
			   		strValue = strValue.substring(0, strValue.lastIndexOf(".")+1 + countDownDot );
			   if(strValue.substring(strValue.lastIndexOf(".")+1).matches("0*"))   
				   strValue = strValue.substring(0, strValue.lastIndexOf("."));
		   }
	   }
	   return strValue;	  
	}
	
	//Find drawable id then return Bitmap
    public static Bitmap drawable2Bitmap(int drawable_id, Context context){

    	Bitmap bitmap = null;

    	// Only BitmapDrawable resources work; any other drawable type makes the cast throw
    	// ClassCastException.
    	if((drawable_id >= 0) && (context.getResources().getDrawable(drawable_id) != null)){
	        BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(drawable_id); 
	        bitmap = bd.getBitmap();
    	}

        return bitmap;
    }
	
	// Save the drawing cache of the view as a PNG image named fileName in filePath
    public static boolean screenShot(String filePath, String fileName, View contentView) {

    	if (contentView == null) {
    		return false;
    	}
    	
    	boolean bRet = true;
        File folder = new File(filePath);

        // mkdir creates only the last path level, so the parent of filePath must already exist.
        if (folder.exists() || folder.mkdir())
        {    
            // The drawing cache must be enabled before getDrawingCache returns a bitmap. It is
            // disabled again after the write even when the write failed, because the catch does
            // not return.
            contentView.setDrawingCacheEnabled(true); 
            Bitmap bitmap = contentView.getDrawingCache(); 
            File file = new File(filePath, fileName);

            try 
            { 
                if (!file.exists()) 
                {
                    file.createNewFile();
                }

                FileOutputStream ostream = new FileOutputStream(file);
                try
                {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                    ostream.flush();
                }
                finally
                {
                    ostream.close();
                }

            } 
            catch (Exception e)
            {
                e.printStackTrace();
                bRet = false;
            }

            contentView.setDrawingCacheEnabled(false);
        }

        else {
            Log.d("ScreenShot", "Folder can't create!");
            bRet = false;
        }

        return bRet;
    }
	
	public static String getStringWithObj(Object obj)
	{
		String retStr;
		if(obj == null)
			retStr = "";
		else
		{
			retStr = obj.toString();
			if(retStr == null)
				retStr = "";
		}
		return retStr;
	}
	
	/**
	 * Null, blank or unparsable input gives 0. Text is trimmed, so " 42 " gives 42, while "4.5"
	 * fails parseInt and gives 0 with a warning log.
	 */
	public static int getIntegerWithObj(Object obj)
	{
		int ret = 0;
		if(obj == null)
			ret = 0;
		else
		{
			String str = obj.toString();
			if(str.trim().equals(""))
				ret = 0;
			else
			{
				try
				{
					ret = Integer.parseInt(str.trim());
				}
				catch(NumberFormatException ex)
				{
					Log.w("NumberFormatException", ex.toString());
				}
			}
		}
		return ret;
	}
	
	/**
	 * Null or unparsable input gives 0; an empty string reaches parseFloat, fails and is logged.
	 */
	public static float getFloatWithObj(Object obj)
	{
		float ret = 0;
		if(obj == null)
			ret = 0;
		else
		{
			String str = obj.toString();
			if(str.trim().equals("0"))
				ret = 0;
			else
			{
				try
				{
					ret = Float.parseFloat(str.trim());
				}
				catch(NumberFormatException ex)
				{
					Log.w("NumberFormatException", ex.toString());
				}
			}
		}
		return ret;
	}
	
	/**
	 * True for any text that Long or Double accepts, so "3.5" and "1e3" count as well as "12".
	 * Null or blank gives false.
	 */
	public static boolean checkIntWithObj(Object obj)
	{
		boolean ret = false;
		if(obj == null)
			ret = false;
		else
		{
			String str = obj.toString();
			if(str.trim().equals(""))
				ret = false;
			else
			{
				try
				{
					Long.parseLong(str.trim());
					ret = true;
				}
				catch(Exception ex)
				{
					try
					{
						Double.parseDouble(str.trim());
						ret = true;
					}
					catch(Exception ee)
					{
						ret = false;
					}
				}
			}
		}
		return ret;
	}
	
	public static boolean checkItemJSon(String str)
	{
		boolean ret = false;
		if(str == null || str.equals(""))
		{
			ret = false;
		}
		else
		{
			// JSONValue.parse returns null for malformed text, which is reported as false together
			// with an empty object {}.
			JSONObject jsonObj = (JSONObject) JSONValue.parse(str);
			if(jsonObj == null || jsonObj.isEmpty())
			{
				ret = false;			
			}
			else
			{
				ret = true;
			}
		}
		return ret;
	}
	
	public static boolean checkWholeJSon(String str)
	{	
		JSONObject jsonObj = (JSONObject) JSONValue.parse(str);
		// getStringWithObj uses toString, so both "status":"1" and a numeric "status":1 (a Long in
		// json-simple) pass.
		if(!(jsonObj == null) && (getStringWithObj(jsonObj.get("status")).equals("1")))		
			return true;
		else 
			return false;
		
	}

	public static boolean isEmpty(String str)
	{
		return str == null || str.trim().length() == 0;
	}

	public static int convertDipToPixels(Context context, int dip)
	{
		// Adding 0.5 before truncating rounds to the nearest pixel for positive values; for
		// example, 3 dip at density 1.5 gives 4.5+0.5 = 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Deletes everything inside dir and keeps dir itself, so files can be written there again.
	 */
	public static void clearApplicationCache(File dir)
	{
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return;
		for (File f : files)
		{
			// Children are emptied first because File.delete fails on a non-empty directory.
			if (f.isDirectory())
				clearApplicationCache(f);
			f.delete();
		}
	}

	public static void copy(String srcPath, String dstPath) throws IOException
	{
		FileInputStream in = new FileInputStream(srcPath);
		// FileOutputStream truncates an existing destination before the copy starts.
		FileOutputStream out = new FileOutputStream(dstPath);
		try
		{
			ImageUtil.copyStream(in, out);
		}
		finally
		{
			in.close();
			out.close();
		}
	}
}
