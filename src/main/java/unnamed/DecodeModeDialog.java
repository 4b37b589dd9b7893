/*
 * Places a BarcodeSettingDialog in a plain dialog and routes both of its buttons into close, so
 * Cancel and OK end the same way from the listener's side.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * The reader's barcode type dialog: hosts a BarcodeSettingDialog, which saves on OK and on close.
 * Closing tells the listener onApply, then onRestart once the dialog is gone.
 */
public class DecodeModeDialog extends Dialog {
    public final BarcodeSettingDialog view;
    /**
     * Optional: close checks it for null before each of its two calls, so a dialog without a
     * listener only dismisses.
     */
    public DecodeModeListener listener;

    public interface DecodeModeListener {
        void onApply();

        void onRestart();
    }

    public DecodeModeDialog(Context context) {
        super(context);
        view = new BarcodeSettingDialog(context);
        view.setInterface(new BarcodeSettingDialog.BarcodeSettingListener() {
            @Override
            public void onCancel() {
                close();
            }

            @Override
            public void onConfirm() {
                close();
            }
        });
        setContentView(view);
    }

    /**
     * The order matters: onApply runs while the dialog is still showing, and onRestart only after
     * dismiss, so a listener can restart the reader once the window is gone.
     */
    public final void close() {
        if (listener != null) {
            listener.onApply();
        }
        dismiss();
        if (listener != null) {
            listener.onRestart();
        }
    }

    public void setListener(DecodeModeListener listener) {
        this.listener = listener;
    }
}
