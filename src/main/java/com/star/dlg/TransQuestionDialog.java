/*
 * A dialog that builds its layout in onCreate according to a type string. It can be a
 * non-cancelable waiting box, a five-column date and time picker, a three-level region picker, or
 * a base message dialog. Constructors store the type, OK listener, message text and optional
 * starting date and time. onCreate reads these, so they must be set before the dialog is first
 * shown. The region picker reads and refills the arrayCity1-3 lists on MyGlobal's instance, and
 * picker values are 1-based indexes into them. Callers read the chosen values from the public
 * pickers np1 to np5.
 */
package com.star.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivalio.xuechuang.R;
import com.selrivo.MyGlobal;
import com.selrivo.Util;

import java.util.Calendar;

import net.simonvt.numberpicker.NumberPicker;

public class TransQuestionDialog extends Dialog implements View.OnClickListener {

	/**
	 * Codes passed to show(int) to pick the waiting box's message.
	 */
	public static final int WAITING_DEF	= 0;
	public static final int WAITING_UPLOAD = 1;
	public static final int WAITING_DEL = 2;
	
	ImageView ivDlgAlert,ivDlgSepLine;
	
	TextView tvDlgTitle, tvDlgContent;
    LinearLayout secNp;
    LinearLayout secNpCity;
    /**
     * What these pickers hold depends on type: year, month, day, hour and minute for
     * "date_picker", or province, city and town for "city_select", where np4 and np5 stay null.
     */
    public NumberPicker np1;
    public NumberPicker np2;
    public NumberPicker np3;
    public NumberPicker np4;
    public NumberPicker np5;
		
		
	Context mContext = null;
	Button btnOk = null;
	Button btnCancel = null;
	
	/**
	 * Selects the layout and setup done in onCreate.
	 */
	String type = "";
	String title = "";
	String content = "";
	
	/**
	 * Attached to the OK button, except for "update_already" and "group_add", where the dialog
	 * itself takes the click.
	 */
	private View.OnClickListener  mOkListener = null;
	
	/**
	 * The type stays empty here, so onCreate builds the base dialog with both picker sections
	 * hidden and no OK listener.
	 */
	public TransQuestionDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}	
	
	public TransQuestionDialog(Context context, int theme, String type, View.OnClickListener  okListner) {
		super(context, theme);

		mContext = context;
		mOkListener = okListner;
		
		this.type = type;
	}
	
	public TransQuestionDialog(Context context, String dlgType, View.OnClickListener  okListner) {
		this(context, R.style.NpTheme_Light, dlgType, okListner);
	}
	
	public TransQuestionDialog(Context context, String dlgType, String content, View.OnClickListener  okListner) {
		this(context, R.style.NpTheme_Light, dlgType, okListner);
		
		this.content = content;		
	}
	
	/**
	 * When values are passed there must be at least five, in the order year, month, day, hour,
	 * minute. With none, the starting fields keep their default of 0.
	 */
	public TransQuestionDialog(Context context, String dlgType, View.OnClickListener  okListner, int ... val) {
		this(context, R.style.NpTheme_Light, dlgType, okListner);
		
		if(val != null && val.length != 0){
			curYear = val[0];
			curMonth = val[1];
			curDay = val[2];
			curHour = val[3];
			curMinute = val[4];
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	public void show() throws WindowManager.BadTokenException {
		super.show();
	}
	
	/**
	 * The dialog is shown first so that onCreate has set the layout. The waiting text view exists
	 * only in the waiting-box layout, so for other types the lookup is null and nothing is set.
	 * Unknown codes fall back to the default text.
	 */
	public void show(int waitingType) throws WindowManager.BadTokenException, IllegalStateException {
		super.show();
		
		TextView tvWaitingContent = (TextView)findViewById(R.id.tvWaitingContent);
		if(tvWaitingContent != null){
			
			if(waitingType == WAITING_DEF)
				tvWaitingContent.setText("请稍等...");
			else if(waitingType == WAITING_DEL)
				tvWaitingContent.setText("删除中...");
			else if(waitingType == WAITING_UPLOAD)
				tvWaitingContent.setText("正在上传, 请稍等...");
			else
				tvWaitingContent.setText("请稍等...");		
		}
			
	}
	
	public String getType(){
		return type == null ? "" : type;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The waiting box cannot be dismissed with the back key.
		if(type.equals("waiting_box")){
		    setContentView(R.layout.dlg_waiting_box);
		    setCancelable(false);
		}else{
			// A fresh LayoutParams replaces the window attributes, dimming what lies behind to
			// half strength.
			WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
			lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			lpWindow.dimAmount = 0.5f;
			getWindow().setAttributes(lpWindow);
						
			setContentView(R.layout.dlg_base);
	        
	        tvDlgTitle = (TextView)findViewById(R.id.tv_title);
	        tvDlgContent = (TextView)findViewById(R.id.tv_content);
	        ivDlgAlert = (ImageView)findViewById(R.id.ivDlgAlert);
	        ivDlgSepLine = (ImageView)findViewById(R.id.ivDlgSepLine);
	        
	        btnCancel = (Button)findViewById(R.id.btn_cancel_alert);
	        btnCancel.setOnClickListener(this);
	        
	        btnOk = (Button)findViewById(R.id.btn_ok_alert);
	        btnOk.setOnClickListener(mOkListener);
	        
	        secNp = (LinearLayout)findViewById(R.id.secDatePicker);
	        secNpCity = (LinearLayout)findViewById(R.id.secCity);
	        
	        // Both picker sections and the alert icon start hidden; the type branches below reveal
	        // what they need.
	        secNp.setVisibility(View.GONE);
	        secNpCity.setVisibility(View.GONE);
	        
	        ivDlgAlert.setVisibility(View.GONE);
	        
			if(type.equals("date_picker")){	        

		        secNp.setVisibility(View.VISIBLE);
		        secNpCity.setVisibility(View.GONE);
		        
		        tvDlgContent.setVisibility(View.GONE);
	        
		        np1 = (NumberPicker) findViewById(R.id.yearPicker);
		       	        
		        // A year change recomputes the day picker's maximum, for example for February in
		        // leap years. np2 and np3 are assigned below, before any change event can fire.
		        np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
		        	@Override
		        	public void onValueChange(NumberPicker picker, int oldVal, int newVal){
		        		int maxDay = Util.getMaxDayInMonth(newVal, np2.getValue());
		        		np3.setMaxValue(maxDay);		        		
		        	}
		        });
		        
		        np2 = (NumberPicker) findViewById(R.id.monthPicker);
		        np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
		        	@Override
		        	public void onValueChange(NumberPicker picker, int oldVal, int newVal)
		        	{
		        		int maxDay = Util.getMaxDayInMonth(np1.getValue(), newVal);
		        		np3.setMaxValue(maxDay);
		        	}
		        });
		        
		        np3 = (NumberPicker) findViewById(R.id.dayPicker);		        

		        np4 = (NumberPicker) findViewById(R.id.hourPicker);
		        
		        np4.setFormatter(new NumberPicker.Formatter() {
					@Override
					public String format(int value) {
						// Pads to two digits, so 5 shows as "05".
						return String.format("%02d", value);
					}
				});
		        
		        np5 = (NumberPicker) findViewById(R.id.minutePicker);
		        
		        np5.setFormatter(new NumberPicker.Formatter() {
					@Override
					public String format(int value) {
						
						return String.format("%02d", value);
					}
				});
		               
		        int year = Calendar.getInstance().get(Calendar.YEAR);
		        // For a current year Y the range runs from Y-50 to Y+100.
		        np1.setMinValue(year - 50);
		        np1.setMaxValue(year + 100);
		        np1.setValue(curYear);
		        
		        np2.setMinValue(1);
		        np2.setMaxValue(12);
		        np2.setValue(curMonth);
		        
		        np3.setMinValue(1);
		        // The day range is set from the starting month before the day value is applied.
		        np3.setMaxValue(Util.getMaxDayInMonth(curYear, curMonth));
		        np3.setValue(curDay);

		        np4.setMinValue(0);
		        np4.setMaxValue(23);
		        np4.setValue(curHour);
		        
		        np5.setMinValue(0);
		        np5.setMaxValue(59);
		        np5.setValue(curMinute);
		        
		        tvDlgTitle.setText("选择时间");
				btnOk.setText("确定");
		    	btnCancel.setText("取消");
		    	btnCancel.setVisibility(View.VISIBLE);
		    	btnOk.setBackgroundResource(R.drawable.round_alert_bottom_right);
			}	
			
			if(type.equals("city_select")){
				secNpCity.setVisibility(View.VISIBLE);
				secNp.setVisibility(View.GONE);
					        
		        tvDlgContent.setVisibility(View.GONE);
		        
				np1 = (NumberPicker) findViewById(R.id.province);
				np2 = (NumberPicker) findViewById(R.id.city);
				np3 = (NumberPicker) findViewById(R.id.town);	
				
				np1.setMinValue(1);
		        np2.setMinValue(1);
		        np3.setMinValue(1);
		        
		        // Values 1 to n map to list index value-1.
		        np1.setMaxValue(MyGlobal.getInstance().arrayCity1.size());
		        
		        np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
		        	@Override
		        	public void onValueChange(NumberPicker picker, int oldVal, int newVal){
		        		// Picking a province reloads its cities and turns the city picker back to the
		        		// first of them, whose towns are loaded next.
		        		MyGlobal.getInstance().arrayCity2 = MyGlobal.getCitys((int)MyGlobal.getInstance().arrayCity1.get(newVal-1).getAreaIdx());
		        		np2.setMaxValue(MyGlobal.getInstance().arrayCity2.size());
		        		np2.setValue(1);
		        		
		        		// Index 0 matches the city picker having just been reset to 1.
		        		MyGlobal.getInstance().arrayCity3 = MyGlobal.getCitys((int)MyGlobal.getInstance().arrayCity2.get(0).getAreaIdx());
		        		np3.setMaxValue(MyGlobal.getInstance().arrayCity3.size());
		        	}
		        });
		        
		        np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
		        	@Override
		        	public void onValueChange(NumberPicker picker, int oldVal, int newVal){
		        		// A city change reloads only the towns and leaves the province untouched.
		        		MyGlobal.getInstance().arrayCity3 = MyGlobal.getCitys((int)MyGlobal.getInstance().arrayCity2.get(newVal-1).getAreaIdx());
		        		np3.setMaxValue(MyGlobal.getInstance().arrayCity3.size());
		        	}
		        });
		        
		        // Any exception while looking up a label, such as an index beyond a list being
		        // reloaded, yields an empty label instead.
		        np1.setFormatter(new NumberPicker.Formatter(){
					@Override
					public String format(int value) {
						String s = "";
						
						try{
							s = MyGlobal.getInstance().arrayCity1.get(value-1).getAreaName();
						}catch(Exception e){							
						}
					
						return s;
					}			        	
		        });
		        np2.setFormatter(new NumberPicker.Formatter(){
					@Override
					public String format(int value) {
						String s = "";
						
						try{
							s = MyGlobal.getInstance().arrayCity2.get(value-1).getAreaName();
						}catch(Exception e){							
						}
					
						return s;
					}			        	
		        });
		        
		        np3.setFormatter(new NumberPicker.Formatter(){
					@Override
					public String format(int value) {
						String s = "";
						
						try{
							s = MyGlobal.getInstance().arrayCity3.get(value-1).getAreaName();
						}catch(Exception e){							
						}
					
						return s;
					}			        	
		        });
		        
				// Ranges are set again after the formatters are attached, from the lists as they
				// currently stand in MyGlobal. Every picker starts at its first entry.
				np1.setMinValue(1);
				np1.setMaxValue(MyGlobal.getInstance().arrayCity1.size());
				np1.setValue(1);
				// Turns off typed input, so values change only by scrolling.
				np1.setEditable(false);

				np2.setMinValue(1);
				np2.setMaxValue(MyGlobal.getInstance().arrayCity2.size());
				np2.setValue(1);
				np2.setEditable(false);

				np3.setMinValue(1);
				np3.setMaxValue(MyGlobal.getInstance().arrayCity3.size());
				np3.setValue(1);
				np3.setEditable(false);
		        
		        tvDlgTitle.setText("选择地区");
				btnOk.setText("确定");
		    	btnCancel.setText("取消");
		    	btnCancel.setVisibility(View.VISIBLE);
		    	btnOk.setBackgroundResource(R.drawable.round_alert_bottom_right);
			}
					
	        // This runs after the picker branches and matches neither picker type. For these two
	        // types the OK button's handler is replaced by this dialog's onClick, so OK only
	        // dismisses.
	        if(type.equals("update_already") || type.equals("group_add")){
	        	tvDlgTitle.setText("版本更新");
	        	tvDlgContent.setText(content);
	        	btnCancel.setVisibility(View.GONE); 
	        	btnOk.setText("关闭");
	        	btnOk.setOnClickListener(TransQuestionDialog.this);
	        }else if(type.equals("update")){
	        	tvDlgTitle.setText("版本更新");
	        	tvDlgContent.setText(content);   
	        	btnCancel.setVisibility(View.VISIBLE);
	        	btnCancel.setText("以后更新");
	        	btnOk.setText("立即升级");
	        	btnOk.setBackgroundResource(R.drawable.round_alert_bottom_right);
	        	btnOk.setOnClickListener(mOkListener);
	        }
		}
	}
				
	/**
	 * Places the window at the given gravity at full width and content height, and lets a touch
	 * outside cancel it.
	 */
	private void setDlgCanceledOut(int gravity) {
	    getWindow().setGravity(gravity);
	    
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);		
		setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Same window placement as above, but it enables cancelling with the back key instead of by an
	 * outside touch.
	 */
	private void setDlgCancelable(int gravity) {
	    getWindow().setGravity(gravity);
	    
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);		
		setCancelable(true);
	}	

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {			
	        case R.id.btn_cancel_alert:
				dismiss();
			case R.id.btn_ok_alert:
				dismiss();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Starting values for the date picker, set only by the varargs constructor and read only in
	 * the "date_picker" branch of onCreate.
	 */
	int curYear, curMonth, curDay, curHour, curMinute;
}
