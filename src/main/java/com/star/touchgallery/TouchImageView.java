package com.star.touchgallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that fits its image to the view, zooms it with two fingers (up to MAX_SCALE times
 * the fitted size) and drags a zoomed image within its edges.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_SCALE = 3f;

	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private final PointF last = new PointF();
	private final ScaleGestureDetector scaleDetector;
	/** Zoom relative to the fitted size. */
	private float saveScale = 1f;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float newScale = Math.max(1f, Math.min(saveScale * detector.getScaleFactor(), MAX_SCALE));
				float factor = newScale / saveScale;
				saveScale = newScale;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
			return;
		float s = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(s, s);
		saveScale = 1f;
		fixTranslation();
	}

	/** Centres an image smaller than the view and keeps a larger one from leaving a gap. */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null)
			return;
		matrix.getValues(values);
		float tx = fix(values[Matrix.MTRANS_X], getWidth(), d.getIntrinsicWidth() * values[Matrix.MSCALE_X]);
		float ty = fix(values[Matrix.MTRANS_Y], getHeight(), d.getIntrinsicHeight() * values[Matrix.MSCALE_Y]);
		matrix.postTranslate(tx - values[Matrix.MTRANS_X], ty - values[Matrix.MTRANS_Y]);
		setImageMatrix(matrix);
	}

	private static float fix(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize)
			return (viewSize - contentSize) / 2;
		return Math.max(viewSize - contentSize, Math.min(trans, 0));
	}

	/** Whether the image can still move: direction < 0 shows more of its left, > 0 of its right. */
	public boolean canPan(int direction) {
		Drawable d = getDrawable();
		if (d == null)
			return false;
		matrix.getValues(values);
		float width = d.getIntrinsicWidth() * values[Matrix.MSCALE_X];
		if (width <= getWidth() + 1)
			return false;
		if (direction < 0)
			return values[Matrix.MTRANS_X] < -1;
		return values[Matrix.MTRANS_X] + width > getWidth() + 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		int i = event.getActionIndex();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Carry on from a finger that stays down.
			int keep = i == 0 ? 1 : 0;
			last.set(event.getX(keep), event.getY(keep));
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				fixTranslation();
			}
			last.set(event.getX(), event.getY());
			break;
		}
		return true;
	}
}
