/*
 * Wraps ZXing's HybridBinarizer over the source's core so that BinaryBitmap can build ZXing's
 * bitmap from it.
 */
package unnamed;

import com.google.zxing.common.HybridBinarizer;

/**
 * Turns a LuminanceSource into black and white with local thresholds.
 */
public final class Binarizer {

    public final HybridBinarizer core;

    public Binarizer(LuminanceSource source) {
        core = new HybridBinarizer(source.core);
    }
}
