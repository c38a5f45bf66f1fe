/*
 * Runs a two-step application screen: first a form with school, name, phone, SMS code, ID number
 * and two photos, then a deposit payment. Photos are picked by camera or gallery through an action
 * sheet, copied into a cache file and cropped before their paths are kept. Submitting uploads the
 * cover photo and then the content photo, and posts the form with the server paths returned for
 * them. A successful form reply swaps the form layout for the payment layout. All network replies
 * come to myhandler, which reads results from fields on myglobal, and payment results come back
 * from a worker thread through mHandler.
 */
package com.mivalio.xuechuang;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.RequestParams;
import com.star.dlg.MyBaseDialog;
import com.star.dlg.TransQuestionDialog;
import com.selrivo.MyGlobal;
import com.selrivo.MyHttpConnection;
import com.selrivo.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.selrivo.crop.CropImage;
import org.selrivo.crop.ImageUtil;
import org.selrivo.crop.InternalStorageContentProvider;
import org.selrivo.items.ActionItem;
import org.selrivo.zhifubao.PayClass;
import org.selrivo.zhifubao.PayResult;

public class ActivitySincheng extends MyBaseActivity{
	
	/**
	 * These tags pick which ImageView and path field a cropped photo belongs to. photoType holds
	 * the tag from the last tap and is read when the crop result returns.
	 */
	static final int PHOTO_TYPE_FRONT = 1;
	static final int PHOTO_TYPE_CONTENE = 2;
	
	private MyBaseDialog dlgBox = null;
	 Bitmap mBitmap = null;
	 /**
	  * Camera file in the app's files directory, created once in onCreate. The camera result
	  * branch copies from it and crops from it.
	  */
	 private File mSrcFile = null;
	 /**
	  * Cache file with a per-pick timestamp name. createNewDstFile must run before this field is
	  * read in onActivityResult.
	  */
	 private File mDestFile = null;
	 int photoType=PHOTO_TYPE_FRONT;
	 
	 /**
	  * Upload phase: FIRST while the cover photo uploads, LAST while the content photo uploads.
	  * The FileUpload reply uses it to decide whether to start the second upload or submit the
	  * form.
	  */
	 String uploadWhat="FIRST";
	 
	 /**
	  * Paths 2 and 3 are the local cropped files shown in the ImageViews, and isInputValid refuses
	  * to submit while either is empty. The Uploaded paths hold what the server returned for each
	  * file and are sent as IDPicFront and IDPicBack.
	  */
	 String strPhotoPath2="",strPhotoPath3="",strUploadedPhotoPath2="",strUploadedPhotoPath3="";
	 
	 EditText etAddress=null;
	 EditText etMyName=null;
	 EditText etMyPhone=null;
	 EditText etSerial=null;
	 EditText etIDCard=null;
	 
	 ImageView ivIDPhoto1=null;
	 ImageView ivIDPhoto2=null;

	/**
	 * Agreement checkbox state, checked by default. Submission is refused while it is false.
	 */
	boolean isAgree=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sincheng);
		
		// The camera result branch copies and crops from mSrcFile, so the file is set up before
		// any picking can happen.
		createNewSrcFile();
		initHeader();
		initWidgets();
		initHandler();
		initView();
		
		// The deposit amount is requested right away so that bojungGum is usually filled before
		// the payment layout appears. The reply is handled under GetPriceInfo.
		callAPI();
	}
	
	/*
	 * 押金数额查询
	 */
	private void callAPI() {
		// Nothing is returned here. The amount arrives later as myglobal.BojungMoney in the
		// GetPriceInfo branch of myhandler.
		MyHttpConnection con=new MyHttpConnection();
		RequestParams params = new RequestParams();

		params.put("UserId", myglobal.user.getUserIdx());
		params.put("Oauth_Token", myglobal.user.getUserToken());
		con.post(this,MyHttpConnection.GetPriceInfo, params, myhandler);
	}
	
	@Override
	protected void onDestroy() {
		// Each delete sits in its own try, so a failure on the cover photo still lets the content
		// photo be removed.
		try {
			File tmp_file = new File(strPhotoPath2);
			tmp_file.delete();
		} catch (Exception e) {
		}

		try {
			File tmp_file = new File(strPhotoPath3);
			tmp_file.delete();
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	

	/*
	 * 初始化抬头
	 */
	private void initHeader() {
		((TextView)findViewById(R.id.tvTitle)).setText("在线申请");
		findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
		findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
	}

	
	/*
	 * 定义控件
	 */
	private void initWidgets() {
		etAddress=(EditText)findViewById(R.id.etAddress);
		etMyName=(EditText)findViewById(R.id.etMyName);
		etMyPhone=(EditText)findViewById(R.id.etMyPhone);
		etSerial=(EditText)findViewById(R.id.etSerial);
		etIDCard=(EditText)findViewById(R.id.etIDCard);
		
		ivIDPhoto1=(ImageView)findViewById(R.id.ivIDPhoto1);
		ivIDPhoto2=(ImageView)findViewById(R.id.ivIDPhoto2);
	}

	/*
	 * 添加控件响应函数
	 */
	private void initHandler() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.ivCheck).setOnClickListener(this);
		findViewById(R.id.tvRule).setOnClickListener(this);
		findViewById(R.id.tvOK).setOnClickListener(this);
		findViewById(R.id.ivIDPhoto1).setOnClickListener(this);
		findViewById(R.id.ivIDPhoto2).setOnClickListener(this);
		findViewById(R.id.tvSerial).setOnClickListener(this);
		
		findViewById(R.id.tvZhifubao).setOnClickListener(this);
	}

	/*
	 * 初始化所有控件
	 */
	private void initView() {
		// The same square params are applied to both photo frames, each half the screen width. For
		// example, a width of 1080 gives two 540 by 540 frames.
		int width=MyGlobal.SCR_WIDTH;
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width/2, width/2);
		
		LinearLayout lytImage1=(LinearLayout)findViewById(R.id.lytImage1);
		lytImage1.setLayoutParams(params);
		
		LinearLayout lytImage2=(LinearLayout)findViewById(R.id.lytImage2);
		lytImage2.setLayoutParams(params);
	}

	/**
	 * windowType records which layout is showing: TYPE_INPUT shows lytMain, and TYPE_ZHIFU shows
	 * lytZhifu after a successful RequestDelivery reply.
	 */
	final int TYPE_INPUT=1;
	final int TYPE_ZHIFU=2;
	int windowType=TYPE_INPUT;
	@Override
	public void onBackPressed() {
		// In the payment layout, Back returns to the form instead of closing the screen. Only from
		// the form does it reach the default behaviour.
		if(windowType==TYPE_ZHIFU){
			windowType=TYPE_INPUT;
			((TextView)findViewById(R.id.tvTitle)).setText("在线申请");
			findViewById(R.id.lytMain).setVisibility(View.VISIBLE);
			findViewById(R.id.lytZhifu).setVisibility(View.GONE);
		}else
			super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBack:
			// The header button goes through onBackPressed, so it follows the same two-layout rule
			// as the system Back key.
			onBackPressed();
			break;
		case R.id.tvOK:
			// The chain always restarts with the cover photo, so uploadWhat is reset to FIRST even
			// if an earlier attempt stopped partway.
			if(isInputValid()){
				uploadWhat="FIRST";
				uploadPhoto(strPhotoPath2);
			}
			break;
		case R.id.ivCheck:
			// Flips the agreement flag and swaps the icon to match it.
			isAgree=!isAgree?true:false;
			
			if(isAgree)
				((ImageView)findViewById(R.id.ivCheck)).setImageResource(R.drawable.icon_check);
			else
				((ImageView)findViewById(R.id.ivCheck)).setImageResource(R.drawable.icon_uncheck);
			
			break;
		case R.id.tvRule:
			Intent intent=new Intent(this,ActivityProtocol.class);
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		case R.id.tvSerial:
			// The code is requested only for a non-empty phone number of exactly 11 characters.
			// Only the length is checked. The server message is shown from the GetMobileCode
			// reply.
			String phone_num=etMyPhone.getText().toString().trim();
			if(phone_num.equals(""))
			{
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			}
			else if(phone_num.length()!=11)
			{
				Toast.makeText(this, "手机号码应为11位数字", Toast.LENGTH_SHORT).show();
			}
			else{
				MyHttpConnection con=new MyHttpConnection();
				RequestParams params = new RequestParams();

				params.put("MobileNum", phone_num);
				params.put("Type", "1");
				con.post(this,MyHttpConnection.GetMobileCode, params, myhandler);
			}
			break;
		case R.id.ivIDPhoto1:
			// photoType must be set before the picker starts, because onActivityResult reads it
			// only after the crop finishes.
			photoType=PHOTO_TYPE_FRONT;
			getPhotoFromCameraOrAlbum();
			break;
		case R.id.ivIDPhoto2:
			photoType=PHOTO_TYPE_CONTENE;
			getPhotoFromCameraOrAlbum();
			break;
		case R.id.tvZhifubao:
			try{
				// If the deposit is zero, payment is skipped and the submitted dialog is shown. A
				// bojungGum that Double.valueOf cannot parse, such as one not yet set by the price
				// reply, ends in the catch and shows the same dialog.
				if(Double.valueOf(bojungGum)==0){
					dlgBox = new MyBaseDialog(this, R.style.Theme_Transparent,"dlgConfirm", "申请已提交，请等待审核通知", this);
					dlgBox.show();
				}else{
					// Otherwise a trade number is requested first. Alipay is called only from the
					// GetTradeNo reply.
					getTradeNO();
				}
			}catch (Exception e) {
				dlgBox = new MyBaseDialog(this, R.style.Theme_Transparent,"dlgConfirm", "申请已提交，请等待审核通知", this);
				dlgBox.show();
			}
					
			break;
		// The dialogs receive this activity as their listener, so their button clicks arrive here.
		// Confirming opens the dialer with myglobal.ManagePhone filled in, and every dialog button
		// ends by closing the screen.
		case R.id.dlg_tvOK:
			dlgBox.dismiss();
			// Any failure to open the dialer is swallowed so that finish still runs.
			try {
				Uri sub_mobileUri=Uri.parse("tel:"+myglobal.ManagePhone);
				
				//调用系统拨号器
				Intent it = new Intent(Intent.ACTION_DIAL, sub_mobileUri);  
	            startActivity(it);	 
			} catch (Exception e) {
			}
			finish();
			break;
		case R.id.dlg_tvCancel:
			dlgBox.dismiss();
			finish();
			break;
		case R.id.ivConfirm_ok:
			dlgBox.dismiss();
			finish();
			break;
		}
	}

	/*
	 * 支付处理
	 */
	String tradeNo="";
	/**
	 * Deposit amount as text. It is empty until the GetPriceInfo reply, which sets it to
	 * myglobal.BojungMoney, or to 0 when the server status is not 0. It is passed to payZhifubao
	 * as the price.
	 */
	String bojungGum="";
	private void getTradeNO() {
		MyHttpConnection con=new MyHttpConnection();
		RequestParams params = new RequestParams();
		
		params.put("UserId", myglobal.user.getUserIdx());
		params.put("Oauth_Token",myglobal.user.getUserToken());
		params.put("ChargeType", Integer.toString(0));
		params.put("Kind", "0");

		con.post(this, MyHttpConnection.GetTradeNo, params, myhandler);
	}

	/*
	 * 上传照片
	 */
	private void uploadPhoto(String photoPath) {
		// Sends one photo as uploadFile. The server path comes back as myglobal.uploadedPath in
		// the FileUpload branch, which moves the chain forward. A missing file is only logged, and
		// the request is still sent.
		RequestParams params=new RequestParams();
		params.put("UserId", myglobal.user.getUserIdx());
		params.put("Oauth_Token", myglobal.user.getUserToken());
		try {
			params.put("uploadFile", new File(photoPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		MyHttpConnection con=new MyHttpConnection();
		con.post(mContext, MyHttpConnection.FileUpload, params, myhandler);
		
		//显示等待对话框
		waitDlg.show(TransQuestionDialog.WAITING_UPLOAD);
	}

	/*
	 * 检查输入是否合法
	 */
	private boolean isInputValid() {
		// Checks run in a fixed order and only the first problem is toasted: agreement, school,
		// name, phone presence and length, ID number, code, cover photo, then content photo. The
		// result is true only when every check passes.
		boolean result=false;
		
		if(!isAgree){
			Toast.makeText(this, "请先同意并接受《飞毛腿注册协议》", Toast.LENGTH_SHORT).show();
		}else if(etAddress.getText().toString().trim().equals("")){
			Toast.makeText(this, "请输入所属大学", Toast.LENGTH_SHORT).show();
		}else if(etMyName.getText().toString().trim().equals("")){
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
		}else if(etMyPhone.getText().toString().trim().equals("")){
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		}else if(etMyPhone.getText().toString().trim().length()!=11){
			Toast.makeText(this, "手机号码应为11位数字", Toast.LENGTH_SHORT).show();
		}else if(etIDCard.getText().toString().trim().equals("")){
			Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
		}else if(etSerial.getText().toString().trim().equals("")){
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		}else if(strPhotoPath2.equals("")){
			Toast.makeText(this, "请上传学生证封面照片", Toast.LENGTH_SHORT).show();
			
		}else if(strPhotoPath3.equals("")){
			Toast.makeText(this, "请上传学生证内容照片", Toast.LENGTH_SHORT).show();
		}else
			result=true;
		
		return result;
	}
	
	/*
	 * 选择照片
	 */
	public void getPhotoFromCameraOrAlbum() {
		
		// Shows the camera or album choice. The chosen id comes back under request code 421, where
		// 1000 leads to takePicture and 1001 to openGallery.
		Intent it = new Intent(this, ActionSheetActivity.class);
		ArrayList<ActionItem> actionList = new ArrayList<ActionItem>();
		actionList.add(new ActionItem(1000, "拍  照", 0));
		actionList.add(new ActionItem(1001, "选择本地图片", 1));
		it.putParcelableArrayListExtra("actionList", actionList);
		it.putExtra("actionList", actionList);
		startActivityForResult(it, 421);
	}
	
	private void takePicture() {
		// Camera output goes to InternalStorageContentProvider.CONTENT_URI. If no app handles the
		// capture intent, the exception is swallowed and nothing happens.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            Uri mImageCaptureUri = null;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            } else {
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
        }
	}
	
	private void openGallery() {
		// Any image type may be picked. Its URI comes back in data and is copied in the
		// REQUEST_CODE_GALLERY branch.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
	}
	/**
	 * These codes tell the three results apart in onActivityResult, alongside 421 for the action
	 * sheet.
	 */
	public final static int REQUEST_CODE_GALLERY = 0x1;
	public final static int REQUEST_CODE_TAKE_PICTURE = 0x2;
	public final static int REQUEST_CODE_CROP_IMAGE = 0x3;

	public void createNewSrcFile() {
		// Built only once, with a fixed name in getFilesDir(), so every camera shot reuses the
		// same file.
		if(mSrcFile == null) {
           String state = Environment.getExternalStorageState();
           if (Environment.MEDIA_MOUNTED.equals(state)) {
               mSrcFile = new File(getFilesDir(),
                       "yisheng_temp.jpg");
           } else {
        	   /**
                * InternalStorageFile is: /data/data/{packagename}/files/{filename}
                *
                */
               mSrcFile = new File(getFilesDir(), "yisheng_temp.jpg");
           }
		}
   }
	
	public void createNewDstFile(String filePath) {
		// The callers also write to cache_path plus "temp/" plus the name by string joining, so
		// both spellings of this path must stay in step.
		mDestFile = new File(MyGlobal.cache_path + "temp", filePath);
   }

	/*
	 * 照相、文件浏览之后的返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 421) {
			if (resultCode == RESULT_OK) {
				// The default of 0 matches neither action id, so a missing extra does nothing.
				int selectItemId = data.getIntExtra("selected", 0);
				if (selectItemId == 1000) {
					takePicture();
				} else if (selectItemId == 1001) {
					openGallery();
				}
			}
		} else if (requestCode == REQUEST_CODE_GALLERY) {
            if (resultCode == RESULT_OK) {
                // Copies the picked image into a timestamped cache file and then crops that copy
                // in place, with source and destination on the same path. For example, a clock
                // reading of 123456789 ms gives temp/123456789.png. Any failure is swallowed and
                // no crop starts.
                try (InputStream inputStream = this.getContentResolver().openInputStream(data.getData())) {
                	String fileName=System.currentTimeMillis()+".png";
                	createNewDstFile(fileName);
     	        	
                    // The try-with-resources blocks close both streams before the crop activity
                    // reads the file.
                    try (FileOutputStream fileOutputStream = new FileOutputStream(MyGlobal.cache_path + "temp/"+ fileName)) {
                        ImageUtil.copyStream(inputStream, fileOutputStream);
                    }
                    
                    startCropImage(mDestFile.getPath(), mDestFile.getPath());
                } catch (Exception e) {
                }
            }
        } else if(requestCode == REQUEST_CODE_TAKE_PICTURE) {
            if (resultCode == RESULT_OK) {
                try {
                	String fileName=System.currentTimeMillis()+".png";
                	createNewDstFile(fileName);
                	// The shot is copied into the cache file, but the crop reads from mSrcFile and
                	// writes into the cache file.
                	Util.copy(mSrcFile.getPath(),MyGlobal.cache_path + "temp/"+fileName);
                	
                    startCropImage(mSrcFile.getPath(), mDestFile.getPath());
                    
                } catch (Exception e) {
                }
            }
        } else if(requestCode == REQUEST_CODE_CROP_IMAGE) {
        	// mSrcFile is deleted on every crop result, whether the crop succeeded or not.
        	mSrcFile.delete();
       	 	if (resultCode == RESULT_OK) {
            		String path = data.getStringExtra("image-path");
            		// A result without image-path leaves both slots unchanged.
            		if (path == null) {
            			return;
            		}
            		String filePath=data.getStringExtra("image-path");
            		try {
            			// For the chosen slot, the previous cropped file is deleted first, then
            			// the new path is stored and displayed through imageLoader with
            			// optionsPortrait.
            			switch(photoType){
            			case PHOTO_TYPE_FRONT:
            				try {
         	        			File tmp_file=new File(strPhotoPath2);
         	        			tmp_file.delete();
         	        		} catch (Exception e) {
         	        		}
            				strPhotoPath2=filePath;
            				imageLoader
            					.displayImage(Uri.fromFile(new File(filePath)).toString(), ivIDPhoto1, optionsPortrait);
            				break;
            			case PHOTO_TYPE_CONTENE:
        	        		try {
        	        			File tmp_file=new File(strPhotoPath3);
        	        			tmp_file.delete();
        	        		} catch (Exception e) {
        	        		}
        	        		
            				strPhotoPath3=filePath;
       	        			imageLoader
       	        				.displayImage(Uri.fromFile(new File(filePath)).toString(), ivIDPhoto2, optionsPortrait);
       					break;
            			}
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
                }
       } 	
    }
	
	/*
	* get crop image
	*/
	private void startCropImage(String srcPath, String dstPath) {
		// Requests a scaled 1:1 crop. The result path comes back in the image-path extra.
		Intent intent = new Intent(this, CropImage.class);
       	intent.putExtra("image-path", srcPath);
       	intent.putExtra("dest-path", dstPath);
       	intent.putExtra("scale", true);
       	intent.putExtra("aspectX", 1);
       	intent.putExtra("aspectY", 1);
       	intent.putExtra("originalEnabled", true);
       
       startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}


	/*
	 * HTTP请求返回函数
	 */
	@SuppressLint("HandlerLeak")
	public Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// type names the request that replied. state is a network error, a content error or
			// OK, and each branch handles only the OK and network error cases.
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");
			
			switch(type){
			case MyHttpConnection.GetMobileCode:
				//获取验证码
				if(state == MyHttpConnection.NET_RESULT_ERROR_SERVER)
				{
					// 网络错误
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
				}
				else if(state == MyHttpConnection.NET_RESULT_ERROR_CONTENT)
				{
				}
				else if(state == MyHttpConnection.NET_RESULT_OK)
				{
					// The status is cleared so that the next reply starts from an empty value.
					myglobal.status_API="";
					Toast.makeText(mContext, myglobal.msg, Toast.LENGTH_SHORT).show();
				}
				break;
			case MyHttpConnection.FileUpload:
				//上传图片
				if(state == MyHttpConnection.NET_RESULT_ERROR_SERVER)
				{
					// The waiting dialog is closed here because the upload chain stops on a
					// network error.
					if(waitDlg!=null) waitDlg.dismiss();
					// 网络错误
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
				}
				else if(state == MyHttpConnection.NET_RESULT_ERROR_CONTENT)
				{
				}
				else if(state == MyHttpConnection.NET_RESULT_OK)
				{
					String retVal=myglobal.status_API;
					myglobal.status_API="";
					// A status of "0" on the first upload stores its server path and starts the
					// content photo upload. On the second upload, it stores that path and submits
					// the form. Any other status stops the chain and shows myglobal.msg.
					if(retVal.equals("0")){
						if(uploadWhat.equals("FIRST")){
							strUploadedPhotoPath2=myglobal.uploadedPath;
							uploadWhat="LAST";
							uploadPhoto(strPhotoPath3);
						}else if(uploadWhat.equals("LAST")){
							if(waitDlg!=null) waitDlg.dismiss();
							
							strUploadedPhotoPath3=myglobal.uploadedPath;
							callSinChengAPI();
						}
					}else{
						if(waitDlg!=null) waitDlg.dismiss();
						Toast.makeText(mContext, myglobal.msg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case MyHttpConnection.RequestDelivery:
				//请求加盟
				if(state == MyHttpConnection.NET_RESULT_ERROR_SERVER)
				{
					// 网络错误
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
				}
				else if(state == MyHttpConnection.NET_RESULT_ERROR_CONTENT)
				{
				}
				else if(state == MyHttpConnection.NET_RESULT_OK)
				{
					String retVal=myglobal.status_API;
					myglobal.status_API="";
					if(retVal.equals("0")){
						// A successful application switches to the payment layout. onBackPressed
						// reverses this.
						windowType=TYPE_ZHIFU;
						((TextView)findViewById(R.id.tvTitle)).setText("支付押金");
						findViewById(R.id.lytMain).setVisibility(View.GONE);
						findViewById(R.id.lytZhifu).setVisibility(View.VISIBLE);
					}else{
						Toast.makeText(mContext, myglobal.msg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case MyHttpConnection.GetPriceInfo:
				//获取波仲金额
				if(state == MyHttpConnection.NET_RESULT_ERROR_SERVER)
				{
					// 网络错误
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
				}
				else if(state == MyHttpConnection.NET_RESULT_ERROR_CONTENT)
				{
				}
				else if(state == MyHttpConnection.NET_RESULT_OK)
				{
					String retVal=myglobal.status_API;
					myglobal.status_API="";
					
					// A failed price query sets the deposit to "0", which makes the payment button
					// show the submitted dialog instead of paying.
					if(retVal.equals("0"))
						bojungGum=myglobal.BojungMoney;
					else
						bojungGum="0";
					
					// Shown with a yuan sign, for example bojungGum 50 shows ￥50.
					displayBojungGum();
				}
				break;
			case MyHttpConnection.GetTradeNo:
				//获取 tradeNO
				if(state == MyHttpConnection.NET_RESULT_ERROR_SERVER)
				{
					// 网络错误
					Toast.makeText(mContext, "网络错误请检查网络设置。", Toast.LENGTH_SHORT).show();
				}
				else if(state == MyHttpConnection.NET_RESULT_ERROR_CONTENT)
				{
				}
				else if(state == MyHttpConnection.NET_RESULT_OK)
				{
					String retVal=myglobal.status_API;
					myglobal.status_API="";
					
					if(retVal.equals("0")){
						// The order is built from PayClass.SUBJECT_YAJIN, this trade number and
						// the deposit text.
						tradeNo=myglobal.tradeNo;
						String subject=PayClass.SUBJECT_YAJIN;
						payZhifubao(subject, tradeNo,bojungGum);
					}else{
						Toast.makeText(mContext, myglobal.msg, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};
	
	private void displayBojungGum() {
		((TextView)findViewById(R.id.tvMoney)).setText("￥"+bojungGum);
	}

	/*
	 * 申请加盟接口调用
	 */
	private void callSinChengAPI() {
		// Must run only after both uploads succeed, because it sends the two server paths stored
		// by the FileUpload branch. The reply is handled under RequestDelivery.
		MyHttpConnection con=new MyHttpConnection();
		RequestParams params = new RequestParams();

		params.put("UserId", myglobal.user.getUserIdx());
		params.put("Oauth_Token", myglobal.user.getUserToken());
		params.put("RealName", etMyName.getText().toString().trim());
		params.put("SchoolName", etAddress.getText().toString().trim());
		params.put("MobileNum", etMyPhone.getText().toString().trim());
		params.put("MobileCode",etSerial.getText().toString().trim());
		params.put("IDNum", etIDCard.getText().toString().trim());
		params.put("IDPicFront", strUploadedPhotoPath2);
		params.put("IDPicBack", strUploadedPhotoPath3);
		
		con.post(this,MyHttpConnection.RequestDelivery, params, myhandler);
	}
	
	/*
	 * 支付宝支付处理
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	public void payZhifubao(String subject,String TradeNO,String price) {
		try {
			// 订单
			String orderInfo = PayClass.getOrderInfo(subject, TradeNO, price);
			
			// PayTask.pay blocks until the payment flow ends, so it runs on a new thread. Its
			// result is posted to mHandler, which was created on the main thread, so the toasts
			// and dialogs run there.
			new Thread() {
                public void run() {
                    PayTask alipay = new PayTask(ActivitySincheng.this);
                    // 调用支付接口
                    String result = alipay.pay(orderInfo);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }.start();

		} catch (Exception ex) {
			ex.printStackTrace();
			// Reached only if building the order info throws. Failures inside the thread are not
			// caught here.
			Toast.makeText(mContext, "Failure calling remote service", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	
	Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult splits the raw string, and only resultStatus decides the outcome.
				PayResult payResult = new PayResult((String) msg.obj);

				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mContext, "注册支付成功", Toast.LENGTH_SHORT).show();
					// On success, the stored user is set to kind 1 with KuaidiIsOk 0, and then a
					// two-button dialog offers to contact support. Its buttons are handled in
					// onClick.
					myglobal.user.setUserKind("1");
					myglobal.user.setKuaidiIsOk("0");
					
					dlgBox = new MyBaseDialog(ActivitySincheng.this, R.style.Theme_Transparent,"dlgAlert", "支付押金成功了，你要跟客服联系吗？","联系", "取消", ActivitySincheng.this, ActivitySincheng.this);
					dlgBox.show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// A pending result only shows a toast, and the user record is left unchanged.
					Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}
	};

}
