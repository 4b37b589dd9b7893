/*
 * Tries several readers on one image and returns the first result. setHints must come first: it
 * keeps the map for the format checks and hands it to CoreReader. UPC-A, RSS Limited, MicroPDF417
 * and MaxiCode are tried only when POSSIBLE_FORMATS lists them, while CoreReader is always tried.
 * A ReaderException from one reader just moves on to the next.
 */
package unnamed;

import com.google.zxing.oned.rss.limited.RSSLimitedReader;

import java.util.Collection;
import java.util.Map;

/**
 * Reads the formats of the POSSIBLE_FORMATS hint: UPC-A, RSS Limited, MicroPDF417 and MaxiCode
 * with the readers of this package, every other format with ZXing core.
 */
public final class MultiReader {

    public Map<DecodeHintType, ?> hints;
    public final UpcAReader upcAReader = new UpcAReader();
    public final CoreReader coreReader = new CoreReader();
    public final RSSLimitedReader limitedReader = new RSSLimitedReader();
    public final MicroPdf417Reader microPdfReader = new MicroPdf417Reader();
    public final CodeDecoder maxiCodeDecoder = new CodeDecoder();

    public void setHints(Map<DecodeHintType, ?> hints) {
        this.hints = hints;
        coreReader.setHints(hints);
    }

    /**
     * UPC-A is tried first, so that ZXing core's EAN-13 does not take it.
     */
    public ScanResult decode(BinaryBitmap image) throws ReaderException {
        // hints and its POSSIBLE_FORMATS collection must both be present, or the lookups below
        // throw a NullPointerException.
        Collection<?> formats = (Collection<?>) hints.get(DecodeHintType.POSSIBLE_FORMATS);
        if (formats.contains(BarcodeFormat2.UPC_A)) {
            try {
                return upcAReader.decode(image, hints);
            } catch (ReaderException e) {
                // other formats
            }
        }
        try {
            return coreReader.decode(image);
        } catch (ReaderException e) {
            // other formats
        }
        if (formats.contains(BarcodeFormat2.RSS_LIMITED)) {
            try {
                return limitedReader.decode(image, hints);
            } catch (ReaderException e) {
                // other formats
            }
        }
        if (formats.contains(BarcodeFormat2.MicroPDF_417)) {
            try {
                return microPdfReader.decode(image, hints);
            } catch (ReaderException e) {
                // other formats
            }
        }
        if (formats.contains(BarcodeFormat2.MAXICODE)) {
            // MaxiCode is the last attempt and is not caught: a failure in readMaxiCode or in the
            // decoder reaches the caller.
            DetectionResult result = maxiCodeDecoder.decode(readMaxiCode(image.getBlackMatrix()), hints);
            ScanResult scanResult = new ScanResult(result.getText(), result.getRawBytes(), null, BarcodeFormat2.MAXICODE);
            scanResult.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, result.getErrorCorrectionLevel());
            return scanResult;
        }
        throw NotFoundException.getNotFoundInstance();
    }

    public void reset() {
        limitedReader.reset();
        coreReader.reader.reset();
    }

    /**
     * Samples a pure MaxiCode symbol, the black pixels' bounding box, as 33 rows of 30 modules;
     * odd rows are shifted right by half a module.
     */
    public static BitMatrix readMaxiCode(BitMatrix image) throws NotFoundException {
        // The bounds start inverted, so the first black pixel sets all four.
        int left = image.getWidth();
        int top = image.getHeight();
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (image.get(x, y)) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // right stays -1 only when no pixel is black.
        if (right < 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        float moduleWidth = (right - left + 1) / 30f;
        float rowHeight = (bottom - top + 1) / 33f;
        BitMatrix bits = new BitMatrix(30, 33);
        for (int y = 0; y < 33; y++) {
            int iy = top + (int) ((y + 0.5f) * rowHeight);
            for (int x = 0; x < 30; x++) {
                // Module centres, half a module further right on odd rows. In a 300 by 330 pixel
                // box each module is 10 by 10: row 0, module 0 is read at (left + 5, top + 5) and
                // row 1, module 0 at left + 10. Row 1, module 29 would fall at left + 300, one
                // past right, which Math.min pulls back.
                int ix = left + (int) ((x + 0.5f + (y & 1) * 0.5f) * moduleWidth);
                if (image.get(Math.min(ix, right), iy)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }
}
