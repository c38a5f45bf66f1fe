/*
 * Supplies wheel item text for several display kinds chosen by SetKind. The text is built from
 * minValue plus the index, from a copied string array, or from a list of ConstantItem. maxValue
 * doubles as the item count, which the array and list constructors set to the source's size.
 * getItemText returns null for an index outside 0..count-1 or for a kind without a branch.
 */
package org.selrivo.outside;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;

import org.selrivo.items.ConstantItem;

/**
 * Numeric Wheel adapter.
 */
@SuppressLint("DefaultLocale")
public class NumericWheelAdapter extends AbstractWheelTextAdapter {	
    // Display kind used by getItemText
    private int kind = 0;
 
    /**
     * Used only when kind is 7; every element must be a ConstantItem.
     */
    private ArrayList<?> arrListItem = null;
    
    // Default values
    private static final int DEFAULT_MIN_VALUE = 0;
    
    /** The default max value */
    public static final int DEFAULT_MAX_VALUE = 9;
    
    // Values
    private int minValue;
    /**
     * Item count, not an upper value: indices run 0..maxValue-1.
     */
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
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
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
    
    public NumericWheelAdapter(Context context, String[] sAry) {
        // The delegated call sets defaults that are then overwritten so the count equals the array
        // length; the array is cloned, so later changes by the caller do not show.
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
        mContext = context;
        this.minValue = DEFAULT_MIN_VALUE;
        this.maxValue = sAry.length;
        strAry = sAry.clone();      
    }
    
    /**
     * Keeps the caller's list itself, but the count is fixed at its size now, so a list that later
     * shrinks makes getItemText fail for the missing indices.
     */
    public NumericWheelAdapter(Context context, ArrayList<?> arrItem) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
        mContext = context;
        this.minValue = DEFAULT_MIN_VALUE;
        this.maxValue = arrItem.size();
        arrListItem = arrItem;  
    }
    
    /**
     * Constructor
     * @param context the current context
     */
    public NumericWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
        mContext = context;
    }
    
    /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
        mContext = context;
    }
	
    @Override
    @SuppressLint("DefaultLocale")
    public String getItemText(int index) {
        String str = null;
    	
    	if (index >= 0 && index < getItemsCount()) {
    		// Kind 0 steps by 100 for the first nine indices, then switches to a base of
    		// minValue*10 stepping by 1000. For example, with minValue 100, index 8 gives 900, 9
    		// gives 1000 and 10 gives 2000, padded as "      900      m".
    		if(kind == 0) // 距离
    		{
    			int value;
    			if(index < 9)
    				value = minValue + index*100;
    			else
    				value = minValue*10 + (index-9)*1000;
    				
    			  // get formatted label
    	        if (format != null) {
    	        	str = String.format(format, value);
    	        } else {
    	        	str = Integer.toString(value);
    	        }
    	        str = "      " + str;  
    	        str = str + "      m";   	       			
    		}
    		else if(kind == 1) // 时间
    		{
    			int value = minValue + index;
    			String strMin = "00";
    			
    			// Each value is a half-hour slot: value/2 is the hour and an odd value adds 30
    			// minutes, so 15 gives "07:30".
    			if(value % 2 == 0)
    				strMin = "00";
    			else
    				strMin = "30";    			
				str = String.format("%02d", value/2) + ":" + strMin;	    			
    		}
    		else if(kind == 2) // index
    		{
    			int value = minValue + index;
    			  // get formatted label
    	        if (format != null) {
    	        	str = String.format(format, value);
    	        } else {
    	        	str = Integer.toString(value);
    	        }
    		}
    		else if(kind == 3)
    		{
    			int value = minValue + index;
         	   	str = Integer.toString(value);		
    		}
    		else if(kind == 4)
    		{
    			// Kind 4 needs the string-array constructor; with any other constructor, strAry is
    			// null.
    			str = strAry[index];
    		}
    		else if(kind == 5)
    		{
    			int value = minValue + index;
    			str = Integer.toString(value);
        		str = str + "cm";
    		}
    		else if(kind == 6)
    		{
    			int value = minValue + index;
    			str = String.format("%02d", value);
    		}
    		else if(kind == 7)
    		{
    			ConstantItem constantItem = (ConstantItem) arrListItem.get(index);
    			str = constantItem.getConstantName(); 
    		}
    		
        }
    	
    	return str;
    }

    @Override
    public int getItemsCount() {
        return maxValue;
    }
    
    public void SetKind(int k) {
    	kind = k;
    }
}
