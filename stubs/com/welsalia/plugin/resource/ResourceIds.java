// Stand-in for the bank-card payment plugin's resource ids (a billing service's plugin, not served):
// the ids of its placeholder drawables, made by util.DrawableUtil.
package com.welsalia.plugin.resource;

public class ResourceIds {
	public static class DrawableIds {
		public static final int buttonNormal = 1;
		public static final int buttonPressed = 2;
		public static final int buttonDisabled = 3;
		public static final int dialogBackground = 4;
	}
}
