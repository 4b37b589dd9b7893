/*
 * Wraps one information bit array. The static extractor reads fixed-width numbers from any array,
 * and decodeInformation converts the whole array through CoreReader and hands it to ZXing core.
 */
package unnamed;

import com.google.zxing.oned.rss.expanded.decoders.AbstractExpandedDecoder;

/**
 * Reads fields of an RSS Expanded information bit string; the full decoding is ZXing core's.
 */
public final class GeneralDecoder {

    public final BitArray information;

    public GeneralDecoder(BitArray information) {
        this.information = information;
    }

    /**
     * The bits from pos on, most significant first, as a number.
     */
    public static int extractNumericValue(BitArray information, int pos, int bits) {
        int value = 0;
        for (int i = 0; i < bits; i++) {
            // Bits are taken most significant first; for example, bits 1, 0, 1 give 5. A width of
            // 0 returns 0, and more than 31 bits overflow the int.
            value = value << 1 | (information.get(pos + i) ? 1 : 0);
        }
        return value;
    }

    /**
     * The element string of the information bits, as ZXing core's expanded decoder reads it.
     */
    public String decodeInformation() throws NotFoundException {
        try {
            return AbstractExpandedDecoder.createDecoder(CoreReader.toCore(information)).parseInformation();
        } catch (com.google.zxing.NotFoundException | com.google.zxing.FormatException e) {
            throw NotFoundException.getNotFoundInstance();
        }
    }
}
