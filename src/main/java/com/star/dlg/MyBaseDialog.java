/*
 * Builds and shows one of many small dialog layouts, chosen by the type string passed to a
 * constructor. Each constructor only stores texts, listeners and the type. onCreate then dims the
 * window, inflates the matching layout, fills in the stored texts and attaches the caller's click
 * listeners. Choices made in the dialog are written to public fields (option1 to option4,
 * editData, editData1, radioValue), which the caller's OK listener reads. Public inputs such as
 * defaultYear, editData and arrayKind must be set before the first show, because onCreate reads
 * them once. Apart from background touches in some layouts, closing the dialog is left to the
 * caller's listeners.
 */
package com.star.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivalio.xuechuang.R;
import com.selrivo.MyUtil;
import com.selrivo.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.selrivo.outside.NumericWheelAdapter;
import org.selrivo.outside.NumericWheelAdapter1;
import org.selrivo.outside.OnWheelScrollListener;
import org.selrivo.outside.WheelView;

/**
 * A constructor decides which fields are filled, while the type string alone picks the layout
 * branch in onCreate. So each constructor must be paired with a type whose branch reads the fields
 * that constructor set.
 */
public class MyBaseDialog extends Dialog{
	/**
	 * wheel_1 and wheel_2 serve both the date picker (year, month) and the range picker (two
	 * ends). wheel_3 is only the day wheel, and wheel_kind is the single class-picker wheel.
	 */
	private WheelView wheel_3,wheel_1,wheel_2,wheel_kind;
	/**
	 * Results read by the caller. In dlgCalender they hold year, month and day as unpadded
	 * numbers. In dlgClasspicker option1 is the item text and option2 its index. In dlgRangePicker
	 * option1/option2 and option3/option4 are text and index of the first and second wheel.
	 */
	public String option1  = "";
	public String option2  = "";
	public String option3  = "";
	public String option4  = "";
	/**
	 * Scratch value for the starting index of the month and then the day wheel in dlgCalender.
	 */
	private int defaultValue;
	/**
	 * Earliest year of the year wheel; any value below 1950, including the default 0, is raised to
	 * 1950 in onCreate.
	 */
	public int defaultYear;
	Context mContext = null;
	Button btnOk = null;
	Button btnCancel = null;
	LinearLayout lobtnOk = null;
	LinearLayout lobtnCancel = null;
	/**
	 * No branch in onCreate matches this default, so a dialog left with it gets no layout of its
	 * own.
	 */
	String type = "question2";
	private String title = "";  	
	private String content = ""; 
	private String content1 = ""; 
	/**
	 * An empty label means the layout's own OK and cancel texts are kept; see the end of onCreate.
	 */
	private String okName ="";
	private String cancelName = "";
	
	/**
	 * Item labels; dlgMultiItem shows all seven, dlgFourItem the first four, dlgTwoItem two and
	 * dlgOneItem or dlgConfirm only itemStr0.
	 */
	private String itemStr0 = "";
	private String itemStr1 = "";
	private String itemStr2 = "";
	private String itemStr3 = "";
	private String itemStr4 = "";
	private String itemStr5 = "";
	private String itemStr6 = "";
	private TextView tv_option0 = null;
	private TextView tv_option1 = null;
	private TextView tv_option2 = null;
	private TextView tv_option3 = null;
	private RadioButton btnRadio0;
	private RadioButton btnRadio1;
	private RadioButton btnRadio2;
	private RadioButton btnRadio3;
	private RadioGroup radioGroup;
	/**
	 * Holds a view id of the checked radio button (R.id.btnRadio0 to btnRadio3), not a 0-based
	 * position.
	 */
	public int radioValue;
	
	/**
	 * dlgSelector needs at least two entries here; a third and fourth are shown if present and any
	 * further ones are ignored.
	 */
	public String[] arrayKind = null;  //选择种类的工作
	/**
	 * Handed unchanged to the wheel adapters of dlgClasspicker and dlgRangePicker.
	 */
	private ArrayList<?> arrListItem = null; //选择种类
	/**
	 * Whatever is set here before showing becomes the starting text of the edit box, and every
	 * edit writes the whole current text back.
	 */
	public String editData = ""; ///编辑框的内容
	public String editData1 = ""; ///编辑框的内容
	private View.OnClickListener mOkListener=null;
	private View.OnClickListener mCancelListener=null;
	private View.OnClickListener mItem0Listener=null;		
	private View.OnClickListener mItem1Listener=null;
	private View.OnClickListener mItem2Listener=null;
	private View.OnClickListener mItem3Listener=null;
	
	/**
	 * Kind codes passed to the wheel adapters' SetKind.
	 */
	static final int WHEEL_YEAR = 1;
	static final int WHEEL_MONTH = 2;
	static final int WHEEL_DAY = 3;
	static final int WHEEL_TIME_RANGE = 4;
	static final int WHEEL_HOUR = 5;
	static final int WHEEL_MINUTE = 6;
	static final int WHEEL_RANGE = 7;
	
	/**
	 * Sets only the translucent no-title theme; type keeps its default and mContext stays null.
	 */
	public MyBaseDialog(Context context) {		
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}
		 	
	//共同标题
	public MyBaseDialog(Context context, int theme,
			String dlgType, String dlgTitle ) {		
		// Sets only type and title, which is all dlgProgress needs.
		super(context, theme);
     	mContext = context;
		title = dlgTitle;
     	type = dlgType;
	}
	
	//确定取消；
	public MyBaseDialog(Context context, int theme,	String dlgType,
			String dlgTitle, String dlgContent,
			View.OnClickListener okListner,	View.OnClickListener cancelListner) {		
		// Fills in default OK and cancel labels, which then replace the layout's texts at the end
		// of onCreate.
		super(context, theme);
     	mContext = context;
     	mOkListener = okListner;
		mCancelListener = cancelListner;
		type = dlgType;
		title = dlgTitle; 
		content = dlgContent;  
		okName = "确 定";
		cancelName = "取 消";
	}
	
	//确定取消；
	public MyBaseDialog(Context context, int theme,	String dlgType,
			String dlgTitle, String dlgContent,String dlgContent1,
			View.OnClickListener okListner,	View.OnClickListener cancelListner) {		
		// okName and cancelName stay empty here. So in dlgAlert, content and content1 remain the
		// two button texts, and in dlgEditTwoBox they label the two boxes.
		super(context, theme);
     	mContext = context;
     	mOkListener = okListner;
		mCancelListener = cancelListner;
		type = dlgType;
		title = dlgTitle; 
		content = dlgContent;  
		content1 = dlgContent1;
	}
		
	//确定取消；
	public MyBaseDialog(Context context, int theme,	String dlgType,
			  String dlgTitle, String dlgContent,
			  String dlgButOk, String dlgButCancel,
			  View.OnClickListener okListner,	View.OnClickListener cancelListner) {		
		// Lets the caller choose the two button labels; an empty string keeps the layout's text.
		super(context, theme);
     	mContext = context;
     	mOkListener = okListner;
		mCancelListener = cancelListner;
		type = dlgType;
		title = dlgTitle; 
		content = dlgContent;
		okName = dlgButOk;
		cancelName = dlgButCancel;
	}
	
	public MyBaseDialog(Context context, int theme,	String dlgType, 
			String dlgTitle, 
			ArrayList<?> arrItem,
			View.OnClickListener okListner,	View.OnClickListener cancelListner) {		
		// Used with the wheel pickers, which show arrItem; the OK listener reads the option
		// fields.
		super(context, theme);
     	mContext = context;
     	mOkListener = okListner;
		mCancelListener = cancelListner;
		type = dlgType;
		title = dlgTitle;
		arrListItem = arrItem;		
	}
	
	//多种选择
	public MyBaseDialog(Context context, int theme,	String dlgType, 
		String[] arrKind,	View.OnClickListener okListner,	View.OnClickListener cancelListner) {		
		// title is not set here, so dlgSelector shows only the radio choices from arrKind.
		super(context, theme);
     	mOkListener = okListner;
		mCancelListener = cancelListner;
     	mContext = context;
     	arrayKind = arrKind;
     	type = dlgType;
	}

	public MyBaseDialog(Context context, int theme,	String dlgType,
			View.OnClickListener item0Listner ) {		
		// Only the first item listener is stored, as in dlgPwdConfirm, which needs nothing else.
		super(context, theme);
		mContext = context;
		mItem0Listener = item0Listner;
		type = dlgType;
	}		
	
	
	public MyBaseDialog(Context context, int theme,	String dlgType,  
			View.OnClickListener item0Listner
			,String ... strList) {		
		super(context, theme);
     	mContext = context;
		mItem0Listener = item0Listner;
     	type = dlgType;
     	// strList must hold at least seven strings or this throws ArrayIndexOutOfBoundsException;
     	// any beyond the seventh are ignored.
     	itemStr0 = strList[0];
     	itemStr1 = strList[1];
     	itemStr2 = strList[2];
     	itemStr3 = strList[3];
     	itemStr4 = strList[4];
     	itemStr5 = strList[5];
     	itemStr6 = strList[6];
	}		

	/**
	 * Titles are copied into views only in onCreate, so these setters affect the display only when
	 * called before the first show.
	 */
	public void setTitleContent(String title){
		this.title = title;
	}

	/**
	 * Same timing rule as above; content also feeds dlgCalender, where it must be a date string.
	 */
	public void setTitleContent(String title, String content){
		this.title = title;
		this.content = content;
	}
	
	public MyBaseDialog(Context context, int theme,	String dlgType, 
			String item0,
			View.OnClickListener item0Listner	) {		
		// One label with its listener, as used by dlgConfirm and dlgOneItem.
		super(context, theme);
     	mContext = context;
		mItem0Listener = item0Listner;
     	type = dlgType;
     	itemStr0 = item0;
	}		
	
	public MyBaseDialog(Context context, int theme,	String dlgType,
			String item0, String item1, View.OnClickListener item0Listner) {
		// The single listener serves both labels of dlgTwoItem; it must tell them apart by the
		// View it receives.
		super(context, theme);
     	mContext = context;
		mItem0Listener = item0Listner;
     	type = dlgType;
     	itemStr0 = item0;
     	itemStr1 = item1;
	}		
	
	public MyBaseDialog(Context context, int theme,	String dlgType, 
			String item0, String item1, String item2, String item3, 
			View.OnClickListener item0Listner, View.OnClickListener item1Listner,
			View.OnClickListener item2Listner, View.OnClickListener item3Listner) {
		// Each of the four labels in dlgFourItem gets its own listener.
		super(context, theme);
     	mContext = context;
		mItem0Listener = item0Listner;
		mItem1Listener = item1Listner;
		mItem2Listener = item2Listner;
		mItem3Listener = item3Listner;
     	type = dlgType;
     	itemStr0 = item0;
     	itemStr1 = item1;
     	itemStr2 = item2;
     	itemStr3 = item3;
	}	
	
  //四个选项同时存在
	public MyBaseDialog(Context context, int theme,	String dlgType, String dlgTitle, 
			View.OnClickListener item0Listner, View.OnClickListener item1Listner,
			View.OnClickListener item2Listner, View.OnClickListener item3Listner,
			View.OnClickListener item4Listner) {
		// Stores four item listeners and the title; the last listener parameter is not kept.
		super(context, theme);
     	mContext = context;
		mItem0Listener = item0Listner;
		mItem1Listener = item1Listner;
		mItem2Listener = item2Listner;
		mItem3Listener = item3Listner;
	
     	type = dlgType;
     	title = dlgTitle;
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A fresh LayoutParams replaces all window attributes with defaults. The only changes made
		// are dimming, at half strength, whatever lies behind the dialog.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.5f;		
		getWindow().setAttributes(lpWindow);
		// Resizing for the soft keyboard keeps the edit boxes and their buttons visible while
		// typing.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Exactly one branch runs, compared by exact string; an unknown type falls through to the
		// label step with no layout set.
		if(type.equals("dlgAlert")){
			setContentView(R.layout.dlg_alert_no_title);
			TextView tvContent = (TextView)findViewById(R.id.tvContent);
			// Here title fills the message area, and content and content1 become the OK and cancel
			// texts.
			tvContent.setText(title); 
			TextView tvOK = (TextView)findViewById(R.id.dlg_tvOK);
			tvOK.setText(content);
			TextView tvCancel = (TextView)findViewById(R.id.dlg_tvCancel);
			tvCancel.setText(content1);  
			tvOK.setOnClickListener(mOkListener);
			tvCancel.setOnClickListener(mCancelListener); // 取消按钮			
		} 
		
		else if(type.equals("dlgConfirm")) {
			setContentView(R.layout.dlg_confirm);
			// This local ImageView hides the LinearLayout field of the same name for this branch
			// only.
			ImageView lobtnOk = (ImageView)findViewById(R.id.ivConfirm_ok);
			lobtnOk.setOnClickListener(mItem0Listener);
			TextView tvContent = (TextView)findViewById(R.id.tvContent);
			tvContent.setText(itemStr0);
		}
		else if(type.equals("dlgPwdConfirm")) {
			// Only the OK image is wired; this layout gets no text from the fields.
			setContentView(R.layout.dlg_pwd_confirm);
			ImageView lobtnOk = (ImageView)findViewById(R.id.ivConfirm_ok);
			lobtnOk.setOnClickListener(mItem0Listener);
		}
		
		else if(type.equals("dlgAlert_noTitle")) {
			// The layout shares the dlgAlert file but only wires OK, with content as the message.
			setContentView(R.layout.dlg_alert_no_title);
			lobtnOk = (LinearLayout) findViewById(R.id.btn_confirm_ok);
			lobtnOk.setOnClickListener(mOkListener);
			TextView tvContent =  (TextView)findViewById(R.id.tvContent);
			tvContent.setText(content);
		}
		
		else if(type.equals("dlgSelector")){
			setContentView(R.layout.dlg_selector);
			lobtnOk = (LinearLayout) findViewById(R.id.btn_confirm_ok);
			lobtnOk.setOnClickListener(mOkListener);
			lobtnCancel = (LinearLayout) findViewById(R.id.btn_confirm_no); // 取消按钮
			lobtnCancel.setOnClickListener(mCancelListener);
		
			// Set by hand because the check below runs before the change listener is attached, so
			// the listener never sees this first selection.
			radioValue = R.id.btnRadio0;
			btnRadio0 = (RadioButton)findViewById(R.id.btnRadio0); 
			btnRadio1 = (RadioButton)findViewById(R.id.btnRadio1);				
			btnRadio2 = (RadioButton)findViewById(R.id.btnRadio2);	
			btnRadio3 = (RadioButton)findViewById(R.id.btnRadio3);					
			radioGroup = (RadioGroup)findViewById(R.id.dlgRadioGroup);
			// The first radio button is checked at start whatever arrayKind holds.
			radioGroup.check(R.id.btnRadio0); 
			btnRadio0.setText(arrayKind[0]); 
			btnRadio1.setText(arrayKind[1]);
			// Example: with three kinds, the third button shows arrayKind[2] and the fourth is
			// hidden.
			if ( arrayKind.length < 3){
				btnRadio2.setVisibility(View.GONE);
			}
			else{
				btnRadio2.setText(arrayKind[2]);
			}
			
			if ( arrayKind.length < 4){
				btnRadio3.setVisibility(View.GONE);
			}
			else{
				btnRadio3.setText(arrayKind[3]);
			}
			// From now on each change stores the new checked id in radioValue.
			radioGroup.setOnCheckedChangeListener(radioGroupChangeListener);
		}
    	else if(type.equals("dlgEditBox")) {
			setContentView(R.layout.dlg_prompt);
			lobtnOk = (LinearLayout) findViewById(R.id.btn_confirm_ok);
			lobtnOk.setOnClickListener(mOkListener);
			lobtnCancel = (LinearLayout) findViewById(R.id.btn_confirm_no); // 取消按钮
			lobtnCancel.setOnClickListener(mCancelListener);
			TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
			tvTitle.setText(title);
			TextView tvContent =  (TextView)findViewById(R.id.tvContent);
			tvContent.setText(content);								
			final EditText evNote =  (EditText)findViewById(R.id.etContent);  
			// Setting the text before adding the watcher means the preset value does not trigger
			// it.
			evNote.setText(editData);
			TextWatcher msgWather = new TextWatcher() {
				// s is the whole current text, so editData always mirrors the box, not just the
				// last change.
				public void onTextChanged(CharSequence s, int start, int before, int count) {    
					editData = s.toString();
				}    
				public void beforeTextChanged(CharSequence s, int start, int count,    
						int after) {
				}    

				public void afterTextChanged(Editable s) {    

				}    
			};			
			// The caller reads editData in its OK listener; nothing here trims or checks it.
			evNote.addTextChangedListener(msgWather); 	
 		} 

    	else if(type.equals("dlgEditTwoBox")) {			
			setContentView(R.layout.dlg_edit_two);
			lobtnOk = (LinearLayout) findViewById(R.id.btn_confirm_ok);
			lobtnOk.setOnClickListener(mOkListener);			
			lobtnCancel = (LinearLayout) findViewById(R.id.btn_confirm_no); // 取消按钮
			lobtnCancel.setOnClickListener(mCancelListener);
			TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
			tvTitle.setText(title);
			TextView tvContent =  (TextView)findViewById(R.id.tvContent);
			tvContent.setText(content);	
			TextView tvContent1 =  (TextView)findViewById(R.id.tvContent1);
			tvContent1.setText(content1);
					
			final EditText evNote =  (EditText)findViewById(R.id.etContent);  
			evNote.setText(editData);
			TextWatcher msgWather = new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {    
					editData = s.toString();
				}    
				public void beforeTextChanged(CharSequence s, int start, int count,    
						int after) {
				}    

				public void afterTextChanged(Editable s) {    

				}    
			};			
			evNote.addTextChangedListener(msgWather); 
			
			// The second box is tracked the same way but into editData1, so the two results stay
			// separate.
			final EditText evNote1 =  (EditText)findViewById(R.id.etContent1); 
			evNote1.setText(editData1);			
			TextWatcher msgWather1 = new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {    
					editData1 = s.toString();
				}    
				public void beforeTextChanged(CharSequence s, int start, int count,    
						int after) {
				}  
				public void afterTextChanged(Editable s) { 
				}    
			};			
			evNote1.addTextChangedListener(msgWather1);
			
 		} 
    	
    	//选择图片
    	else if(type.equals("dlgPhotoBox")) {
			setContentView(R.layout.dlg_photo);
			RelativeLayout rloDlgBack = (RelativeLayout)findViewById(R.id.rloDlgBack);
			// Any touch reaching the background layout dismisses the dialog.
			rloDlgBack.setOnTouchListener(new View.OnTouchListener() {			
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					MyBaseDialog.this.dismiss();
					// Returning false leaves the event unconsumed, so normal handling continues
					// after the dismiss.
					return false;
				}
			});
			// The camera button uses the OK listener and the image button the cancel listener.
			lobtnOk = (LinearLayout) findViewById(R.id.lobtn_Camera);
			lobtnOk.setOnClickListener(mOkListener);
			lobtnCancel = (LinearLayout) findViewById(R.id.lobtn_Image);
			lobtnCancel.setOnClickListener(mCancelListener);
			TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
			tvTitle.setText(title);
		}
    	
       	else if(type.equals("dlgCalender")) {
			setContentView(R.layout.dlg_datepicker);
			lobtnOk = (LinearLayout) findViewById(R.id.btn_confirm_ok);
			lobtnOk.setOnClickListener(mOkListener);
			lobtnCancel = (LinearLayout) findViewById(R.id.btn_confirm_no); // 取消按钮
			lobtnCancel.setOnClickListener(mCancelListener);

			// content must be a date string that MyUtil.getDateFromString1 can parse; the dialog
			// opens on that date.
			Date date = MyUtil.getDateFromString1(content);
			TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Calendar.MONTH counts from 0, hence the +1. For example, a 5 March date gives
			// option1 "2021", option2 "3", option3 "5" and a title starting "2021-3-5 ".
			option1 = Integer.toString(calendar.get(Calendar.YEAR));
			option2 = Integer.toString(calendar.get(Calendar.MONTH)+1);
			option3 = Integer.toString(calendar.get(Calendar.DATE));
			tvTitle.setText(option1+"-"+option2+"-"+option3+" "
					+Util.getDayOfWeek(option1,option2,option3));
			
			// thisYear is the year of the given date, not of today, and the year wheel starts on
			// it.
			int thisYear = calendar.get(Calendar.YEAR);

			// Example: defaultYear left at 0 becomes 1950, so the first wheel item is 1950.
			if (defaultYear < 1950) {
				defaultYear = 1950;
			}
            		
			wheel_1 = (WheelView) findViewById(R.id.wheel1);			    
			// The third argument grows with the gap between thisYear and defaultYear plus 100, so
			// more years are offered when the start year is further back.
			NumericWheelAdapter1 adp1 = new NumericWheelAdapter1(mContext, defaultYear,
					(thisYear - defaultYear + 100));
			adp1.setItemResource(R.layout.wheel_item_three);
			adp1.setItemTextResource(R.id.tv_text);
			adp1.SetKind(MyBaseDialog.WHEEL_YEAR);
			wheel_1.setViewAdapter(adp1);
			// The index is the offset from the first year. For thisYear 2021 and defaultYear 1950
			// that is 71, the item for 2021 when items count up by one from defaultYear.
			wheel_1.setCurrentItem(thisYear - defaultYear);
			
		    OnWheelScrollListener yearScrollListener = new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
				}
				public void onScrollingFinished(WheelView wheel) {  
					// The adapter's label for the chosen item is read back as text.
					option1 = wheel_1.getViewAdapter().getItemText(wheel_1.getCurrentItem());
					// Drops the final character of that label and keeps the rest. A label of
					// length n becomes its first n-1 characters, and an empty label would throw
					// here.
					option1 = option1.substring(0,option1.length() - 1 );
					TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
				    tvTitle.setText(option1+"-"+option2+"-"+option3+" "+Util.getDayOfWeek(option1,option2,option3));
				}
			};
			wheel_1.addScrollingListener(yearScrollListener);
		    	
			// Month index is the number minus one, so month "3" puts the wheel on index 2.
			defaultValue = MyUtil.getIntFromString(option2);
			wheel_2 = (WheelView) findViewById(R.id.wheel2);			
			NumericWheelAdapter1 adp2 = new NumericWheelAdapter1(mContext, 1, 12 );
		    adp2.setItemResource(R.layout.wheel_item_three);
		    adp2.setItemTextResource(R.id.tv_text);
		    adp2.SetKind(MyBaseDialog.WHEEL_MONTH);
			wheel_2.setViewAdapter(adp2);
			// The day wheel is built further down; wheel_3 is set before any scroll can reach the
			// month listener below.
			wheel_2.setCurrentItem(defaultValue - 1);
			
		    OnWheelScrollListener monthScrollListener = new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
				}
				public void onScrollingFinished(WheelView wheel) {			
					option2 = wheel_2.getViewAdapter().getItemText(wheel_2.getCurrentItem());
					option2 = option2.substring(0,option2.length() - 1 );

					// Day count follows the chosen year and month, so the day wheel is rebuilt
					// each time either changes.
					NumericWheelAdapter1 adp3 = new NumericWheelAdapter1(mContext, 1, 
							Util.getMaxDayInMonth(option1,option2));
					adp3.setItemResource(R.layout.wheel_item_three);
					adp3.setItemTextResource(R.id.tv_text);
					adp3.SetKind(MyBaseDialog.WHEEL_DAY);
					wheel_3.setViewAdapter(adp3);
				
					// Keeps the day valid. For example, day 31 with April chosen becomes option3
					// "30" with the wheel on index 29; days within range are left as they are.
					if (Util.getIntegerWithObj(option3) > Util.getMaxDayInMonth(option1,option2)){
						option3 = String.format("%d",Util.getMaxDayInMonth(option1,option2));
						wheel_3.setCurrentItem(Util.getMaxDayInMonth(option1,option2)-1);
					}
					
					TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
				    tvTitle.setText(option1+"-"+option2+"-"+option3+" "+Util.getDayOfWeek(option1,option2,option3));
				}
			};
			wheel_2.addScrollingListener(monthScrollListener);
			// A new year changes February's length too, so the year wheel runs it after its own.
			wheel_1.addScrollingListener(monthScrollListener);

			// Day index is the day number minus one, so day 5 starts on index 4.
			defaultValue = MyUtil.getIntFromString(option3);		
			wheel_3 = (WheelView) findViewById(R.id.wheel3);
			NumericWheelAdapter1  adp3 = new NumericWheelAdapter1(mContext, 1, 
					Util.getMaxDayInMonth(option1,option2));
			adp3.setItemResource(R.layout.wheel_item_three);
			adp3.setItemTextResource(R.id.tv_text);
			adp3.SetKind(MyBaseDialog.WHEEL_DAY);
			wheel_3.setViewAdapter(adp3);
			// The starting date is valid for its own month, so this index lies inside the day
			// wheel.
			wheel_3.setCurrentItem(defaultValue -1);
			
		    OnWheelScrollListener dayScrollListener = new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
				}
				public void onScrollingFinished(WheelView wheel) {			
					// Same label trimming as the year and month wheels, with the last character
					// removed.
					option3 = wheel_3.getViewAdapter().getItemText(wheel_3.getCurrentItem());
					option3 = option3.substring(0,option3.length() - 1 );
					TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
				    tvTitle.setText(option1+"-"+option2+"-"+option3+" "+Util.getDayOfWeek(option1,option2,option3));
				}
			};
			wheel_3.addScrollingListener(dayScrollListener);		
       	} 
    	
       	else if(type.equals("dlgClasspicker")) {			
			setContentView(R.layout.dlg_class_picker);
			lobtnOk = (LinearLayout) findViewById(R.id.btn_confirm_ok);
			lobtnOk.setOnClickListener(mOkListener);
			lobtnCancel = (LinearLayout) findViewById(R.id.btn_confirm_no); // 取消按钮
			lobtnCancel.setOnClickListener(mCancelListener);		
			TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
			tvTitle.setText(title);		
    		wheel_kind = (WheelView) findViewById(R.id.wheel_kind);
      		// The wheel shows arrListItem in order, starting at index 0.
      		NumericWheelAdapter minAdapter = new NumericWheelAdapter(mContext, arrListItem);  
    		wheel_kind.setViewAdapter(minAdapter);
    		minAdapter.setItemResource(R.layout.wheel_text_item);
    		minAdapter.setItemTextResource(R.id.text);
    		minAdapter.SetKind(MyBaseDialog.WHEEL_RANGE);
    		// With an empty list, the first call of the listener below reads item 0 of an empty
    		// adapter.
    		wheel_kind.setCurrentItem(0);	    		
		    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		    	
				public void onScrollingStarted(WheelView wheel) {		    		
				}			 
				public void onScrollingFinished(WheelView wheel) {			
					// The chosen text goes to option1 and its 0-based index, as a string, to
					// option2.
					option1 = wheel_kind.getViewAdapter().getItemText(
									wheel_kind.getCurrentItem());
					// Example: the third item gives option2 "2".
					option2 = String.valueOf(wheel_kind.getCurrentItem());				  
				}
			};			
			wheel_kind.addScrollingListener(scrollListener);		    			     				
			// The item shown at first is the choice until the wheel is scrolled.
			scrollListener.onScrollingFinished(wheel_kind);
       	}  	
       	
    	else if(type.equals("dlgRangePicker")) {			
			setContentView(R.layout.dlg_range_picker);
			lobtnOk = (LinearLayout) findViewById(R.id.btn_confirm_ok);
			lobtnOk.setOnClickListener(mOkListener);
			lobtnCancel = (LinearLayout) findViewById(R.id.btn_confirm_no); // 取消按钮
			lobtnCancel.setOnClickListener(mCancelListener);		
			TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
			tvTitle.setText(title);		
			
    		// Both range wheels show the same arrListItem list, so an index means the same item on
    		// either wheel.
    		wheel_1 = (WheelView) findViewById(R.id.wheel_kind1);
      		NumericWheelAdapter wAdapter1 = new NumericWheelAdapter(mContext, arrListItem);  
    		wheel_1.setViewAdapter(wAdapter1);
    		wAdapter1.setItemResource(R.layout.wheel_text_item);
    		wAdapter1.setItemTextResource(R.id.text);
    		wAdapter1.SetKind(MyBaseDialog.WHEEL_RANGE);
    		wheel_1.setCurrentItem(0);
    		
		    OnWheelScrollListener scrollListener1 = new OnWheelScrollListener() {
		    	
				public void onScrollingStarted(WheelView wheel) {		    		
				}			 
				public void onScrollingFinished(WheelView wheel) {			
					option1 = wheel_1.getViewAdapter().getItemText(
									wheel_1.getCurrentItem());
					option2 = String.valueOf(wheel_1.getCurrentItem());
					
					// wheel_2 is assigned only after this listener is created; the null test
					// covers a call made before that.
					if(wheel_2!=null){
						// Moving the first wheel moves the second to the same index. wheel_2's
						// listener, which the first wheel runs too, updates option3 and option4.
						wheel_2.setCurrentItem(wheel_1.getCurrentItem());
					}
				}
			};			
			wheel_1.addScrollingListener(scrollListener1);				
			// From here on the first wheel's listener can move this wheel.
			wheel_2 = (WheelView) findViewById(R.id.wheel_kind2);
      		NumericWheelAdapter wAdapter2 = new NumericWheelAdapter(mContext, arrListItem);  
    		wheel_2.setViewAdapter(wAdapter2);
    		wAdapter2.setItemResource(R.layout.wheel_text_item);
    		wAdapter2.setItemTextResource(R.id.text);
    		wAdapter2.SetKind(MyBaseDialog.WHEEL_RANGE);
    		// Both ends start on index 0, so before any scroll the range is one item to itself.
    		wheel_2.setCurrentItem(0);
		    OnWheelScrollListener scrollListener2 = new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {		    		
				}	
				public void onScrollingFinished(WheelView wheel) {			
					option3 = wheel_2.getViewAdapter().getItemText(
									wheel_2.getCurrentItem());
					option4 = String.valueOf(wheel_2.getCurrentItem());				  
				}
			};			
			wheel_2.addScrollingListener(scrollListener2);			
			wheel_1.addScrollingListener(scrollListener2);
			// The items shown at first are the choice until a wheel is scrolled.
			scrollListener1.onScrollingFinished(wheel_1);
			scrollListener2.onScrollingFinished(wheel_2);
       	} 
       	
    	else if(type.equals("dlgProgress")) {			
			// Shows only the title as a waiting message; it has no buttons or listeners.
			setContentView(R.layout.waiting_box);
			TextView tvWaiting = (TextView)findViewById(R.id.tvWaiting);
			tvWaiting.setText(title);		
       	}  	
		
	   else if(type.equals("dlgFourItem")) {

			// Four labels, each with its own listener; a background touch dismisses as in
			// dlgPhotoBox.
			setContentView(R.layout.dlg_four_item);
			FrameLayout rloDlgBack = (FrameLayout)findViewById(R.id.rloDlgBack);
			rloDlgBack.setOnTouchListener(new View.OnTouchListener() {			
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					MyBaseDialog.this.dismiss();
					return false;
				}
			});
			
			tv_option0 = (TextView) findViewById(R.id.tv_dlg_option0); 
			tv_option1 = (TextView) findViewById(R.id.tv_dlg_option1);
			tv_option2 = (TextView) findViewById(R.id.tv_dlg_option2);
			tv_option3 = (TextView) findViewById(R.id.tv_dlg_option3);
			tv_option0.setOnClickListener(mItem0Listener);
			tv_option1.setOnClickListener(mItem1Listener);
			tv_option2.setOnClickListener(mItem2Listener);
			tv_option3.setOnClickListener(mItem3Listener);
			tv_option0.setText(itemStr0);
			tv_option1.setText(itemStr1);
			tv_option2.setText(itemStr2);
			tv_option3.setText(itemStr3);	
		} 
		
	   else if(type.equals("dlgTwoItem")) {

			// Reuses the four-item layout and hides the divider and the last two rows, leaving two
			// labels.
			setContentView(R.layout.dlg_four_item);
			FrameLayout rloDlgBack = (FrameLayout)findViewById(R.id.rloDlgBack);
			rloDlgBack.setOnTouchListener(new View.OnTouchListener() {			
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					MyBaseDialog.this.dismiss();
					return false;
				}
			});
			
			// These ids must exist in dlg_four_item, or the setVisibility calls fail on null.
			View lineView = findViewById(R.id.lytLine);
			lineView.setVisibility(View.GONE);
			View lytItem3 = findViewById(R.id.lytItem3);
			lytItem3.setVisibility(View.GONE);
			View lytItem4 = findViewById(R.id.lytItem4);
			lytItem4.setVisibility(View.GONE);
			
			tv_option0 = (TextView) findViewById(R.id.tv_dlg_option0); 
			tv_option1 = (TextView) findViewById(R.id.tv_dlg_option1);
			// Both labels share mItem0Listener, which tells them apart by the clicked View.
			tv_option0.setOnClickListener(mItem0Listener);
			tv_option1.setOnClickListener(mItem0Listener);
			tv_option0.setText(itemStr0);
			tv_option1.setText(itemStr1);
		} 
		
		//显示菜单
		else if(type.equals("dlgMultiItem")) {

			setContentView(R.layout.dlg_multi_item);
			FrameLayout rloDlgBack = (FrameLayout)findViewById(R.id.rloDlgBack);
			rloDlgBack.setOnTouchListener(new View.OnTouchListener() {			
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					MyBaseDialog.this.dismiss();
					return false;
				}
			});
		
			// All seven labels share mItem0Listener and take itemStr0 to itemStr6 in order, so
			// this type needs the varargs constructor.
			TextView tmp = (TextView) findViewById(R.id.tvdlgoption1);
			tmp.setOnClickListener(mItem0Listener);
			tmp.setText(itemStr0);
			TextView tmp1 = (TextView) findViewById(R.id.tvdlgoption2);
			tmp1.setOnClickListener(mItem0Listener);
			tmp1.setText(itemStr1);	
			TextView tmp2 = (TextView) findViewById(R.id.tvdlgoption3);
			tmp2.setOnClickListener(mItem0Listener);
			tmp2.setText(itemStr2);	
			TextView tmp3 = (TextView) findViewById(R.id.tvdlgoption4);
			tmp3.setOnClickListener(mItem0Listener);
			tmp3.setText(itemStr3);	
			TextView tmp4 = (TextView) findViewById(R.id.tvdlgoption5);
			tmp4.setOnClickListener(mItem0Listener);
			tmp4.setText(itemStr4);	
			TextView tmp5 = (TextView) findViewById(R.id.tvdlgoption6);
			tmp5.setOnClickListener(mItem0Listener);
			tmp5.setText(itemStr5);	
			TextView tmp6 = (TextView) findViewById(R.id.tvdlgoption7);
			tmp6.setOnClickListener(mItem0Listener);
			tmp6.setText(itemStr6);	
		} 
		
		else if(type.equals("dlgOneItem")) {
			// A single label with mItem0Listener; a background touch dismisses the dialog.
			setContentView(R.layout.dlg_one_item);
			FrameLayout rloDlgBack = (FrameLayout)findViewById(R.id.rloDlgBack);
			rloDlgBack.setOnTouchListener(new View.OnTouchListener() {			
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					MyBaseDialog.this.dismiss();
					return false;
				}
			});			
			tv_option0 = (TextView) findViewById(R.id.tv_dlg_optionOne);
			tv_option0.setOnClickListener(mItem0Listener);

			tv_option0.setText(itemStr0);				
		} 

		// Labels given to a constructor replace the OK and cancel texts of a layout that has them.
		TextView tvOkName = (TextView)findViewById(R.id.dlg_tvOK), tvCancelName = (TextView)findViewById(R.id.dlg_tvCancel);
		// For example, constructors given "Yes" and "No" relabel both buttons, while empty names
		// leave the layout's texts and dlgAlert's content-based labels alone.
		if(tvOkName != null && !okName.equals("")) tvOkName.setText(okName);
		if(tvCancelName != null && !cancelName.equals("")) tvCancelName.setText(cancelName);
   }
	
	/**
	 * As an instance field it is created at construction, so it already exists when onCreate
	 * attaches it.
	 */
	private RadioGroup.OnCheckedChangeListener radioGroupChangeListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// checkedId is a view id such as R.id.btnRadio2, so the caller compares radioValue
			// with those ids, not with array positions.
			radioValue = checkedId;
		}
	};	
 }
