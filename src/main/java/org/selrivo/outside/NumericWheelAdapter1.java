package org.selrivo.outside;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Numeric Wheel adapter.
 */
@SuppressLint("DefaultLocale")
public class NumericWheelAdapter1 extends AbstractWheelTextAdapter {	
    // Display kind used by getItemText
    private int kind = 0;
    // Default values
    private static final int DEFAULT_MIN_VALUE = 0;
    
    /** The default max value */
    public static final int DEFAULT_MAX_VALUE = 9;
    
    // Values
    private int minValue;
    private int maxValue;
    
    // format
    private String format;
    
    private String[] strAry;
    
    Context mContext = null;
    /**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param minValue
	 *            the wheel min value
	 * @param maxValue
	 *            the wheel max value
	 * @param format
	 *            the format string
	 */
    public NumericWheelAdapter1(Context context, int minValue, int maxValue, String format) {
        super(context);
        
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        mContext = context;
    }
    
    /**
	 * Constructor
	 * 
	 * @param sAry
	 *            the wheel value
	 */
    
    public NumericWheelAdapter1(Context context, String[] sAry) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
        mContext = context;
        this.minValue = DEFAULT_MIN_VALUE;
        this.maxValue = sAry.length;
        strAry = sAry.clone();      
    }
    
    /**
     * Constructor
     * @param context the current context
     */
    public NumericWheelAdapter1(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
        mContext = context;
    }
    
    /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumericWheelAdapter1(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
        mContext = context;
    }
	
    @Override
    @SuppressLint("DefaultLocale")
    public String getItemText(int index) {
        String str = "";
    	
    	// Out-of-range indexes give null. In range, the default kind 0 gives the array's string
    	// (built from a string array) or "", and a kind without a case gives "".
    	if (index >= 0 && index < getItemsCount()) {
	   			int value = minValue + index;
	   			String strMin = "00";
	   			switch (kind) {
	   			case 0:
	   				if (strAry != null)
	   					str = strAry[index];
	   				break;
	   			case 1: // 年
	   				// Zero-padded to four digits before the suffix, for example 5 gives "0005年".
	   				str = String.format("%04d年", value);
		   			break;
	   			case 2: // 月
	   				str = String.format("%02d月", value);
		   			break;
	   			case 3: // 日
	   				str = String.format("%02d日", value);
	   				break;
	   			case 4: // 小时
					// Half-hour steps: value 19 gives "09:30" and value 20 gives "10:00".
					if(value % 2 == 0)
						strMin = "00";
					else
						strMin = "30";    			
						str = String.format("%02d", value/2) + ":" + strMin;	    			
		   			break;	
	   			case 5:
	   				str = String.format("%02d", value);
		   			break;
	   			case 6:
	   				str = String.format("%02d", value);
		   			break;
	   			case 7:
	   				str = String.format("%d", value);
		   			break;
	   			}
	   			
	        }
    	else
    		str = null;
    	
    	return str;
    }

    @Override
    public int getItemsCount() {
        // maxValue is the item count, so the values shown run from minValue to
        // minValue+maxValue-1.
        return maxValue;
    }
    
    public void SetKind(int k) {
    	kind = k;
    }
}
