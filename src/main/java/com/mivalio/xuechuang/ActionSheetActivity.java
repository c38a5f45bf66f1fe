/*
 * Shows a bottom action sheet of buttons built from the ActionItem list passed in the intent under
 * "actionList", and returns which one was tapped. When the window first gains focus, pushLayout is
 * given a negative bottom margin and an ExpandAnimation is started on it. Tapping an item stores
 * its Id in selected and calls hidePane(201). Cancel calls hidePane(200). When the closing
 * animation ends, gotoHandler sends the type to handler, which finishes the activity; for 201 it
 * first sets RESULT_OK with the "selected" extra.
 */
package com.mivalio.xuechuang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrivo.MyUtil;

import java.util.ArrayList;

import org.selrivo.items.ActionItem;
import org.selrivo.outside.ExpandAnimation;

public class ActionSheetActivity extends UIBaseActivity implements View.OnClickListener {
	LinearLayout pushLayout = null;
	/**
	 * Guards the one-time setup in onWindowFocusChanged, which can be called many times, for
	 * example when focus leaves and returns.
	 */
	boolean bFlag = false;
	/**
	 * Id of the tapped item, parsed back from its button tag; it is only returned on the 201 path.
	 */
	int selected = 0;
	ArrayList <ActionItem> actionList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.actionsheet_layout);
		
		// The list must be present in the intent, because the loop below dereferences it without a
		// check.
		actionList = getIntent().getParcelableArrayListExtra("actionList");
		Button btn = (Button)findViewById(R.id.btnCancel);
		btn.setOnClickListener(this);
		
		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		LinearLayout contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
		contentLayout.removeAllViews();
		
		for ( int i = 0; i < actionList.size(); i++) {
			LinearLayout v;
			if ( actionList.get(i).color == 0) 
				v = (LinearLayout)vi.inflate(R.layout.actionsheet_green_button, null);
			else
			if ( actionList.get(i).color == 1) 
				v = (LinearLayout)vi.inflate(R.layout.actionsheet_green_button, null);
			else
				v = (LinearLayout)vi.inflate(R.layout.actionsheet_green_button, null);
			
			Button cc = (Button)v.findViewById(R.id.btnSelect);
			cc.setText(actionList.get(i).title);
			// The Id is kept as a String tag and parsed back with MyUtil.getIntFromString in the
			// listener.
			cc.setTag(Integer.toString(actionList.get(i).Id));
			cc.setOnClickListener(new  View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Here v is the clicked Button, not the inflated row layout of the same name.
					selected = MyUtil.getIntFromString( (String) v.getTag());
					hidePane(201);					
				}
				});
						
			contentLayout.addView(v);
		}
		
		pushLayout = (LinearLayout)findViewById(R.id.pushLayout);
	}
	@Override
	public void onWindowFocusChanged( boolean hasFocus) { 
		super.onWindowFocusChanged(hasFocus);
		if ( !bFlag) { 
			bFlag = true;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)pushLayout.getLayoutParams();
			// Height is known only after layout, which is why this runs on focus and not in
			// onCreate; a 240 px pane gets bottomMargin -240.
			params.bottomMargin = pushLayout.getHeight() * (-1);
			pushLayout.setVisibility(View.GONE);
		    
		    ExpandAnimation expandAni = new ExpandAnimation(pushLayout,300);
		    pushLayout.startAnimation(expandAni);  
		}
	} 
	@Override
	protected void onApplyThemeResource(Resources.Theme theme,
			int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		theme.applyStyle(android.R.style.Theme_Translucent_NoTitleBar, true);
	}
	@Override
	public void onClick(View v) {
		switch ( v.getId()) {
		case R.id.btnCancel:
			hidePane( 200);
			break;						
		}
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.getData().getInt("type");			
			switch (type) {
			case 200:
				finish();
				break;
			case 201: {
					Intent it = getIntent();
					// The caller's own intent comes back with "selected" added, read in the
					// caller's onActivityResult.
					it.putExtra("selected", selected);
					setResult(RESULT_OK, it);
					finish();
				}
				break;
			} // end of the switch
			
		}
	};
	private void gotoHandler(int type) {
		Message msg = handler.obtainMessage();

	    // Create a new Bundle to pass for gotoHandler
	    Bundle b = new Bundle();
	    b.putInt("type", type);
	    msg.setData(b);
	    // sendMessage queues the message, so handleMessage runs after onAnimationEnd has returned.
	    handler.sendMessage(msg);
	}
	protected void hidePane( final int type) { 
		ExpandAnimation expandAni = new ExpandAnimation(pushLayout,300);
	    expandAni.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {	
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationEnd(Animation arg0) {
				// The close or return action waits for the animation to end, so finish never cuts
				// the animation short.
				gotoHandler( type);
			}
		});
	    pushLayout.startAnimation(expandAni); 
	}
}
