/*
 * Wraps one SQLite database file, opened through the private SQLiteOpenHelper subclass below, and
 * offers whole-table and column reads, single-field inserts, deletes by the id column and raw SQL.
 * open() has to run first: it builds the helper and the writable connection mDb that every query
 * method uses, and close() releases that connection through the helper. The helper creates and
 * upgrades nothing, so tables come from an existing file or from statements passed to
 * execRawQuery.
 */
package org.selrivo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/*
 * 
 * 
 * 文件类型：JAVA文件
 * 内容概要：        数据库处理类
 * 
 */


public class DBAdapter {

	/**
	 * Read only when open() builds the helper, so changing it afterwards affects the next open()
	 * call, not the current connection.
	 */
	public String DB_NAME = "dbase.db";
	private final Context mCtx;
	private DBHelper mDbHelper;
	private SQLiteDatabase mDb;
	private static final int DB_VERSION = 1;
	private static final String DB_PRIMARY_KEY = "id";

	public DBAdapter(Context ctx){
		this.mCtx = ctx;
	}

	//打开一个连接
	public DBAdapter open(){
		mDbHelper = new DBHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}


	//关闭数据库连接
	public void close(){
		// Calling this before open() throws NullPointerException, since mDbHelper is still null.
		mDbHelper.close();
	}

	//获取制定表的数据
	public Cursor FetchAllData(String tblName){
		String strQuery="";
		Cursor cursor=null;

		strQuery = "SELECT * FROM " + tblName;
		try {
			// Logs the error and returns null when the query throws, so callers must check for null
			// before using the cursor.
			cursor = mDb.rawQuery(strQuery, null);
		}catch(Exception ex) {
			Log.e("DBAdapter", strQuery, ex);
		}


		return cursor;
	}

	//获取需要的字段的数据
	public Cursor FetchRequiredData(String tblName,String[] reqCols)
	{
		String strCols ="";
		String strQuery = "";
		Cursor cursor=null;

		//获取需要的字段名称;
		for (int k = 0; k < reqCols.length; k++) {
			strCols += reqCols[k] + ",";
		}

		// Drops the trailing comma: {"a","b"} becomes "a,b," and then "a,b". An empty array leaves
		// "" here, and substring(0, -1) throws.
		strCols = strCols.substring(0,strCols.length()-1);

		strQuery = "SELECT " + strCols + " FROM "+ tblName;
		// Unlike FetchAllData, query errors propagate to the caller instead of producing null.
		cursor = mDb.rawQuery(strQuery, null);

		return cursor;
	}


	//插入一条记录
	public long InsertRecord(String tableName,String fieldName,String fieldVal){
		ContentValues cv = new ContentValues();
		cv.put(fieldName,fieldVal);
		return mDb.insert(tableName, null, cv);
	}

	//删除一条记录
	public boolean DeleteRecord(String tableName, int rowId) {
		// Builds a where clause such as id=5 and reports true when at least one row was removed.
		return mDb.delete(tableName, DB_PRIMARY_KEY + "=" + Integer.toString(rowId), null) > 0;
	}

	//传入一个sql语句，给出查询结果
	public Cursor execQuery(String strQuery)
	{
		Cursor cursor=null;

		try {
			cursor = mDb.rawQuery(strQuery, null);
		}catch(Exception ex) {
			// Logs only the message at debug level and returns null, so callers must check for
			// null as with FetchAllData.
			Log.d("eeeeeee", ex.getMessage());
		}


		return cursor;
	}

	//传入一个sql语句，执行语句
	public void execRawQuery(String strQuery) {
		mDb.execSQL(strQuery);
	}


	private class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);   
		}

		//创建数据库表格
		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		//更新数据库
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			//Nothing Need To Do Here
		}
	}

}
