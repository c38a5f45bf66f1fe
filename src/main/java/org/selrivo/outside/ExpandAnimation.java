package org.selrivo.outside;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a view in or out at the bottom of its parent by animating its bottom margin: a view
 * hidden (or pushed down by its own height) is shown and moved to margin 0; a shown view is moved
 * down by its height and then hidden.
 */
public class ExpandAnimation extends Animation {
	private final View view;
	private final ViewGroup.MarginLayoutParams params;
	private final int marginStart;
	private final int marginEnd;
	private final boolean hideAtEnd;
	private boolean ended = false;

	public ExpandAnimation(View view, int duration) {
		setDuration(duration);
		this.view = view;
		params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		hideAtEnd = view.getVisibility() == View.VISIBLE;
		marginStart = params.bottomMargin;
		marginEnd = hideAtEnd ? -view.getHeight() : 0;
		view.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			params.bottomMargin = marginStart + (int) ((marginEnd - marginStart) * interpolatedTime);
			view.requestLayout();
		} else if (!ended) {
			ended = true;
			params.bottomMargin = marginEnd;
			view.requestLayout();
			if (hideAtEnd)
				view.setVisibility(View.GONE);
		}
	}
}
