/*
 * Wraps a ScanSettingsView in a dialog and routes its events to one SettingsListener. setListener
 * keeps the listener for the close and cancel handlers and also passes it to the view through
 * setInterface. Closing dismisses and then confirms; cancelling only stops.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * The reader's camera settings dialog: hosts a ScanSettingsView and passes its events on to one
 * SettingsListener. OK or close confirms; the back key stops.
 */
public class ScanResultDialog extends Dialog {
    public final ScanSettingsView view;
    /**
     * Null until setListener is called; both handlers check it, so events before then reach no
     * one.
     */
    public SettingsListener listener;

    public interface SettingsListener {
        /** OK or close pressed; every change is already saved. */
        void onConfirm();

        /** The navigation bar choice changed, so the preview height may change. */
        void onHeightChanged();

        /** The preview or picture resolution changed; the camera must restart. */
        void onRefresh();

        /** The dialog was cancelled. */
        void onStop();
    }

    public ScanResultDialog(Context context, List<String> whiteBalances, List<String> sceneModes) {
        super(context);
        view = new ScanSettingsView(context, whiteBalances, sceneModes);
        // CameraSettings.zoomSupported is read once, when the dialog is built.
        view.setZoomEnabled(CameraSettings.zoomSupported);
        view.updateViews();
        view.setOnCloseListener(new ScanSettingsView.OnCloseListener() {
            @Override
            public void onClose() {
                // The dialog is gone before onConfirm runs.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancel only calls onStop; onConfirm is not made.
                if (listener != null) {
                    listener.onStop();
                }
            }
        });
        setContentView(view);
    }

    public void setListener(SettingsListener listener) {
        this.listener = listener;
        view.setInterface(listener);
    }
}
