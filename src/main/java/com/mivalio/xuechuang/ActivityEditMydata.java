/*
 * Edits the logged-in user's profile: name and address are posted together on save, while the
 * portrait is picked, cropped and uploaded on its own. The portrait path chains activity results:
 * an action sheet (request 421) chooses camera or gallery, the picture is copied into a
 * timestamped file under the cache temp folder, CropImage is started on it, and the returned path
 * is posted as uploadFile. Both server calls report back through myhandler, which reads the shared
 * myglobal.status_API and msg and writes name, address or photo into myglobal.user only once the
 * status is "0". mSrcFile is set once in onCreate, while mDestFile and photoPath are overwritten
 * on each pick.
 */
package com.mivalio.xuechuang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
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

public class ActivityEditMydata extends MyBaseActivity {

	Bitmap mBitmap = null;
	/**
	 * Fixed camera output file, created once by createNewSrcFile; every capture overwrites it.
	 */
	private File mSrcFile = null;
	/**
	 * Per-pick copy target under the cache temp folder, replaced by createNewDstFile before each
	 * copy.
	 */
	private File mDestFile = null;

	ImageView ivPhoto = null;
	EditText etName = null;
	EditText etAddress = null;
	TextView tvPhone = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_my_data);
		// Must run before any takePicture call, which passes mSrcFile as the camera output.
		createNewSrcFile();
		initHeader();
		initView();
		initHandler();
	}

	private void initHeader() {
		((TextView) this.findViewById(R.id.tvTitle)).setText("个人设置");
		this.findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
		this.findViewById(R.id.btnOption).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the phone is re-read on resume, as it may have changed on ActivityChangePhone. Name
		// and address keep the user's unsaved edits.
		tvPhone.setText(myglobal.user.getUserPhone());
	}

	private void initView() {
		ivPhoto = (ImageView) this.findViewById(R.id.ivPhoto);
		etName = (EditText) this.findViewById(R.id.etName);
		etAddress = (EditText) this.findViewById(R.id.etAddress);
		tvPhone = (TextView) this.findViewById(R.id.tvPhone);

		String url = myglobal.user.getUserPhoto();
		// The stored photo is a local path, set by the upload handler below, so it is wrapped as a
		// file URI for the image loader.
		imageLoader
				.displayImage(Uri.fromFile(new File(url)).toString(), ivPhoto,
						optionsPortrait);
		etName.setText(myglobal.user.getUserName());
		etAddress.setText(myglobal.user.getUserAddress());
		tvPhone.setText(myglobal.user.getUserPhone());
	}

	private void initHandler() {
		this.findViewById(R.id.btnBack).setOnClickListener(this);
		this.findViewById(R.id.ivPhoto).setOnClickListener(this);
		this.findViewById(R.id.tvSave).setOnClickListener(this);
		this.findViewById(R.id.lytPhone).setOnClickListener(this);
		this.findViewById(R.id.lytPwd).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ivPhoto:
			getPhotoFromCameraOrAlbum();
			break;
		case R.id.lytPhone:
			intent = new Intent(this, ActivityChangePhone.class);
			startActivity(intent);
			break;
		case R.id.lytPwd:
			intent = new Intent(this, ActivityPwdChange.class);
			startActivity(intent);
			break;
		case R.id.tvSave:
			// The fields are checked in order, so at most one prompt shows. The trimmed values are
			// what get posted and, on success, saved locally.
			if (etName.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入昵称", Toast.LENGTH_LONG).show();
			} else if (etAddress.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入地址", Toast.LENGTH_LONG).show();
			} else {
				RequestParams params = new RequestParams();
				params.put("UserId", myglobal.user.getUserIdx());
				params.put("Oauth_Token", myglobal.user.getUserToken());
				params.put("UserName", etName.getText().toString().trim());
				params.put("SchoolArea", etAddress.getText().toString().trim());
				// The reply arrives in myhandler as ChgUserData, and the local user is updated
				// only there.
				MyHttpConnection con = new MyHttpConnection();
				con.post(mContext, MyHttpConnection.ChgUserData, params, myhandler);
			}
			break;
		case R.id.btnBack:
			finish();
			break;
		default:
			break;
		}
	}

	public void getPhotoFromCameraOrAlbum() {
		Intent it = new Intent(this, ActionSheetActivity.class);
		ArrayList<ActionItem> actionList = new ArrayList<ActionItem>();
		// The ids 1000 and 1001 come back as the "selected" extra and are matched in
		// onActivityResult.
		actionList.add(new ActionItem(1000, "拍  照", 0));
		actionList.add(new ActionItem(1001, "选择本地图片", 1));
		it.putParcelableArrayListExtra("actionList", actionList);
		it.putExtra("actionList", actionList);
		startActivityForResult(it, 421);
	}

	public static final int REQUEST_CODE_GALLERY = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	public static final int REQUEST_CODE_CROP_IMAGE = 0x3;

	private void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		try {
			String state = Environment.getExternalStorageState();
			// With external storage mounted, the camera writes straight into mSrcFile; otherwise
			// it is given the internal content provider URI.
			Uri mImageCaptureUri = "mounted".equals(state) ? Uri
					.fromFile(mSrcFile)
					: InternalStorageContentProvider.CONTENT_URI;

			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
		} catch (ActivityNotFoundException e) {
			// no camera app available
		}
	}

	/*
	 * Gallery
	 */
	private void openGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
	}

	public void createNewSrcFile() {
		// Guarded so the path is chosen once per activity instance; the file name is fixed either
		// way.
		if (mSrcFile == null) {
			String state = Environment.getExternalStorageState();
			if ("mounted".equals(state)) {
				mSrcFile = new File(Environment.getExternalStorageDirectory(),
						"yisheng_temp.jpg");
			} else {
				mSrcFile = new File(getFilesDir(), "yisheng_temp.jpg");
			}
		}
	}

	public void createNewDstFile(String filePath) {
		// The resulting path equals MyGlobal.cache_path + "temp/" + filePath, the same target the
		// copy steps open, so mDestFile names the copied file.
		mDestFile = new File(MyGlobal.cache_path + "temp", filePath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 421) {
			if (resultCode == Activity.RESULT_OK) {
				// A missing "selected" extra yields 0, which matches neither action, so nothing
				// opens.
				int id = data.getIntExtra("selected", 0);
				if (id == 1000) {
					takePicture();
				} else if (id == 1001) {
					openGallery();
				}
			}
		} else if (requestCode == REQUEST_CODE_GALLERY) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					ContentResolver resolver = getContentResolver();
					// Each pick gets a new name from the millisecond clock, so earlier copies are
					// not overwritten.
					String destFileName = System.currentTimeMillis() + ".png";
					createNewDstFile(destFileName);
					// The try-with-resources closes both streams before cropping starts, so the
					// copy is fully written when CropImage reads it.
					try (InputStream inputStream = resolver.openInputStream(data
							.getData());
							FileOutputStream fileOutputStream = new FileOutputStream(
									MyGlobal.cache_path + "temp/" + destFileName)) {
						ImageUtil.copyStream(inputStream, fileOutputStream);
					}
					// Gallery images are cropped in place: source and destination are both the
					// copied file.
					startCropImage(mDestFile.getPath(), mDestFile.getPath());
				} catch (Exception e) {
					Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					String destFileName = System.currentTimeMillis() + ".png";
					createNewDstFile(destFileName);
					Util.copy(mSrcFile.getPath(), MyGlobal.cache_path
							+ "temp/" + destFileName);
					// The camera file is copied to mDestFile first, then cropping is started with
					// mSrcFile as source and mDestFile as destination.
					startCropImage(mSrcFile.getPath(), mDestFile.getPath());
				} catch (Exception e) {
				}
			}
		} else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
			if (resultCode == Activity.RESULT_OK) {
				String path = data.getStringExtra("image-path");
				if (path != null) {
					// Kept in a field because the handler needs it after the upload reply, to show
					// and store the new portrait.
					photoPath = data.getStringExtra("image-path");
					// 传至服务器
					try {
						RequestParams params = new RequestParams();
						params.put("UserId", myglobal.user.getUserIdx());
						params.put("Oauth_Token", myglobal.user.getUserToken());
						try {
							params.put("uploadFile", new File(photoPath));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						MyHttpConnection con = new MyHttpConnection();
						con.post(mContext, MyHttpConnection.SetUserPic, params, myhandler);
						// myhandler dismisses this dialog on any reply.
						this.waitDlg.show(TransQuestionDialog.WAITING_UPLOAD);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	String photoPath = "";

	@SuppressLint("HandlerLeak")
	public Handler myhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both requests share this handler: type picks the request and state gives its network
			// outcome.
			int type = msg.getData().getInt("type");
			int state = msg.getData().getInt("state");
			setThread_flag(false);
			if (waitDlg != null)
				waitDlg.dismiss();
			switch (type) {
			case MyHttpConnection.SetUserPic: // photo upload
				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER) {// 网络不可用。
					Toast.makeText(mContext, "网络错误请检查网络设置。",
							Toast.LENGTH_SHORT).show();
				} else if (state == MyHttpConnection.NET_RESULT_ERROR_CONTENT) {// 错误
				} else if (state == MyHttpConnection.NET_RESULT_OK) {
					String retVal = myglobal.status_API;
					// status_API is cleared after reading so a later reply cannot see this one's
					// code.
					myglobal.status_API = "";
					if (retVal.equals("0")) {
						imageLoader
								.displayImage(Uri.fromFile(new File(photoPath))
										.toString(),
										(ImageView) ActivityEditMydata.this
												.findViewById(R.id.ivPhoto),
										optionsPortrait);
						// Stored only after the server accepts it, so the local user keeps the old
						// photo on failure.
						myglobal.user.setUserPhoto(photoPath);
					} else {
						Toast.makeText(mContext, myglobal.msg,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case MyHttpConnection.ChgUserData: // profile update
				if (state == MyHttpConnection.NET_RESULT_ERROR_SERVER) {// 网络不可用。
					Toast.makeText(mContext, "网络错误请检查网络设置。",
							Toast.LENGTH_SHORT).show();
				} else if (state == MyHttpConnection.NET_RESULT_ERROR_CONTENT) {// 错误
				} else if (state == MyHttpConnection.NET_RESULT_OK) {
					String retVal = myglobal.status_API;
					myglobal.status_API = "";
					// The server message shows for success and failure alike; only status "0"
					// saves the fields locally and closes the screen.
					Toast.makeText(mContext, myglobal.msg, Toast.LENGTH_SHORT)
							.show();
					if (retVal.equals("0")) {
						myglobal.user.setUserName(etName.getText().toString()
								.trim());
						myglobal.user.setUserAddress(etAddress.getText()
								.toString().trim());
						finish();
					}
				}
				break;
			}
		}
	};

	private void startCropImage(String srcFile, String destFile) {
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", srcFile);
		intent.putExtra("dest-path", destFile);
		// Requests a scaled, square 1:1 crop.
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("originalEnabled", true);
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}
}
