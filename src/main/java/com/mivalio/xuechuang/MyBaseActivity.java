/*
 * Makes sure the shared user record and the shared database adapter exist whenever an activity
 * built on this class is created or resumed, and offers a static helper that copies a URL's
 * content to a local file on a background thread. The user info and the adapter both live on the
 * shared global object, so every activity works with the same state. The download helper has no
 * tie to any activity instance.
 */
package com.mivalio.xuechuang;

import android.os.Bundle;

import com.selrivo.MyUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.selrivo.db.DBAdapter;

public abstract class MyBaseActivity extends UIBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//检测数据库
		if((myglobal.user==null || myglobal.user.getUserIdx()==null || myglobal.user.getUserIdx().length()<1)){
			// User info is reloaded when the user is null or its index is null or empty; for
			// example, a user object whose index is "" counts as missing.
			MyUtil.loadUserInfo(mContext);
		}
		if(myglobal.dbAdp==null){
			// The adapter is created and opened once and kept on the global object, so later
			// activities reuse the same open adapter.
			myglobal.dbAdp = new DBAdapter(mContext);
			myglobal.dbAdp.open();	
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		//检测数据库
		if((myglobal.user==null || myglobal.user.getUserIdx()==null || myglobal.user.getUserIdx().length()<1)){
			// The same checks run again on resume, so a user or adapter that has become null since
			// onCreate is restored before the screen is used again.
			MyUtil.loadUserInfo(mContext);
		}
		if(myglobal.dbAdp==null){
			myglobal.dbAdp = new DBAdapter(mContext);
			myglobal.dbAdp.open();	
		}
	}
	
	/**
	 * 下载
	 */
	public static void fileDownload( final String urlPath, final String locaPath )
	{
			// Runs on a new thread and returns at once; a failed download's partial file is deleted,
			// and callers get no completion or error signal.
			new Thread( new Runnable()
			{
				// These are fields of the Runnable rather than locals so that the catch and
				// finally blocks can reach them.
				URLConnection connection = null;
				BufferedInputStream inputStream = null;
				FileOutputStream fileOutputStream = null;

				public void run()
				{

					try
					{

						URL url = new URL( urlPath );
						connection = url.openConnection();
						connection.connect();
						//最大文件的长度	
						long MAX_LENGTH = connection.getContentLength();

						if( MAX_LENGTH == -1 )
						{
						}

						inputStream = new BufferedInputStream( connection.getInputStream() , 10240);
						fileOutputStream = new FileOutputStream( locaPath );

						byte[] buf = new byte[10240];
						long downAmount = 0;
						int amount = 0;

						// read returns -1 at the end of the stream, and the loop also stops on a
						// 0-byte read; each chunk is at most 10240 bytes.
						while( ( amount = inputStream.read( buf ) ) > 0 )
						{
							fileOutputStream.write( buf, 0, amount );
							downAmount += amount;
						}

						fileOutputStream.flush();
						fileOutputStream.close();

					}
					catch( MalformedURLException e )
					{
						e.printStackTrace();
					}
					catch( IOException ioe )
					{
						ioe.printStackTrace();
						// The partial file is removed only if the output stream had been opened; a
						// failure during connect leaves no file to delete.
						if( fileOutputStream != null ) new File( locaPath ).delete();
					}
					finally
					{
						// The finally block closes both streams on every path, and errors while
						// closing are ignored.
						try
						{
							if( inputStream != null ) inputStream.close();
							if( fileOutputStream != null ) fileOutputStream.close();
						}
						catch( IOException e )
						{
						}
					}

				}
			} ).start();
		}
	
}
