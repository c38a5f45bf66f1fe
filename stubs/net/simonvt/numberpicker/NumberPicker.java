// Stand-in for the simonvt numberpicker library's NumberPicker: hands on to android.widget.NumberPicker and adds setEditable and the listener type that passes this class.
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Unlike the simonvt library's NumberPicker, which extends LinearLayout, this stub subclasses the
 * platform picker.
 */
public class NumberPicker extends android.widget.NumberPicker {
	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		super.setOnValueChangedListener(listener == null ? null : new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}

	/** false stops text entry: the value can then only be scrolled. */
	public void setEditable(boolean editable) {
		setDescendantFocusability(editable ? FOCUS_AFTER_DESCENDANTS : FOCUS_BLOCK_DESCENDANTS);
	}
}
