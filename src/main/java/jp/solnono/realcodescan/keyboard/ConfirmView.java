/*
 * Shows a confirmation panel with download, confirm and cancel buttons and forwards each press to
 * one ConfirmListener. After inflation the buttons are looked up, wired to this view as their
 * click handler, and sized from the screen width. The confirm button only reports a result that
 * was stored beforehand through setBarcodeResult. Visibility changes are forwarded to the same
 * listener.
 */
package jp.solnono.realcodescan.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import unnamed.ImeSettings;
import unnamed.DecodeResult;
import unnamed.ScreenUtils;

public class ConfirmView extends FrameLayout implements View.OnClickListener {

    public interface ConfirmListener {
        public abstract void onConfirm(DecodeResult r);

        public abstract void onDownload();

        public abstract void onCancel();

        public abstract void onVisibility(int visibility);
    }

    public ConfirmListener listener;
    public Context context;
    public Button downloadButton, confirmButton, cancelButton;
    public DecodeResult barcodeResult;


    public ConfirmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ConfirmView setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public void onClick(View v) {
        // Buttons are matched by reference against the fields set in onFinishInflate; a click from
        // any other view does nothing.
        if (v == downloadButton) {
            if (listener != null) {
                listener.onDownload();
            }
        } else if (v == confirmButton) {
            // A confirm press with no stored result is dropped, so setBarcodeResult must run
            // before the user can press confirm.
            if (listener != null && barcodeResult != null) {
                listener.onConfirm(barcodeResult);
            }
        } else if (v == cancelButton) {
            if (listener != null) {
                listener.onCancel();
            }
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor the lookups and settings reads are skipped, so all three button
        // fields stay null there.
        if (isInEditMode()) {
            return;
        }

        downloadButton = findViewById(R.id.btnDownload);
        confirmButton = findViewById(R.id.btnConfirm);
        cancelButton = findViewById(R.id.btnCancel);

        downloadButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Purchase state is read once at inflation; a later purchase does not hide the download
        // button until the view is inflated again.
        if (!ImeSettings.isPurchased(context)) {
            downloadButton.setVisibility(View.VISIBLE);

        } else {
            downloadButton.setVisibility(View.GONE);
        }

        int screenWidth = ScreenUtils.getWidth(context);
        // Text size is one twenty-fourth of the screen width in pixels, using integer division; a
        // 1080 pixel wide screen gives 45 px.
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/24);
        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/24);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/24);

    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The framework also calls this when an ancestor changes visibility, so the listener can
        // receive values that did not come from this view itself.
        if (listener != null) listener.onVisibility(visibility);
    }

    public void setBarcodeResult(DecodeResult result){
        this.barcodeResult = result;
    }
}
