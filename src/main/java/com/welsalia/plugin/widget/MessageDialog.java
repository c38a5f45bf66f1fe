/*
 * Builds a simple message dialog entirely in code: a title with an underline, a message area, a
 * divider and one full-width button. onCreate creates every view, sets the window width and
 * background, and attaches the default button listener. setTitle, setMessage and setButton write
 * into those views, so they work only after onCreate has run, e.g. after show(). While the public
 * cancelable flag is false, key and touch events go unhandled.
 */
package com.welsalia.plugin.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalia.plugin.activity.WelsaliaBaseActivity;
import com.welsalia.plugin.resource.ResourceIds;
import com.welsalia.plugin.util.DrawableUtil;

public final class MessageDialog extends Dialog
{
	/**
	 * Read on each key and touch event, so it can be changed while the dialog is showing.
	 */
	public boolean  cancelable             = true;          // 为false时不响应按键和触摸事件
	private Context context                = null;
	private TextView titleView           = null;
	private LinearLayout titleLayout			= null;
	private LinearLayout messageLayout			= null;
	private TextView messageView           = null;
	private LinearLayout buttonLayout			= null;
	private Button confirmButton                = null;// 确定按钮
	// 对话框的宽和高
	private int width, height;
	
	/**
	 * The stored context is used by onCreate to create every view.
	 */
	private MessageDialog(Context context)
	{
		super(context);
		this.context = context;
	}

	/**
	 * 
	 * @param context
	 * @param width
	 *            对话框宽度，大于0时生效
	 */
	public MessageDialog(Context context, int width)
	{
		this(context);
		
		this.width = width;
		// WRAP_CONTENT is -2, so the height check in onCreate never sets the window height.
		this.height = LayoutParams.WRAP_CONTENT;
		
	}


	/**
	 * 设置对话框的按钮属性
	 * 
	 * @param text
	 *            按钮显示的文字
	 * @param listener
	 *            按钮监听器
	 */
	public final void setButton(final CharSequence text, final View.OnClickListener listener)
	{

		// confirmButton exists only after onCreate; calling this earlier dereferences null.
		this.confirmButton.setText(text);
		// 传入监听器时替换默认的点击处理
		if (listener != null)
		{
			// With a null listener the DialogClickListener attached in onCreate stays in place.
			this.confirmButton.setOnClickListener(listener);
		}
		this.buttonLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置标题,#0c74bd，24
	 * 
	 * @param title
	 */
	public final void setTitle(String title)
	{
		// titleView and titleLayout are created in onCreate, so this needs the dialog created
		// first; setMessage has the same rule.
		titleView.setText(title);
		titleLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
	}


	/**
	 * 设置提示消息内容，#333333，20
	 * 
	 * @param message
	 */
	public final void setMessage(String message)
	{

		messageView.setText(message);
		messageLayout.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.VISIBLE);

	}


	@Override
	public final boolean dispatchKeyEvent(final KeyEvent event)
	{
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 对话框样式的构建方法
		// 取掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LinearLayout.LayoutParams alp;
		LinearLayout customView = new LinearLayout(context);
		customView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		customView.setOrientation(LinearLayout.VERTICAL);
		
		// ---------------- 标题 ------------------
	
		titleLayout = new LinearLayout(context);
		alp  = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT , 
				LayoutParams.WRAP_CONTENT);
		alp.gravity = Gravity.CENTER;
		titleLayout.setLayoutParams(alp);
		titleLayout.setPadding(10, 10, 10, 10);
		customView.addView(titleLayout);
		
		{
			alp  = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 
					LayoutParams.WRAP_CONTENT);
			
			titleView = new TextView(context);
			titleView.setGravity(Gravity.CENTER);
			titleView.setLayoutParams(alp);
			titleView.setTextColor(Color.parseColor("#0c74bd"));
			titleView.setTextSize(24);
			titleLayout.addView(titleView);
		}
		// 标题下划线
		{
			// A 1-pixel-high view in the title color serves as the underline.
			alp  = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
			
			TextView titleDivider = new TextView(context);
			titleDivider.setBackgroundColor(Color.parseColor("#0c74bd"));
			titleDivider.setLayoutParams(alp);
			customView.addView(titleDivider);
		}
		
		// --------------
		
		// 提示框
		{
			alp  = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT , 
					LayoutParams.WRAP_CONTENT);
			
			messageLayout = new LinearLayout(context);
			messageLayout.setLayoutParams(alp);
			messageLayout.setPadding(10, 10, 10, 10);
			customView.addView(messageLayout);
		
			
			alp  = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			// The message is left-aligned and vertically centered inside its padded row.
			alp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			
			messageView = new TextView(context);
			messageView.setLayoutParams(alp);
			messageView.setTextColor(Color.parseColor("#333333"));
			messageView.setTextSize(20);
			messageLayout.addView(messageView);
		}
		
		// 分割线
		{
			alp  = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 
					1);
			TextView dline = new TextView(context);
			dline.setBackgroundColor(Color.parseColor("#333333"));
			alp.topMargin = 5;
			dline.setLayoutParams(alp);
			
			customView.addView(dline);
		}
		
		
		buttonLayout = new LinearLayout(context);
		
		LinearLayout.LayoutParams alp1 = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, 
				LayoutParams.WRAP_CONTENT);
		// The 15-pixel top margin separates the button row from the divider.
		alp1.topMargin = 15;
		
		buttonLayout.setLayoutParams(alp1);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setGravity(Gravity.CENTER);
		customView.addView(buttonLayout);
		
		int btnUnPressdBgColor =  Color.parseColor("#ffffff");
		int btnPressdBgColor = Color.parseColor("#0c74bd");
		int btnNextFocusBgColor =  Color.parseColor("#0c74bd");
		
		// 按钮背景
		
		StateListDrawable drawable = new StateListDrawable();
		
		// "#ffffff" parses to -1 (0xFFFFFFFF), so btnUnDrawable is null and the enabled and
		// default states get no drawable.
		Drawable btnUnDrawable = btnUnPressdBgColor == -1 ? null : new ColorDrawable(btnUnPressdBgColor);
		Drawable btnSelDrawable = btnPressdBgColor == -1 ? null : new ColorDrawable(btnPressdBgColor);
		Drawable btnNextFocusDrawable = btnNextFocusBgColor == -1 ? null : new ColorDrawable(
				btnNextFocusBgColor);
		
		// StateListDrawable uses the first state set that matches, in the order added, so pressed
		// beats focused; the empty set added last matches every state.
		drawable.addState(
				new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
				btnSelDrawable);
		drawable.addState(
				new int[] { android.R.attr.state_enabled, android.R.attr.state_focused },
				btnNextFocusDrawable);
		drawable.addState(new int[] { android.R.attr.state_enabled }, btnUnDrawable);
		drawable.addState(new int[] { android.R.attr.state_focused }, btnNextFocusDrawable);
		drawable.addState(new int[] {}, btnUnDrawable);
		
		// 按钮
		{
			confirmButton = new Button(context);
			confirmButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			confirmButton.setBackgroundDrawable(drawable);
			
			confirmButton.setText("确定");
			
			confirmButton.setTextColor(Color.parseColor("#333333"));
			confirmButton.setTextSize(24);
			buttonLayout.addView(confirmButton);
		}
		
		setContentView(customView);
		
		Drawable windowBackground = DrawableUtil.loadDrawable(context.getResources(), WelsaliaBaseActivity.class, ResourceIds.DrawableIds.dialogBackground);
		
		Window dialogWindow =  this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		
		/** 窗口宽度设置 **/
		// Width is in pixels. Zero or a negative value such as FILL_PARENT leaves the window's
		// default width.
		if(this.width > 0)
		{
			lp.width = this.width;
		}
		
		/** 窗口高度设置 **/
		if(this.height > 0)
		{
			// With the constructor's WRAP_CONTENT (-2) this branch is skipped and the window keeps
			// its default height.
			lp.height = this.height;
		}
		
		// 背景
		dialogWindow.setBackgroundDrawable(windowBackground);
		// The width change reaches the window only once the attributes are written back here.
		dialogWindow.setAttributes(lp);
		
		// Set last so the button exists; a later setButton with a non-null listener replaces it.
		confirmButton.setOnClickListener(new DialogClickListener(this));

	}

	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		// When not cancelable, returning false skips Dialog.onKeyDown, so back-key tracking never
		// starts and the back key does not cancel the dialog.
		return !this.cancelable ? false : super.onKeyDown(keyCode, event);
	}
	
	@Override
	public final boolean onTouchEvent(final MotionEvent event)
	{
		// When not cancelable, Dialog.onTouchEvent is skipped, so its touch handling, including
		// cancel on an outside touch, does not run.
		return !this.cancelable ? false : super.onTouchEvent(event);
	}
}
