/*
 * The constructor hands every argument to ZXing's PlanarYUVLuminanceSource, which throws when the
 * crop rectangle does not fit within dataWidth by dataHeight.
 */
package unnamed;

import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * The grey (Y) plane of a camera frame, cropped to the scan area and optionally mirrored.
 */
public final class LuminanceSource {

    public final PlanarYUVLuminanceSource core;

    public LuminanceSource(byte[] yuv, int dataWidth, int dataHeight, int left, int top, int width, int height, boolean mirror) {
        core = new PlanarYUVLuminanceSource(yuv, dataWidth, dataHeight, left, top, width, height, mirror);
    }
}
