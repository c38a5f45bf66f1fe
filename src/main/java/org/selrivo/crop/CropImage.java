package org.selrivo.crop;

import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Crops the picture at extra "image-path" to the largest centred region with the ratio
 * aspectX:aspectY, shows it with 取消/确定, and on 确定 saves it as JPEG to "dest-path" (else over
 * "image-path"). The result carries the saved file in "image-path"; an unreadable source or 取消
 * gives RESULT_CANCELED.
 */
public class CropImage extends Activity implements View.OnClickListener {
	private static final int ID_CANCEL = 1;
	private static final int ID_OK = 2;

	private Bitmap mCropped;
	private String mSavePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		String srcPath = intent.getStringExtra("image-path");
		mSavePath = intent.getStringExtra("dest-path");
		if (mSavePath == null)
			mSavePath = srcPath;
		Bitmap src = srcPath == null ? null : BitmapFactory.decodeFile(srcPath);
		if (src == null || mSavePath == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		mCropped = crop(src, intent.getIntExtra("aspectX", 0), intent.getIntExtra("aspectY", 0));
		int outX = intent.getIntExtra("outputX", 0);
		int outY = intent.getIntExtra("outputY", 0);
		if (intent.getBooleanExtra("scale", false) && outX > 0 && outY > 0)
			mCropped = Bitmap.createScaledBitmap(mCropped, outX, outY, true);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageBitmap(mCropped);
		root.addView(image, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(this);
		buttons.addView(button(ID_CANCEL, "取消"), new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(button(ID_OK, "确定"), new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	private Button button(int id, String text) {
		Button b = new Button(this);
		b.setId(id);
		b.setText(text);
		b.setOnClickListener(this);
		return b;
	}

	/** The largest centred part of src with ratio ax:ay; the whole picture when no ratio is given. */
	private static Bitmap crop(Bitmap src, int ax, int ay) {
		int w = src.getWidth();
		int h = src.getHeight();
		if (ax <= 0 || ay <= 0)
			return src;
		int cw = w;
		int ch = h;
		if ((long) w * ay > (long) h * ax)
			cw = (int) ((long) h * ax / ay);
		else
			ch = (int) ((long) w * ay / ax);
		return Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ID_OK) {
			try {
				FileOutputStream out = new FileOutputStream(mSavePath);
				mCropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				setResult(RESULT_OK, new Intent().putExtra("image-path", mSavePath));
			} catch (Exception e) {
				e.printStackTrace();
				setResult(RESULT_CANCELED);
			}
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
