/*
 * Builds its layout in code, a single-line EditText above OK and Cancel buttons. Both clicks go to
 * one onClick, which passes this dialog as the source, so one listener can serve several dialogs.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A one-line text entry with OK and Cancel, which only tell the listener; it does not close
 * itself.
 */
public class InputDialog extends Dialog implements View.OnClickListener {
    public final EditText editText;
    public final Button okButton;
    public final Button cancelButton;
    /**
     * Must be set before a button is pressed, because onClick calls it without a null check.
     */
    public Listener listener;

    public interface Listener {
        void onConfirm(InputDialog source);

        void onCancel(InputDialog source);
    }

    public InputDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(this);
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(this);
        layout.addView(editText);
        layout.addView(okButton);
        layout.addView(cancelButton);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            listener.onConfirm(this);
        } else {
            listener.onCancel(this);
        }
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public String getText() {
        // The current contents as a String; empty when nothing was typed.
        return editText.getText().toString();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
