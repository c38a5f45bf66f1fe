package com.star.touchgallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pager for TouchImageView pages: a zoomed image is panned to its edge before the pager turns
 * the page.
 */
public class ExtendedViewPager extends ViewPager {

	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof TouchImageView)
			return ((TouchImageView) v).canPan(-dx);
		return super.canScroll(v, checkV, dx, x, y);
	}
}
