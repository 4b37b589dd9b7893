/*
 * Bridges this package's reader types to ZXing core's MultiFormatReader. setHints maps the
 * package's hints onto ZXing hints, keeping only the formats toCore can name, and sets active.
 * decode runs ZXing only when active is true and turns its Result into a ScanResult. toResult
 * remaps GS1 kinds from the symbology identifier and rebuilds linked RSS-14 text. The static
 * converters move rows between the two BitArray types word by word, and rethrow maps ZXing
 * exceptions to this package's. setHints must be called before decode, because active starts
 * false.
 */
package unnamed;

import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Hands the formats that no reader of this package handles to ZXing core, and converts hints,
 * rows and results between the two.
 */
public final class CoreReader {

    public final MultiFormatReader reader = new MultiFormatReader();
    public boolean active;

    /**
     * Asks ZXing core only for the formats it is to read here; with none, it is not asked at all.
     */
    public void setHints(Map<DecodeHintType, ?> hints) {
        Map<com.google.zxing.DecodeHintType, Object> coreHints = coreHints(hints);
        // coreHints always puts a POSSIBLE_FORMATS set, so this get never sees null. If only
        // RSS_LIMITED and UPC_A are requested, the set stays empty and active becomes false.
        active = !((Collection<?>) coreHints.get(com.google.zxing.DecodeHintType.POSSIBLE_FORMATS)).isEmpty();
        reader.setHints(coreHints);
    }

    public ScanResult decode(BinaryBitmap image) throws ReaderException {
        // With no core formats requested, every call fails as not found without touching the
        // image.
        if (!active) {
            throw NotFoundException.getNotFoundInstance();
        }
        try {
            // decodeWithState keeps the readers set up by setHints instead of rebuilding them from
            // hints on every frame.
            return toResult(reader.decodeWithState(image.core));
        } catch (com.google.zxing.ReaderException e) {
            // rethrow itself throws for format and not-found failures; for a checksum failure it
            // returns the exception, which this throw then raises.
            throw rethrow(e);
        }
    }

    /**
     * GS1 variants are read as their base symbology; RSS Limited, UPC-A, MicroPDF417, MaxiCode
     * and the composite parts have readers of their own.
     */
    public static com.google.zxing.BarcodeFormat toCore(BarcodeFormat2 format) {
        // For example, GS1_128 becomes CODE_128, and EAN_13 falls to default and becomes ZXing's
        // EAN_13 by name. null tells coreHints to leave the format out.
        switch (format) {
            case GS1_128:
                return com.google.zxing.BarcodeFormat.CODE_128;
            case GS1_QR_CODE:
                return com.google.zxing.BarcodeFormat.QR_CODE;
            case GS1_DATA_MATRIX:
                return com.google.zxing.BarcodeFormat.DATA_MATRIX;
            case RSS_LIMITED:
            case UPC_A:
            case MicroPDF_417:
            case MAXICODE:
            case GS1_COMPOSITE_CCA:
            case GS1_COMPOSITE_CCB:
            case GS1_COMPOSITE_CCC:
                return null;
            default:
                return com.google.zxing.BarcodeFormat.valueOf(format.name());
        }
    }

    public static Map<com.google.zxing.DecodeHintType, Object> coreHints(Map<DecodeHintType, ?> hints) {
        Map<com.google.zxing.DecodeHintType, Object> coreHints = new EnumMap<>(com.google.zxing.DecodeHintType.class);
        // EnumSet drops duplicates, so asking for both GS1_128 and CODE_128 adds CODE_128 only
        // once.
        Collection<com.google.zxing.BarcodeFormat> formats = EnumSet.noneOf(com.google.zxing.BarcodeFormat.class);
        coreHints.put(com.google.zxing.DecodeHintType.POSSIBLE_FORMATS, formats);
        // A null hint map gives an empty format set, which setHints turns into active = false.
        if (hints == null) {
            return coreHints;
        }
        Collection<?> possible = (Collection<?>) hints.get(DecodeHintType.POSSIBLE_FORMATS);
        if (possible != null) {
            for (Object format : possible) {
                // Every element must be a BarcodeFormat2; anything else makes this cast throw
                // ClassCastException.
                com.google.zxing.BarcodeFormat coreFormat = toCore((BarcodeFormat2) format);
                if (coreFormat != null) {
                    formats.add(coreFormat);
                }
            }
        }
        // Only the presence of the key counts, as in AbstractRssReader.decode: TRY_HARDER mapped
        // to Boolean.FALSE still turns it on.
        if (hints.containsKey(DecodeHintType.TRY_HARDER)) {
            coreHints.put(com.google.zxing.DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        if (hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            coreHints.put(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        }
        return coreHints;
    }

    /**
     * A symbol starting with FNC1 (symbology identifier modifier 1, 3 or 2) is reported as its
     * GS1 kind; RSS-14 gets "01" in front of its 14 digits, as RSS Limited has, and is marked as
     * having a composite part when its linkage flag is set.
     */
    public static ScanResult toResult(Result result) {
        // A ZXing format whose name has no BarcodeFormat2 constant makes valueOf throw
        // IllegalArgumentException.
        BarcodeFormat2 format = BarcodeFormat2.valueOf(result.getBarcodeFormat().name());
        Map<ResultMetadataType, Object> metadata = result.getResultMetadata();
        Object id = metadata == null ? null : metadata.get(ResultMetadataType.SYMBOLOGY_IDENTIFIER);
        // Calling equals on the literal copes with a missing identifier, and any identifier other
        // than these three keeps the base format.
        if ("]C1".equals(id)) {
            format = BarcodeFormat2.GS1_128;
        } else if ("]Q3".equals(id)) {
            format = BarcodeFormat2.GS1_QR_CODE;
        } else if ("]d2".equals(id)) {
            format = BarcodeFormat2.GS1_DATA_MATRIX;
        }
        com.google.zxing.ResultPoint[] corePoints = result.getResultPoints();
        // Null points stay null in place so indexes match ZXing's array, and a result with no
        // points gives an empty array rather than null.
        ResultPoint[] points = new ResultPoint[corePoints == null ? 0 : corePoints.length];
        for (int i = 0; i < points.length; i++) {
            points[i] = corePoints[i] == null ? null : new ResultPoint(corePoints[i].getX(), corePoints[i].getY());
        }
        String text = result.getText();
        boolean linked = false;
        if (format == BarcodeFormat2.RSS_14) {
            // A composite part's linkage flag adds 10^13 to the value: ZXing then reports a
            // leading "1" and a check digit over the wrong digits, so both are made again.
            linked = text.length() > 14;
            if (linked) {
                text = text.substring(1, 14);
                int sum = 0;
                for (int i = 0; i < 13; i++) {
                    sum += (text.charAt(i) - '0') * (i % 2 == 0 ? 3 : 1);
                }
                // Weights run 3, 1, 3 and so on from the first digit. For example, 0061414199999
                // gives 123 + 21 = 144, so the check digit is (10 - 4) % 10 = 6 and the final text
                // is 0100614141999996. The outer % 10 turns a sum ending in 0 into check digit 0.
                text += (10 - sum % 10) % 10;
            }
            text = "01" + text;
        }
        ScanResult scanResult = new ScanResult(text, result.getRawBytes(), points, format);
        scanResult.setComposite(linked);
        // Only the error correction level is carried over; all other ZXing metadata, the symbology
        // identifier included, is dropped.
        if (metadata != null && metadata.containsKey(ResultMetadataType.ERROR_CORRECTION_LEVEL)) {
            scanResult.putMetadata(unnamed.ResultMetadataType.ERROR_CORRECTION_LEVEL, metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
        }
        return scanResult;
    }

    /**
     * Throws the matching exception of this package; a checksum failure is returned for the caller
     * to throw.
     */
    public static ChecksumException rethrow(com.google.zxing.ReaderException e) throws NotFoundException, FormatException {
        if (e instanceof com.google.zxing.FormatException) {
            throw FormatException.getFormatInstance();
        }
        if (e instanceof com.google.zxing.ChecksumException) {
            return ChecksumException.create();
        }
        // Any other ReaderException, NotFoundException included, becomes not found.
        throw NotFoundException.getNotFoundInstance();
    }

    public static com.google.zxing.common.BitArray toCore(BitArray row) {
        // The sizes match, and setBulk writes each 32-bit word at bit offset i * 32, so word 2
        // lands at bit 64.
        com.google.zxing.common.BitArray coreRow = new com.google.zxing.common.BitArray(row.getSize());
        int[] words = row.getBits();
        for (int i = 0; i < words.length; i++) {
            coreRow.setBulk(i << 5, words[i]);
        }
        return coreRow;
    }

    public static BitArray fromCore(com.google.zxing.common.BitArray coreRow, BitArray reuse) {
        BitArray row = reuse == null || reuse.getSize() < coreRow.getSize() ? new BitArray(coreRow.getSize()) : reuse;
        row.clear();
        int[] words = coreRow.getBitArray();
        // The row was cleared first and only the smaller number of words is copied, so a larger
        // reused row holds zeros past the end of the core row.
        System.arraycopy(words, 0, row.getBits(), 0, Math.min(words.length, row.getBits().length));
        return row;
    }
}
