/*
 * Adapts ZXing core's EAN13Reader to this package's reader types. Every call converts the image or
 * row and the hints through CoreReader, runs the core reader, converts the result back, and maps
 * core exceptions to this package's exceptions. decodeMiddle builds on decodeRowWithStart.
 */
package unnamed;

import com.google.zxing.oned.EAN13Reader;

import java.util.Map;

/**
 * EAN-13, read by ZXing core's EAN-13 reader.
 */
public final class Ean13Reader extends UpcEanReader {

    /**
     * One core reader per instance.
     */
    public final EAN13Reader core = new EAN13Reader();

    @Override
    public ScanResult decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, FormatException {
        try {
            // The core's decode declares only these two exceptions, so each is mapped one to one.
            return CoreReader.toResult(core.decode(image.core, CoreReader.coreHints(hints)));
        } catch (com.google.zxing.NotFoundException e) {
            throw NotFoundException.getNotFoundInstance();
        } catch (com.google.zxing.FormatException e) {
            throw FormatException.getFormatInstance();
        }
    }

    @Override
    public ScanResult decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints)
            throws NotFoundException, FormatException, ChecksumException {
        try {
            return CoreReader.toResult(core.decodeRow(rowNumber, CoreReader.toCore(row), CoreReader.coreHints(hints)));
        } catch (com.google.zxing.ReaderException e) {
            throw CoreReader.rethrow(e);
        }
    }

    @Override
    public ScanResult decodeRowWithStart(int rowNumber, BitArray row, int[] startGuardRange, Map<DecodeHintType, ?> hints)
            throws NotFoundException, FormatException, ChecksumException {
        try {
            // The given start guard range is used as found, so the core does not search for the
            // start guard again.
            return CoreReader.toResult(core.decodeRow(rowNumber, CoreReader.toCore(row), startGuardRange, CoreReader.coreHints(hints)));
        } catch (com.google.zxing.ReaderException e) {
            throw CoreReader.rethrow(e);
        }
    }

    /**
     * The 13 digits follow the start guard as 53 elements (6 digits of 4, the 5-element middle
     * guard, 6 digits of 4); the end guard starts after them.
     */
    @Override
    public int decodeMiddle(BitArray row, int[] startRange, StringBuilder resultString) throws NotFoundException {
        try {
            // Row number 0 and null hints are passed. decodeMiddle may throw only
            // NotFoundException, so format and checksum failures are reported as not found.
            resultString.append(decodeRowWithStart(0, row, startRange, null).getText());
        } catch (FormatException | ChecksumException e) {
            throw NotFoundException.getNotFoundInstance();
        }
        int end = startRange[1];
        for (int i = 0; i < 53; i++) {
            // Each step moves past one element. From the first space after the start guard,
            // nextSet reaches the next bar and nextClear the next space, so after 53 steps end is
            // the first pixel of the end guard.
            end = (i & 1) == 0 ? row.nextSet(end) : row.nextClear(end);
        }
        return end;
    }

    @Override
    public BarcodeFormat2 getBarcodeFormat() {
        return BarcodeFormat2.EAN_13;
    }
}
