/*
 * Only passes the two layout-inflation constructor forms through to KeyboardView, so once inflated
 * it behaves exactly like its parent.
 */
package jp.solnono.realcodescan.keyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * KeyboardView inflated from the activity_main layouts for the header and main keyboards.
 */
public class MyKeyboardView extends KeyboardView {

	public MyKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
