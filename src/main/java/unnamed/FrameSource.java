/*
 * Holds the licence fields that other reader classes check. The constructor ignores its context
 * and view, and registerKey does nothing.
 */
package unnamed;

import android.content.Context;

import jp.solnono.realcodescan.BarcodeReaderView;

/**
 * The reader's licence. registerKey receives an encoded key that this build cannot check, so the
 * reader stays unregistered: registeredState, mode and functionType stay 0 unless a test sets them.
 */
public final class FrameSource {
    /**
     * 1 lets the view start the preview and hand frames on.
     */
    public int registeredState;

    /**
     * 1 lets the scanner post a frame for decoding.
     */
    public int mode;

    /**
     * 1 barcode, 2 OCR, 3 both; 0 while unregistered. Only a test sets it.
     */
    public int functionType;

    /**
     * Null unless something outside the class sets it.
     */
    public String extraOcrDic;

    public FrameSource(Context context, BarcodeReaderView view) {
    }

    /**
     * The key is not decoded, so nothing is registered.
     */
    public void registerKey(String key) {
    }

    public int getFunctionType() {
        return functionType;
    }
}
