package unnamed;

import android.content.Context;

import jp.solnono.realcodescan.BarcodeReaderView;

/**
 * The reader's licence. registerKey receives an encoded key that this build cannot check, so the
 * reader stays unregistered: registeredState and mode stay 0 and no function is licensed.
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

    public String extraOcrDic;

    public FrameSource(Context context, BarcodeReaderView view) {
    }

    /**
     * The key is not decoded, so nothing is registered.
     */
    public void registerKey(String key) {
    }

    /**
     * 1 barcode, 2 OCR, 3 both; 0 while unregistered.
     */
    public int getFunctionType() {
        return 0;
    }
}
