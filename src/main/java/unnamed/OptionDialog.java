/*
 * Puts an OcrSettingView in a dialog; its confirm and its cancel both end in close, which tells
 * the listener before and after dismissing.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * The reader's OCR options dialog: hosts an OcrSettingView, which saves each change at once.
 * OK or close tells the listener onApply, then onRefresh once the dialog is gone.
 */
public class OptionDialog extends Dialog {
    public final OcrSettingView view;
    public OptionListener listener;

    public interface OptionListener {
        void onApply();

        void onRefresh();
    }

    public OptionDialog(Context context) {
        super(context);
        view = new OcrSettingView(context);
        view.setInterface(new OcrSettingView.ConfirmListener() {
            @Override
            public void onConfirm() {
                close();
            }

            @Override
            public void onCancel() {
                close();
            }
        });
        setContentView(view);
    }

    /**
     * onApply runs while the dialog still shows and onRefresh runs after dismiss; with no listener
     * set, close only dismisses.
     */
    public final void close() {
        if (listener != null) {
            listener.onApply();
        }
        dismiss();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void setListener(OptionListener listener) {
        this.listener = listener;
    }
}
