/*
 * Extends the platform Keyboard only to relabel its Enter key after loading.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

/**
 * Keyboard loaded from an XML layout. setImeOptions labels the Enter key (code 10) with the
 * field's action; a field without an action gets the plain Enter label.
 */
public class ImeKeyboard extends Keyboard {

	public ImeKeyboard(Context context, int xmlLayoutResId) {
		super(context, xmlLayoutResId);
	}

	public void setImeOptions(Resources res, int imeOptions) {
		int label;
		// Masking with IME_FLAG_NO_ENTER_ACTION as well means a field with that flag never matches
		// an action case. For example, IME_ACTION_DONE with the flag falls to the plain Enter
		// label.
		switch (imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
			case EditorInfo.IME_ACTION_GO:
				label = R.string.key_go;
				break;
			case EditorInfo.IME_ACTION_NEXT:
				label = R.string.key_next;
				break;
			case EditorInfo.IME_ACTION_SEARCH:
				label = R.string.key_search;
				break;
			case EditorInfo.IME_ACTION_SEND:
				label = R.string.key_send;
				break;
			case EditorInfo.IME_ACTION_DONE:
				label = R.string.key_done;
				break;
			default:
				label = R.string.key_enter;
		}
		for (Key key : getKeys()) {
			if (key.codes[0] == 10) {
				key.label = res.getText(label);
				// The icon is cleared so the label shows instead of any icon from the layout;
				// every key whose first code is 10 is changed.
				key.icon = null;
			}
		}
	}
}
