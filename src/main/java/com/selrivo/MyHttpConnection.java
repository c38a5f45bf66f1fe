/*
 * Sends form-encoded POST requests to a fixed set of server endpoints and turns each JSON reply
 * into fields and lists on the shared MyGlobal application object. A caller picks a request by
 * integer type in post(), which maps the type to a URL and starts an asynchronous call. When the
 * call succeeds, the response callback parses the reply with getStructItemFromResult and then
 * reports the request type, a state code and a "0"/"-1" parse outcome to the caller's Handler
 * through gotoHandler. The parsed data itself is not in that message: receivers read it back from
 * MyGlobal. Static helpers decode a bitmap from a file at reduced size, save a bitmap as JPEG and
 * download a URL to a file.
 */
package com.selrivo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mivalio.xuechuang.MyBaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.selrivo.items.FeedbackItem;
import org.selrivo.items.ItemJiedan;
import org.selrivo.items.ItemKuaijian;
import org.selrivo.items.ItemXiaoxi;
import org.selrivo.items.ItemXingCheng;

/**
 * An instance keeps the request type and Handler of its latest post() in instance fields, and the
 * response callbacks read them only when the reply arrives. An instance should therefore carry one
 * request at a time: a second post() on the same object before the first reply would change how
 * that reply is parsed and which Handler receives it.
 */
public class MyHttpConnection {

	/**
	 * These values go into the "state" entry of the Bundle that gotoHandler sends. OK means a
	 * reply arrived, whether or not it parsed. ERROR_SERVER means the request failed.
	 */
	static final public int NET_RESULT_OK = 0;
	static final public int NET_RESULT_ERROR_SERVER = 1;
	static final public int NET_RESULT_ERROR_CONTENT = 2;

	int req_type = 0;

	/**
	 * Request type ids passed to post() and echoed back as "type" in the Handler message. Each id
	 * selects both the endpoint and the branch of getStructItemFromResult that reads the reply.
	 * Ids that differ only by a trailing digit share one endpoint but fill different MyGlobal
	 * lists and status fields.
	 */
	static final public int Login = 1;
	static final public int GetMobileCode = 2;
	static final public int RegisterUser = 3;
	static final public int FindPass = 4;
	static final public int SetUserPic = 5;
	static final public int SetHelpMeInfo = 6;
	static final public int SetBuyInfo = 7;
	static final public int ReportPath = 8;
	static final public int GetProductList = 9;
	static final public int GetProductDetail = 10;
	static final public int AcceptProduct = 11;
	static final public int GetPathList = 12;
	static final public int ChgUserData = 13;
	static final public int ChgPass = 14;
	static final public int FileUpload = 15;
	static final public int RequestDelivery = 16;
	static final public int GetPriceInfo = 17;
	static final public int GetTradeNo = 18;
	static final public int GetMyAcceptList0 = 19;
	static final public int GetMyAcceptList1 = 20;
	static final public int GetMyAcceptList2 = 21;
	static final public int GetMyProductList0 = 22;
	static final public int GetMyProductList1 = 23;
	static final public int GetMyProductList2 = 24;
	static final public int ReportOpinion = 25;
	static final public int GetOpinionList = 26;
	static final public int GetMyNewsList = 27;
	static final public int NewsView = 28;
	static final public int GetMyPathList = 29;
	static final public int CancelPath = 30;
	static final public int CancelProduct = 31;
	static final public int DeleteProduct = 32;
	static final public int ProductComplete = 33;
	static final public int GetNewVersion = 34;
	static final public int GetExpressList1 = 35;
	static final public int GetExpressList2 = 36;
	static final public int GetExpressList3 = 37;
	static final public int GetExpressList4 = 38;
	static final public int DelExpress = 39;
	static final public int ExpressPick = 40;
	static final public int SetPosition = 41;
	static final public int SetPushFlag = 42;
	static final public int ChgMobileNum = 43;

	
	static public String NEWS_COUNT_IS = "my_news_cout_is";
	static public String NEWS_COUNT_NONE = "my_news_cout_none";
	static public String NEW_USER_LOGIN="new_user_logined";
	static public String CHANGE_COUNT1="change_count1";
	static public String CHANGE_COUNT2="change_count2";

	/**
	 * All express request types go to other_api_url unchanged, while every other type gets an
	 * api_url-based URL from getAbsoluteUrl. photo_url is prefixed to the user's photo file name
	 * during Login to build the download address.
	 */
	static final public String other_api_url = "http://server.example:9050/handler/xcb.ashx";
	static final public String api_url = "http://server.example:7060/Api/";
        static final public String photo_url = "http://server.example:7060/Files/UserPhotos/";
        static final public String server_url = "http://server.example:7060";
	static final public String alipay_notify_zhifubao = "http://server.example:7060/Api/Notify_Url.ashx";
	static final public String alipay_notify_yinlian = "http://server.example:7060/Api/ChinapayNotify.ashx";
	static final public String alipay_notify_weixin = "http://server.example:7060/Api/Wechat_Notify_Url";

	static final public String TYPE_DINGDAN_REFRESH = "com.mivalio.dingdan.refresh.data";

	public static String file_cache_path = "";

	/**
	 * Static and overwritten by every post(), so it always holds the context of the most recent
	 * caller across all instances.
	 */
	static Context mContext = null;

	/**
	 * Static copy of the application object, reassigned on each post(). getStructItemFromResult
	 * writes every parsed result into it, so results from all instances land in the same place.
	 */
	static MyGlobal myglobal = null;

	long startTime, endTime;

	/**
	 * Each instance has its own client; its timeout and optional SSL factory are set on every
	 * post().
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	// The library reaches a response handler only through a weak reference: each one stays here until it has finished.
	private static final Set<AsyncHttpResponseHandler> pending = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());
	/**
	 * Receives the result message; when it is null, gotoHandler sends nothing, although MyGlobal
	 * is still updated.
	 */
	Handler mHandler = null;

	int retryCount = 0;
	public boolean bRefresh = false;

	RequestParams mParams = null;
	Header headers[] = null;

	MyHttpConnection mCon = null;

	/**
	 * Records the type and Handler, picks the URL for the type and starts the asynchronous POST.
	 * The method returns before any reply; the outcome comes later as a Message on the given
	 * Handler.
	 */
	public void post(Context context, int type, RequestParams _params,
			Handler handler) {

		mContext = context;
		req_type = type;
		mHandler = handler;
		RequestParams params;
		// A null parameter set is replaced by an empty one, so the request is still posted with no
		// form fields.
		if (_params == null)
			params = new RequestParams();
		else
			params = _params;

		mParams = params;
		mCon = this;
		// The cast requires the application object to be a MyGlobal; any other Application class
		// makes this line throw ClassCastException before a request is sent.
		myglobal = (MyGlobal) (mContext.getApplicationContext());

		String full_url = "";
		// Most types map to getAbsoluteUrl with the endpoint name. For example, Login becomes
		// api_url + "Login.ashx".
		switch (type) {
		case Login:
			full_url = getAbsoluteUrl("Login");
			break;
		case GetMobileCode:
			full_url = getAbsoluteUrl("GetMobileCode");
			break;
		case RegisterUser:
			full_url = getAbsoluteUrl("RegisterUser");
			break;
		case FindPass:
			full_url = getAbsoluteUrl("FindPass");
			break;
		case SetUserPic:
			full_url = getAbsoluteUrl("SetUserPic");
			break;
		case SetHelpMeInfo:
			full_url = getAbsoluteUrl("SetHelpMeInfo");
			break;
		case SetBuyInfo:
			full_url = getAbsoluteUrl("SetBuyInfo");
			break;
		case ReportPath:
			full_url = getAbsoluteUrl("ReportPath");
			break;
		case GetProductList:
			full_url = getAbsoluteUrl("GetProductList");
			break;
		case GetProductDetail:
			full_url = getAbsoluteUrl("GetProductDetail");
			break;
		case AcceptProduct:
			full_url = getAbsoluteUrl("AcceptProduct");
			break;
		case GetPathList:
			full_url = getAbsoluteUrl("GetPathList");
			break;
		case ChgUserData:
			full_url = getAbsoluteUrl("ChgUserData");
			break;
		case ChgPass:
			full_url = getAbsoluteUrl("ChgPass");
			break;
		case FileUpload:
			full_url = getAbsoluteUrl("FileUpload");
			break;
		case RequestDelivery:
			full_url = getAbsoluteUrl("RequestDelivery");
			break;
		case GetPriceInfo:
			full_url = getAbsoluteUrl("GetPriceInfo");
			break;
		case GetTradeNo:
			full_url = getAbsoluteUrl("GetTradeNo");
			break;
		// The three accept-list variants and the three product-list variants each hit one
		// endpoint; the variant only matters later when the reply is parsed into a separate list.
		case GetMyAcceptList0:
		case GetMyAcceptList1:
		case GetMyAcceptList2:
			full_url = getAbsoluteUrl("GetMyAcceptList");
			break;
		case GetMyProductList0:
		case GetMyProductList1:
		case GetMyProductList2:
			full_url = getAbsoluteUrl("GetMyProductList");
			break;
		case ReportOpinion:
			full_url = getAbsoluteUrl("ReportOpinion");
			break;
		case GetOpinionList:
			full_url = getAbsoluteUrl("GetOpinionList");
			break;
		case GetMyNewsList:
			full_url = getAbsoluteUrl("GetMyNewsList");
			break;
		case NewsView:
			full_url = getAbsoluteUrl("NewsView");
			break;
		case GetMyPathList:
			full_url = getAbsoluteUrl("GetMyPathList");
			break;
		case CancelPath:
			full_url = getAbsoluteUrl("CancelPath");
			break;
		case CancelProduct:
			full_url = getAbsoluteUrl("CancelProduct");
			break;
		case DeleteProduct:
			full_url = getAbsoluteUrl("DeleteProduct");
			break;
		case ProductComplete:
			full_url = getAbsoluteUrl("ProductComplete");
			break;
		case GetNewVersion:
			full_url = getAbsoluteUrl("GetNewVersion");
			break;
		case GetExpressList1:
		case GetExpressList2:
		case GetExpressList3:
		case GetExpressList4:
		case DelExpress:
		case ExpressPick:
			// express requests go to the separate handler endpoint
			full_url = other_api_url;
			break;
		case SetPosition:
			full_url = getAbsoluteUrl("SetPosition");
			break;
		case SetPushFlag:
			full_url = getAbsoluteUrl("SetPushFlag");
			break;
		case ChgMobileNum:
			full_url = getAbsoluteUrl("ChgMobileNum");
			break;
		}

		// The timeout is in milliseconds, so a request that gets no response within 25 seconds
		// ends in onFailure.
		client.setTimeout(25000);

		// The SSL factory is installed only for URLs beginning with "https". If
		// createSSLSocketFactory returned null, the client keeps its existing setting.
		if (full_url.startsWith("https")) {
			SSLSocketFactory sf = createSSLSocketFactory();
			if (sf != null)
				client.setSSLSocketFactory(sf);
		}

		Log.w("<HTTP>", String.format("type----->%d\n", req_type));
		Log.w("<HTTP>", String.format("url----->%s\n", full_url));
		// The handler is an anonymous subclass, and its instance initializer registers it in
		// pending. It is removed in onFinish, so it stays strongly referenced for the whole
		// request.
		client.post(full_url, params, new AsyncHttpResponseHandler() {
			{
				pending.add(this);
			}

			@Override
			public void onFinish() {
				pending.remove(this);
			}

			// Runs when the server answers successfully. Every type in the switch is parsed, so
			// result becomes "0" or "-1". It stays "" only for a type missing from the list.
			@Override
			public void onSuccess(String response) {

				Log.w("<HTTP>",
						String.format("success:type----->%d\n", req_type));
				String result = "";
				switch (req_type) {
				case Login :
				case GetMobileCode :
				case RegisterUser :
				case FindPass :
				case SetUserPic :
				case SetHelpMeInfo :
				case SetBuyInfo :
				case ReportPath :
				case GetProductList :
				case GetProductDetail :
				case AcceptProduct :
				case GetPathList :
				case ChgUserData :
				case ChgPass :
				case FileUpload :
				case RequestDelivery :
				case GetPriceInfo :
				case GetTradeNo :
				case GetMyAcceptList0 :
				case GetMyAcceptList1 :
				case GetMyAcceptList2 :
				case GetMyProductList0 :
				case GetMyProductList1 :
				case GetMyProductList2 :
				case ReportOpinion :
				case GetOpinionList :
				case GetMyNewsList :
				case NewsView :
				case GetMyPathList :
				case CancelPath :
				case CancelProduct :
				case DeleteProduct :
				case ProductComplete :
				case GetNewVersion :
				case GetExpressList1 :
				case GetExpressList2 :
				case GetExpressList3 :
				case GetExpressList4 :
				case DelExpress :
				case ExpressPick :
				case SetPosition :
				case SetPushFlag :
				case ChgMobileNum :
					result = getStructItemFromResult(response);
					break;
				}
				// The state is NET_RESULT_OK even when parsing failed. Receivers must check
				// content: "-1" means the reply was not usable JSON or lacked its list, and "0"
				// means it was parsed. "0" does not mean the server accepted the request; that is
				// in MyGlobal.status_API or one of the numbered status fields.
				gotoHandler(NET_RESULT_OK, result);
				// The parent onSuccess is called only after the Handler message has been sent.
				super.onSuccess(response);
			}

			// Runs for network errors, timeouts and non-success HTTP responses. MyGlobal is left
			// untouched, and the Handler gets NET_RESULT_ERROR_SERVER with empty content.
			@Override
			public void onFailure(Throwable throwable) {
				super.onFailure(throwable);
				Log.w("<HTTP>",
						String.format("failure:type----->%d\n", req_type));
				Log.w("<HTTP>",
						String.format("throwable----->%s", throwable.toString()));

				gotoHandler(NET_RESULT_ERROR_SERVER, "");
			}

		});
	}

	/**
	 * Parses the reply body and copies its fields into MyGlobal according to req_type. It returns
	 * "-1" when the body is not a JSON object or a required list is missing, and "0" otherwise.
	 * Express replies use the keys resultCode, errorMsg and resultMsg. All other replies use
	 * result, msg and usually List. Every branch overwrites the single shared msg field.
	 */
	private String getStructItemFromResult(String content) {

		JSONObject jsContentObj;

		// JSONValue.parse returns null for text it cannot parse. A body that parses to something
		// other than an object, such as a JSON array, fails the cast and lands in the catch.
		// Either way the result is "-1" and nothing in MyGlobal is changed.
		try {
			jsContentObj = (JSONObject) JSONValue.parse(content);
			if (jsContentObj == null)
				return "-1";
		} catch (Exception ex) {
			return "-1";
		}

		// Only one case runs per reply. A type with no case here leaves MyGlobal unchanged and
		// still returns "0".
		switch (req_type) {
		// Express delete and pick replies only record the status code and message, both falling
		// back to "" when absent.
		case DelExpress:
		case ExpressPick:
                           myglobal.status_API = jsContentObj.get("resultCode")==null ?"": jsContentObj.get("resultCode").toString();   
                            myglobal.msg = jsContentObj.get("errorMsg")==null ?"": jsContentObj.get("errorMsg").toString();
			break;
			
		// The four express lists store their status codes in status_API00, status_API01,
		// status_API10 and status_API11. The accept-list and product-list branches below write to
		// these same fields, so the last reply to arrive decides their value.
		case GetExpressList1:
                                 myglobal.status_API00 = jsContentObj.get("resultCode")==null ?"": jsContentObj.get("resultCode").toString();
                                myglobal.msg = jsContentObj.get("errorMsg")==null ?"": jsContentObj.get("errorMsg").toString()   ;                             
                                // The list is cleared before the array is checked. A reply without
                                // resultMsg therefore leaves it empty and returns "-1", rather
                                // than leaving the previous contents in place.
                                myglobal.arrayKuaijian1.clear();
				JSONArray jsMyItemArray = (JSONArray) jsContentObj
						.get("resultMsg");
				if (jsMyItemArray == null)
					return "-1";

				// Each element is cast to JSONObject, and that cast sits outside the try above. An
				// element that is not an object throws ClassCastException out of this method, and
				// the list keeps the items added before it.
				for (int i = 0; i < jsMyItemArray.size(); i++) {
					JSONObject jsMyItemObj = (JSONObject) jsMyItemArray.get(i);
					ItemKuaijian item = new ItemKuaijian();
					item.setPropertys(jsMyItemObj);
					myglobal.arrayKuaijian1.add(item);
				}
			break;
		// Same steps as the first express list, filling arrayKuaijian2.
		case GetExpressList2:
                               myglobal.status_API01 = jsContentObj.get("resultCode")==null ?"": jsContentObj.get("resultCode").toString();
                                myglobal.msg = jsContentObj.get("errorMsg")==null ?"": jsContentObj.get("errorMsg").toString()   ;

				myglobal.arrayKuaijian2.clear();
				jsMyItemArray = (JSONArray) jsContentObj.get("resultMsg");
				if (jsMyItemArray == null)
					return "-1";

				for (int i = 0; i < jsMyItemArray.size(); i++) {
					JSONObject jsMyItemObj = (JSONObject) jsMyItemArray.get(i);
					ItemKuaijian item = new ItemKuaijian();
					item.setPropertys(jsMyItemObj);
					myglobal.arrayKuaijian2.add(item);
				}
			break;
		// Same steps, filling arrayKuaijian3.
		case GetExpressList3:
                               myglobal.status_API10 = jsContentObj.get("resultCode")==null ?"": jsContentObj.get("resultCode").toString();
                                myglobal.msg = jsContentObj.get("errorMsg")==null ?"": jsContentObj.get("errorMsg").toString()   ;

				myglobal.arrayKuaijian3.clear();
				jsMyItemArray = (JSONArray) jsContentObj.get("resultMsg");
				if (jsMyItemArray == null)
					return "-1";

				for (int i = 0; i < jsMyItemArray.size(); i++) {
					JSONObject jsMyItemObj = (JSONObject) jsMyItemArray.get(i);
					ItemKuaijian item = new ItemKuaijian();
					item.setPropertys(jsMyItemObj);
					myglobal.arrayKuaijian3.add(item);
				}
			break;
		// Same steps, filling arrayKuaijian4.
		case GetExpressList4:
                                 myglobal.status_API11 = jsContentObj.get("resultCode")==null ?"": jsContentObj.get("resultCode").toString();
                                myglobal.msg = jsContentObj.get("errorMsg")==null ?"": jsContentObj.get("errorMsg").toString()   ;

				myglobal.arrayKuaijian4.clear();
				jsMyItemArray = (JSONArray) jsContentObj.get("resultMsg");
				if (jsMyItemArray == null)
					return "-1";
				for (int i = 0; i < jsMyItemArray.size(); i++) {
					JSONObject jsMyItemObj = (JSONObject) jsMyItemArray.get(i);
					ItemKuaijian item = new ItemKuaijian();
					item.setPropertys(jsMyItemObj);
					myglobal.arrayKuaijian4.add(item);
				}
			break;

		// Version and Path fall back to "" when the reply omits them.
		case GetNewVersion:
                                myglobal.status_API = jsContentObj.get("result")==null ?"": jsContentObj.get("result").toString();
                                myglobal.msg = jsContentObj.get("msg")==null ?"": jsContentObj.get("msg").toString()   ;
				myglobal.Version = jsContentObj.get("Version")==null ?"":jsContentObj.get("Version").toString();
                                myglobal.Path = jsContentObj.get("Path")==null ?"": jsContentObj.get("Path").toString();
			break;

		// Login stores status, message and unread count, then clears the current user regardless
		// of outcome. A rejected login therefore leaves MyGlobal.user empty.
		case Login:
                 
			myglobal.status_API = jsContentObj.get("result")==null ?"": jsContentObj.get("result").toString();
                        myglobal.msg = jsContentObj.get("msg")==null ?"": jsContentObj.get("msg").toString()  ;
                        // NewsCount is read through its string form and defaults to 0 when absent.
                        // A non-numeric value throws NumberFormatException, which this method does
                        // not catch.
                        myglobal.NewsCount = jsContentObj.get("NewsCount")==null ?0:Integer.valueOf(jsContentObj.get("NewsCount").toString());
			myglobal.user.recycle();
			// The user is filled only when the status string is exactly "0". A missing result
			// gives "" and is treated as a failed login.
			if (myglobal.status_API.equals("0")) {
				// From here on, jsContentObj refers to the nested userInfo object, not the whole
				// reply.
				jsContentObj = (JSONObject) jsContentObj.get("userInfo");
				myglobal.user.setPropertys(jsContentObj);

				// The name comes from the current time in milliseconds, giving something like
				// 1234567890123.png. A new login therefore never reuses the previous photo's file
				// name.
				String fn = String.valueOf(System.currentTimeMillis())
						+ ".png";
				String full_path = MyGlobal.cache_path + "database/" + fn;
				// The database folder under the cache path is cleared before the new photo is
				// fetched into it, so it keeps only the latest login's photo.
				Util.clearApplicationCache(new File(MyGlobal.cache_path
						+ "database"));
				MyBaseActivity.fileDownload(photo_url+myglobal.user.getUserPhoto(), full_path);

				// After this line, the user's photo field holds the local file path, not the
				// server-side name that was used to build the download URL.
				myglobal.user.setUserPhoto(full_path);

				// An empty user name is replaced with the phone number, so code that displays the
				// name always has some text.
				if (myglobal.user.getUserName().equals(""))
					myglobal.user.setUserName(myglobal.user.getUserPhone());
			}

			break;
                                // The three variants share one endpoint. The digit picks which
                                // status field (status_API00, status_API01 or status_API02) and
                                // which list (arrayAcceptJiedan0, arrayAcceptJiedan1 or
                                // arrayAcceptJiedan2) receives the reply. Only one of the three if
                                // blocks below matches.
                                case GetMyAcceptList0:
                                case GetMyAcceptList1:
                                case GetMyAcceptList2:
                                    if(req_type == GetMyAcceptList0)
                                        myglobal.status_API00 = jsContentObj.get("result")==null ?"": jsContentObj.get("result").toString();
                                    else if(req_type == GetMyAcceptList1)
                                        myglobal.status_API01 = jsContentObj.get("result")==null ?"": jsContentObj.get("result").toString();
                                     else
                                         myglobal.status_API02 = jsContentObj.get("result")==null ?"": jsContentObj.get("result").toString();
                                    myglobal.msg = jsContentObj.get("msg")==null ?"": jsContentObj.get("msg").toString();
                                    // As in the express branches, the list is cleared first, and a
                                    // missing List key returns "-1" with the list left empty.
                                    if(req_type == GetMyAcceptList0){
                                        myglobal.arrayAcceptJiedan0.clear();
                                       jsMyItemArray = (JSONArray) jsContentObj.get("List");
                                        if(jsMyItemArray == null)
					return "-1";
                                        for(int i=0;i<jsMyItemArray.size();i++){
                                            JSONObject jsMyItemObj =
						(JSONObject) jsMyItemArray.get(i);
                                            ItemJiedan item =new ItemJiedan();
                                            item.setPropertys(jsMyItemObj);
                                            myglobal.arrayAcceptJiedan0.add(item);
                                        }
                                    }
                                     if(req_type == GetMyAcceptList1){
                                         myglobal.arrayAcceptJiedan1.clear();
                                         jsMyItemArray = (JSONArray) jsContentObj.get("List");
                                        if(jsMyItemArray == null)
					return "-1";
                                        for(int i=0;i<jsMyItemArray.size();i++){
                                            JSONObject jsMyItemObj =
						(JSONObject) jsMyItemArray.get(i);
                                            ItemJiedan item =new ItemJiedan();
                                            item.setPropertys(jsMyItemObj);
                                            myglobal.arrayAcceptJiedan1.add(item);
                                        }
                                    }
                                    if(req_type == GetMyAcceptList2){
                                        myglobal.arrayAcceptJiedan2.clear();
                                       jsMyItemArray = (JSONArray) jsContentObj.get("List");
                                        if(jsMyItemArray == null)
					return "-1";
                                        for(int i=0;i<jsMyItemArray.size();i++){
                                            JSONObject jsMyItemObj =
						(JSONObject) jsMyItemArray.get(i);
                                            ItemJiedan item =new ItemJiedan();
                                            item.setPropertys(jsMyItemObj);
                                            myglobal.arrayAcceptJiedan2.add(item);
                                        }
                                    }
				break;
                                // Same pattern for the published-item lists. Variants 0, 1 and 2
                                // write status_API10, status_API11 and status_API12, and fill
                                // arrayFabuJiedan0, arrayFabuJiedan1 and arrayFabuJiedan2.
                                case GetMyProductList0:
                                     case GetMyProductList1:
                                     case GetMyProductList2:
                                        if(req_type == GetMyProductList0)
                                        myglobal.status_API10 = jsContentObj.get("result")==null ?"": jsContentObj.get("result").toString();
                                    else if(req_type == GetMyProductList1)
                                        myglobal.status_API11 = jsContentObj.get("result")==null ?"": jsContentObj.get("result").toString();
                                     else
                                         myglobal.status_API12 = jsContentObj.get("result")==null ?"": jsContentObj.get("result").toString();
                                    myglobal.msg = jsContentObj.get("msg")==null ?"": jsContentObj.get("msg").toString();
				 	if(req_type == GetMyProductList0){
                                        myglobal.arrayFabuJiedan0.clear();
                                       jsMyItemArray = (JSONArray) jsContentObj.get("List");
                                        if(jsMyItemArray == null)
					return "-1";
                                        for(int i=0;i<jsMyItemArray.size();i++){
                                            JSONObject jsMyItemObj =
						(JSONObject) jsMyItemArray.get(i);
                                            ItemJiedan item =new ItemJiedan();
                                            item.setPropertys(jsMyItemObj);
                                            myglobal.arrayFabuJiedan0.add(item);
                                        }
                                    }
                                     if(req_type == GetMyProductList1){
                                         myglobal.arrayFabuJiedan1.clear();
                                         jsMyItemArray = (JSONArray) jsContentObj.get("List");
                                        if(jsMyItemArray == null)
					return "-1";
                                        for(int i=0;i<jsMyItemArray.size();i++){
                                            JSONObject jsMyItemObj =
						(JSONObject) jsMyItemArray.get(i);
                                            ItemJiedan item =new ItemJiedan();
                                            item.setPropertys(jsMyItemObj);
                                            myglobal.arrayFabuJiedan1.add(item);
                                        }
                                    }
                                    if(req_type == GetMyProductList2){
                                        myglobal.arrayFabuJiedan2.clear();
                                       jsMyItemArray = (JSONArray) jsContentObj.get("List");
                                        if(jsMyItemArray == null)
					return "-1";
                                        for(int i=0;i<jsMyItemArray.size();i++){
                                            JSONObject jsMyItemObj =
						(JSONObject) jsMyItemArray.get(i);
                                            ItemJiedan item =new ItemJiedan();
                                            item.setPropertys(jsMyItemObj);
                                            myglobal.arrayFabuJiedan2.add(item);
                                        }
                                    }
				break;
                                    // Both path requests fill the same arrayXingCheng list, so
                                    // whichever reply arrives last replaces the other's items.
                                    case GetPathList:
                                    case GetMyPathList:
                                         myglobal.status_API = jsContentObj.get("result")==null ?"": jsContentObj.get("result").toString();
                                         myglobal.msg = jsContentObj.get("msg")==null ?"": jsContentObj.get("msg").toString();
                                         myglobal.arrayXingCheng.clear();
                                         jsMyItemArray = (JSONArray) jsContentObj.get("List");
                                        if(jsMyItemArray == null)
					return "-1";
                                        for(int i=0;i<jsMyItemArray.size();i++){
                                            JSONObject jsMyItemObj =
						(JSONObject) jsMyItemArray.get(i);
                                            ItemXingCheng item =new ItemXingCheng();
                                            item.setPropertys(jsMyItemObj);
                                            myglobal.arrayXingCheng.add(item);
                                        }
                                       
				break;
                                    // Fills arrayJiedan with one ItemJiedan per List element,
                                    // after clearing it.
                                    case GetProductList:
                                         myglobal.status_API = jsContentObj.get("result")==null ?"": jsContentObj.get("result").toString();
                                         myglobal.msg = jsContentObj.get("msg")==null ?"": jsContentObj.get("msg").toString();
                                         myglobal.arrayJiedan.clear();
                                         jsMyItemArray = (JSONArray) jsContentObj.get("List");
                                        if(jsMyItemArray == null)
					return "-1";
                                        for(int i=0;i<jsMyItemArray.size();i++){
                                            JSONObject jsMyItemObj =
						(JSONObject) jsMyItemArray.get(i);
                                            ItemJiedan item =new ItemJiedan();
                                            item.setPropertys(jsMyItemObj);
                                            myglobal.arrayJiedan.add(item);
                                        }
								
				break;
                                            // Fills arrayFeedback with FeedbackItem objects, after
                                            // clearing it.
                                            case GetOpinionList:
                                                 myglobal.status_API = jsContentObj.get("result")==null ?"": jsContentObj.get("result").toString();
                                                 myglobal.msg = jsContentObj.get("msg")==null ?"": jsContentObj.get("msg").toString();
                                                 myglobal.arrayFeedback.clear();
                                                 jsMyItemArray = (JSONArray) jsContentObj.get("List");
                                                 if(jsMyItemArray == null)
                                                return "-1";
                                                for(int i=0;i<jsMyItemArray.size();i++){
                                                        JSONObject jsMyItemObj =
                                                                (JSONObject) jsMyItemArray.get(i);
                                                    FeedbackItem item =new FeedbackItem();
                                                    item.setPropertys(jsMyItemObj);
                                                        myglobal.arrayFeedback.add(item);
                                                }
								
				break;
                                            // Fills arrayXiaoxi with ItemXiaoxi objects, after
                                            // clearing it.
                                            case GetMyNewsList:
                                                 myglobal.status_API = jsContentObj.get("result")==null ?"": jsContentObj.get("result").toString();
                                                 myglobal.msg = jsContentObj.get("msg")==null ?"": jsContentObj.get("msg").toString();
                                                 myglobal.arrayXiaoxi.clear();
                                                 jsMyItemArray = (JSONArray) jsContentObj.get("List");
                                                 if(jsMyItemArray == null)
                                                return "-1";
                                                for(int i=0;i<jsMyItemArray.size();i++){
                                                        JSONObject jsMyItemObj =
                                                                (JSONObject) jsMyItemArray.get(i);
                                                    ItemXiaoxi item =new ItemXiaoxi();
                                                    item.setPropertys(jsMyItemObj);
                                                        myglobal.arrayXiaoxi.add(item);
                                                }
								
				break;
                                            // On status "0", itemJiedan is reset and then filled
                                            // from the top-level reply object itself, not from a
                                            // nested key. On any other status, the previous detail
                                            // is kept.
                                            case GetProductDetail:
                                                myglobal.status_API = jsContentObj.get("result")==null ?"": jsContentObj.get("result").toString();
                                                myglobal.msg = jsContentObj.get("msg") == null ? "" : jsContentObj
                                                                .get("msg").toString();
                                                if (myglobal.status_API.equals("0")) {
                                                        myglobal.itemJiedan.recycle();
                                                        myglobal.itemJiedan.setPropertys(jsContentObj);
                                                }
                                                break;
                                                    // Amount and SiteDeposit are kept as strings and
                                                    // default to "0" when absent. SiteDeposit is stored
                                                    // in BojungMoney.
                                                    case GetPriceInfo:
                                                         myglobal.status_API = jsContentObj.get("result")==null ?"": jsContentObj.get("result").toString();
                                                         myglobal.msg = jsContentObj.get("msg")==null ?"": jsContentObj.get("msg").toString();
                                                        myglobal.Amount = jsContentObj.get("Amount")==null ?"0": jsContentObj.get("Amount").toString();
                                                        myglobal.BojungMoney = jsContentObj.get("SiteDeposit")==null ?"0": jsContentObj.get("SiteDeposit").toString();  
						break;
                                                // The trade number defaults to "" when the reply has
                                                // none.
                                                case GetTradeNo:
                                                        myglobal.status_API = jsContentObj
								.get("result") == null ? "" : jsContentObj
								.get("result").toString();
                                                        myglobal.msg = jsContentObj.get("msg") == null ? "" : jsContentObj
								.get("msg").toString();
                                                        myglobal.tradeNo = jsContentObj
								.get("TradeNo") == null ? "" : jsContentObj
								.get("TradeNo").toString();
						break;
                                                case RequestDelivery:
							myglobal.status_API = jsContentObj
								.get("result") == null ? "" : jsContentObj
								.get("result").toString();
							myglobal.msg = jsContentObj
								.get("msg") == null ? "" : jsContentObj.get(
								"msg").toString();
							// When the reply has no ManagePhone, the fixed fallback string is
							// stored instead of "".
							myglobal.ManagePhone = jsContentObj
								.get("ManagePhone") == null ? "0000-00000000" : jsContentObj
								.get("ManagePhone").toString();
						break;
                                                    // The server's FileName is kept in uploadedPath for
                                                    // later requests to reference. It is "" when absent.
                                                    case FileUpload:
							myglobal.status_API = jsContentObj
								.get("result") == null ? "" : jsContentObj
								.get("result").toString();
							myglobal.msg = jsContentObj
								.get("msg") == null ? "" : jsContentObj.get(
								"msg").toString();

							myglobal.uploadedPath = jsContentObj
								.get("FileName") == null ? "" : jsContentObj
								.get("FileName").toString();
						break;
                                                    // These requests return only a status and a message,
                                                    // so only those two fields are updated.
                                                    case SetPosition:
                                                    case SetPushFlag:
                                                    case ChgMobileNum:
						case FindPass:
						case SetUserPic :
						case ChgUserData :
						case ChgPass :
						case GetMobileCode :
						case SetHelpMeInfo :

						case SetBuyInfo :
						case ReportPath :
						case AcceptProduct :
						case ReportOpinion :
						case NewsView :
						case CancelPath :
						case CancelProduct:
						case DeleteProduct :
						case ProductComplete :
								myglobal.status_API = jsContentObj
							.get("result") == null ? "" : jsContentObj.get(
							"result").toString();
					myglobal.msg = jsContentObj.get("msg") == null ? ""
							: jsContentObj.get("msg").toString();
					break;

		// The status and message are always stored. The user is replaced only on status "0".
		case RegisterUser:
			myglobal.status_API = jsContentObj.get("result") == null ? ""
					: jsContentObj.get("result").toString();
			myglobal.msg = jsContentObj.get("msg") == null ? "" : jsContentObj
					.get("msg").toString();

			// Clearing both the user and its stored history before setting the new ids keeps no
			// data from a previous account on the new one.
			if (myglobal.status_API.equals("0")) {
				myglobal.user.recycle();
				myglobal.user.removeAllValuesHistory();
				// A missing UserId, OtherUserId or Oauth_Token becomes "" rather than null, so the
				// setters below always receive a string.
				String _userIdx = jsContentObj.get("UserId") == null ? ""
						: jsContentObj.get("UserId").toString();
				String _otherUserId = jsContentObj.get("OtherUserId") == null ? ""
						: jsContentObj.get("OtherUserId").toString();
				String _oauth_token = jsContentObj.get("Oauth_Token") == null ? ""
						: jsContentObj.get("Oauth_Token").toString();
				myglobal.user.setUserIdx(_userIdx);
				myglobal.user.setOtherUserId(_otherUserId);
				myglobal.user.setUserToken(_oauth_token);
			}
			break;

		}

		// "0" means only that the reply was parsed; the server's own verdict is in the status
		// fields set above.
		return "0";
	}

	/**
	 * Returns null when the file does not exist or decoding runs out of memory. With width and
	 * height both 0 the file is decoded at full size. With any other values, they are only checked
	 * against zero: the image is downscaled by powers of two until either side would fall below
	 * 500 pixels.
	 */
	static public Bitmap getBitmapFromImageFile(String strLocalFilePath,
			int width, int height) {
		Bitmap bitmap = null;
		File file = new File(strLocalFilePath);
		if (file.exists()) {
			if (width == 0 && height == 0) {
				try {
					bitmap = BitmapFactory.decodeFile(strLocalFilePath);
				} catch (OutOfMemoryError e) {
					bitmap = null;
					System.gc();
				}
			} else {

				try {

					// For example, with a 4000x3000 image the loop doubles the sample size to 2
					// (2000 and 1500 are at least 500) and then to 4 (1000 and 750 are at least
					// 500). It stops there because 3000/4/2 is 375. Decoding with inSampleSize 4
					// gives about 1000x750.
					int inSampleSize = 1;

					// The first pass only reads the image dimensions into outWidth and outHeight
					// without allocating pixels. This is why the file is opened twice.
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					try (FileInputStream in = new FileInputStream(file)) {
						BitmapFactory.decodeStream(in, null, options);
					}
					// halve the sample size while both sides stay at least 500px
					while (options.outWidth / inSampleSize / 2 >= 500
							&& options.outHeight / inSampleSize / 2 >= 500) {
						inSampleSize *= 2;
					}

					// A fresh Options object is used so inJustDecodeBounds is off and the second
					// pass returns real pixels at the chosen sample size.
					BitmapFactory.Options options1 = new BitmapFactory.Options();
					options1.inSampleSize = inSampleSize;
					options1.inPreferredConfig = Bitmap.Config.ARGB_8888;
					try (FileInputStream in = new FileInputStream(file)) {
						bitmap = BitmapFactory.decodeStream(in, null, options1);
					}

				} catch (IOException e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					// On OutOfMemoryError the partly built result is dropped and a collection is
					// requested, and the method returns null.
					bitmap = null;
					System.gc();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Writes the bitmap as JPEG at quality 70, whatever extension fileName has. It returns true
	 * only if compress, flush and close all completed.
	 */
	public static boolean saveBitmapToFile(Bitmap photo, String fileName) {
		File f = new File(fileName);
		// Any existing file is deleted first, so a failed write does not leave the old image under
		// this name.
		if (f.exists()) {
			f.delete();
		}
		OutputStream fOut = null;
		try {

			fOut = new FileOutputStream(fileName);

			// The boolean returned by compress is ignored, so success here only means no exception
			// was thrown.
			photo.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
			fOut.flush();
			fOut.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				fOut.close();
			} catch (IOException e1) {
			}
		}
		// Both failure paths reach this line; on IOException the stream was closed first.
		return false;
	}

	/**
	 * Downloads the resource at url_path into the file fileName.
	 *
	 * @return true if the download completed
	 */
	public static boolean downloadFile(String url_path, String fileName) {
		// Returns false on any failure, including a malformed URL, a connection error or a read
		// error. The target file has already been created or truncated by then, so a failed
		// download can leave a partial or empty file behind.
		boolean result = false;

		File file = null;
		// The same 5 KB size is used for the stream buffer and for each chunk copied to the file.
		byte[] buffer = new byte[5*1024];

		file = new File(fileName);

		try {
			URL url = new URL(url_path);
			// openConnection picks the protocol handler from the URL scheme. connect() performs
			// the request, so connection errors surface here and fall to the outer catch.
			URLConnection conn = url.openConnection();

			conn.connect();
			conn.getContentLength();
			// Both streams are opened in one try-with-resources, so they are closed even if the
			// copy fails. The explicit close further down is then a second close.
			try (BufferedInputStream bis = new BufferedInputStream(conn.getInputStream(), buffer.length);
					FileOutputStream fileOutput = new FileOutputStream(file)) {
				int bufferLength = 0;
				// read returns -1 at end of stream, which ends the loop. A read of 0 bytes would
				// also end it.
				while ((bufferLength = bis.read(buffer)) > 0)
				    fileOutput.write(buffer, 0, bufferLength);

				fileOutput.flush();
				fileOutput.close();
				// The result becomes true only after every byte has been written and flushed.
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * For example, "GetTradeNo" becomes api_url + "GetTradeNo.ashx".
	 */
	private String getAbsoluteUrl(String relativeUrl) {
		return api_url + relativeUrl + ".ashx";
	}

	/**
	 * Packs the request type, the state code and the content string into a Bundle under the keys
	 * "type", "state" and "content". The message is delivered on the Handler's own thread, so
	 * receivers can touch UI there.
	 */
	private void gotoHandler(int state, String content) {
		if (mHandler != null) {
			// obtainMessage takes a message from the shared pool and sets this Handler as its
			// target, so sendMessage needs no further addressing.
			Message msg = mHandler.obtainMessage();
			Bundle b = new Bundle();

			b.putInt("type", req_type);
			b.putInt("state", state);
			b.putString("content", content);

			msg.setData(b);
			mHandler.sendMessage(msg);
		}
	}

	class BuiltInThread extends Thread {
		int type = 0;
		@Override
		public void run() {
			switch (type) {
			case 0:
				break;
			}

		}

	}

	void gotoDownloadThread(int type) {
		BuiltInThread thd = new BuiltInThread();
		thd.type = type;
		// The daemon flag must be set before start(); Thread.setDaemon throws
		// IllegalThreadStateException on a thread that is already running. As a daemon, the thread
		// does not keep the process alive.
		thd.setDaemon(true);
		thd.start();

	}

	/**
	 * Returns the HttpClient library's default SSL socket factory, or null if obtaining it throws.
	 * post() checks for null and leaves the client unchanged in that case.
	 */
	public static org.apache.http.conn.ssl.SSLSocketFactory createSSLSocketFactory() {
		SSLSocketFactory sf = null;
		try {
			sf = SSLSocketFactory.getSocketFactory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sf;
	}

}
