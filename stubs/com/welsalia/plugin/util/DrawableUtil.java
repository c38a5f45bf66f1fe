// Stand-in for the bank-card payment plugin's drawable loader (a billing service's plugin, not
// served): plain placeholder shapes made in code, one colour for each ResourceIds.DrawableIds id.
package com.welsalia.plugin.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.welsalia.plugin.resource.ResourceIds.DrawableIds;

public class DrawableUtil {
	public static Drawable getDrawable(Resources res, Class<?> cls, int id) {
		return loadDrawable(cls, id);
	}

	public static Drawable loadDrawable(Resources res, Class<?> cls, int id) {
		return loadDrawable(cls, id);
	}

	public static Drawable loadDrawable(Class<?> cls, int id) {
		GradientDrawable d = new GradientDrawable();
		d.setCornerRadius(8);
		switch (id) {
		case DrawableIds.buttonPressed:
			d.setColor(0xff08507f);
			break;
		case DrawableIds.buttonDisabled:
			d.setColor(0xff9e9e9e);
			break;
		case DrawableIds.dialogBackground:
			d.setColor(0xffffffff);
			break;
		default:
			d.setColor(0xff0c74bd);
		}
		return d;
	}
}
