/*
 * Turns push broadcasts into status-bar notifications and stores the push client ID. onReceive
 * reads the action code from the intent extras. Action 10001 acknowledges the message, parses the
 * payload as a JSON object and builds a message from its "type" code. createNotification then
 * reads the user's sound and vibration settings, and displayNotificationMessage posts the
 * notification. Action 10002 saves the client ID through MyGlobal. The instance fields carry the
 * context, manager and parsed values from onReceive into the two helper methods, so a payload must
 * be parsed before createNotification runs.
 */
package com.getui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.mivalio.xuechuang.NotifyActionActivity;
import com.mivalio.xuechuang.R;
import com.selrivo.MyGlobal;
import com.selrivo.Util;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.ParseException;

/**  
 * 个推消息接收器  
 * 1. 透传（payload）消息：解析JSON并显示通知  
 * 2. ClientID：保存到本地  
 */
public class PushReceiver extends BroadcastReceiver {

	/**
	 * These three are set at the start of each onReceive and used later by createNotification and
	 * displayNotificationMessage.
	 */
	MyGlobal global;
	Context mContext;
    /**
     * createNotification always passes BackgroundNotificationID; ForegroundNotificationID is only
     * matched in displayNotificationMessage.
     */
    final int BackgroundNotificationID = 21;    //程序在后台时通知的ID
    final int ForegroundNotificationID = 22;    //程序在前台时通知的ID
    private NotificationManager notificationManager;
    /**
     * Each of these is reset from the payload on every parse, with "" for a missing key, so the
     * intent extras are never null strings.
     */
    String type 		 = "";     //类型（通知，提示等）
    String ProductID     = "";	   //业务ID（如果有的话）
    String ProductKind   = "";     //物品种类

	@Override
	public void onReceive(Context context, Intent intent) {
		
		global = MyGlobal.getInstance();
	    mContext = context;
	    notificationManager = (NotificationManager) 
	    		     context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		Bundle bundle = intent.getExtras();

		// getInt returns 0 when "action" is absent, which falls through to default and does
		// nothing.
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 发送第三方回执
			PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			
			if (payload != null) {
				// The bytes are decoded with the platform default charset.
				String data = new String(payload);
				
				if(!Util.isEmpty(data))
				{
					JSONObject extraJson = null;
					try {
						extraJson = (JSONObject)JSONValue.parseWithException(data);
						
						if(extraJson != null && !extraJson.isEmpty())
						{
							//type, srl, time, tel1, tel2, crtf
							this.type = extraJson.get("type") == null ? "" : extraJson.get("type").toString();
							
							String title = mContext.getResources().getString(R.string.app_name);
							String content = "";
							String Serial = extraJson.get("srl") == null ? "" : extraJson.get("srl").toString();
							String Time = extraJson.get("time") == null ? "" : extraJson.get("time").toString();
							String Mobile1 = extraJson.get("tel1") == null ? "" : extraJson.get("tel1").toString();
							String Mobile2 = extraJson.get("tel2") == null ? "" : extraJson.get("tel2").toString();
							String Certify = extraJson.get("crtf") == null ? "" : extraJson.get("crtf").toString();
							this.ProductID = extraJson.get("pid") == null ? "" : extraJson.get("pid").toString();
							this.ProductKind = extraJson.get("hlpm") == null ? "" : extraJson.get("hlpm").toString();
							
							// An empty type returns at once and also skips the Log line below. The
							// type checks that follow are separate ifs with distinct values, so at
							// most one matches. Any type outside "0" to "8" shows no notification.
							if(type.equals("")) return;
							
							//已承接送货订单, 通知
							if(type.equals("0")){
								// Time fills the first %s and Serial the second; e.g. time "10:00"
								// and srl "A1" give a message naming A1 accepted at 10:00.
								content = String.format("您已于%s 承接送货订单%s，请立即与发货人联系并按时完成。", 
										      Time, Serial);
								
								//创建消息,通知
								this.createNotification(title, content);
							}
							
							//送货订单已完成, 通知
							if(type.equals("1")){
								content = String.format("您承接的送货订单%s已于%s 完成，谢谢您的支持！", 
									      Serial, Time);
							    
								//创建消息,通知
								this.createNotification(title, content);
							}
							
							//发货订单被承接, 通知
							if(type.equals("2")){
								content = String.format("您的发货订单%s已于%s被承接。承接人电话：%s。", 
									      Serial, Time, Mobile1);
								
								//创建消息,通知
								this.createNotification(title, content);
							}
							
							//订单正在路上, 通知
							if(type.equals("3")){
								// Here Mobile1 is shown as the sender, Mobile2 as the courier's
								// phone and Certify as the receipt code.
								content = String.format("您有一个订单正在路上，发货人：%s 。送货人电话：%s 。收货确认码：%s 。" +
										    "请在收货后，将该确认码告知送货人。", 
									      Mobile1, Mobile2, Certify);
							    
								//创建消息,通知
								this.createNotification(title, content);
							}
							
							//快递员申请通过, 通知
							if(type.equals("4")){
								// The shared user object is updated before the notification is
								// built, so the in-memory state changes even if posting fails.
								this.global.user.setUserKind("1");                //快件员认证通过
								this.global.user.setKuaidiIsOk("1");                //快件员资格通过
								
								content = String.format("您的快递员申请就通过了！通过时间：%s", 
									       Time);
								
								//创建消息,通知
								this.createNotification(title, content);
							}
							
							//有新的订单, 通知
							if(type.equals("5")){
								content = "新的订单发布了";
							    
								//创建消息,通知
								this.createNotification(title, content);
							}
							
							//有新的回答, 通知
							if(type.equals("6")){
								content = "刚来了回答。";
							    
								//创建消息,通知
								this.createNotification(title, content);
							}
							
							
							//您有新的快件, 通知
							if(type.equals("7")){
								content = "您有新的快件，快去查收吧。";
							    
								//创建消息,通知
								this.createNotification(title, content);
							}
							
							//直接显示srl的内容, 通知
							if(type.equals("8")){
								// The srl text is shown as is; a missing srl gives an empty
								// notification body.
								content = Serial;
							    
								//创建消息,通知
								this.createNotification(title, content);
							}
						}
						
					}catch (ParseException e) {
						// A parse error is only printed; control continues to the Log line.
						e.printStackTrace();
					}
				}
				
				// length() counts characters, not payload bytes.
				Log.d("GetuiSdkDemo", "Got Payload, length:" + data.length());
				
			}
			break;

		case 10002:
			// 获取ClientID(CID)并保存
			String cid = bundle.getString("clientid");
			// A missing "clientid" extra passes null as the stored value.
			global.saveHistory("getuiCID", cid);
			break;
			
		default:
			break;
		}
	}
	
	 /**
     * 新建消息
     */
    public void createNotification(String title, String content){
        // The intent targets NotifyActionActivity and carries the last parsed type, product ID and
        // kind.
        Intent mIntent = new Intent();
			
        //转到通知处理页
	    mIntent.setClass(mContext, NotifyActionActivity.class);
	    //添加消息值
	    mIntent.putExtra("type", this.type);
	    mIntent.putExtra("ProductID", this.ProductID);
	    mIntent.putExtra("ProductKind", this.ProductKind);
	    
		//是否发出声音
		String mIsShengYin = global.readHistory("isShengYin");
		boolean isSound = false;
		// Only the exact stored string "0" turns sound off; any other value turns it on. Vibration
		// below follows the same rule.
		if(mIsShengYin.equals("0"))
			isSound = false;
		else
			isSound = true; 
		//是否振动
		boolean isVibrate = false;
		String mIsZhenDong = global.readHistory("isZhenDong");
		if(mIsZhenDong.equals("0"))
			isVibrate = false;
		else
			isVibrate = true;
        
		// The tag is always the app name and the ID always BackgroundNotificationID, so each new
		// notification replaces the one already shown.
		this.displayNotificationMessage(title, content, isVibrate, isSound, mIntent, 
				mContext.getResources().getString(R.string.app_name), BackgroundNotificationID);
      
    }
    
    /**
     * 显示一个消息
     * 
     * @param title
     * @param content
     * @param vibreate
     * @param playSound
     * @param mIntent
     * @param classInfo 通知的tag
     * @param NotificationId
     */
    @SuppressWarnings("deprecation")
	private void displayNotificationMessage(String title, String content, boolean vibreate, boolean playSound,
			   Intent mIntent, String classInfo, int NotificationId){
        // The icon is the launcher icon, the ticker text is the title and the timestamp is the
        // current time.
        final Notification mNotification = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());
        // If NotifyActionActivity is already on top it is reused; activities above an existing
        // instance are cleared.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping removes the notification.
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous PendingIntent for this
        // intent, so the new extras are the ones delivered.
        PendingIntent myPendingIntent = PendingIntent.getActivity(mContext,0, mIntent,PendingIntent.FLAG_CANCEL_CURRENT);
        
        mNotification.setLatestEventInfo(mContext, title, content, myPendingIntent);

        if(vibreate)
        {
        	// Trace: wait 100 ms, vibrate 100 ms, wait 200 ms, vibrate 500 ms, about 0.9 s in
        	// total.
        	final long[] pattern = {100, 100, 200, 500};  // OFF/ON/OFF/ON... 
        	mNotification.vibrate = pattern; 
        }
        
        // from raw folder
        if(playSound)
        {
            try {
            	// Plays apart from the notification and is released when done. A failed or null
            	// create is swallowed, so notify still runs.
            	final MediaPlayer mPlayer = MediaPlayer.create(global.getApplicationContext(), R.raw.alrim);
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                	public void onCompletion(MediaPlayer mp) {
                		mp.release();
                	}
                });
                mPlayer.start();
            }catch (final Exception e) {
            }
        }
		
        
        // Only the two known IDs are posted; any other ID shows nothing.
        if(NotificationId == ForegroundNotificationID)
            notificationManager.notify(classInfo,ForegroundNotificationID,mNotification);
        else if(NotificationId == BackgroundNotificationID)
        	notificationManager.notify(classInfo,BackgroundNotificationID,mNotification);
    }

}
