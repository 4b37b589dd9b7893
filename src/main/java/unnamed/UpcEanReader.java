/*
 * Declares what a UPC/EAN reader implements: reading a whole image, reading a row, reading a row
 * whose start guard is already located, and reading the middle digits, plus reporting its format.
 * reset is empty here.
 */
package unnamed;

import java.util.Map;

/**
 * The UPC/EAN family: a symbol read row by row from its start guard.
 */
public abstract class UpcEanReader implements Reader {

    /**
     * Narrows decode to NotFoundException and FormatException, so callers need not catch other
     * ReaderExceptions.
     */
    @Override
    public abstract ScanResult decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, FormatException;

    public abstract ScanResult decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints)
            throws NotFoundException, FormatException, ChecksumException;

    public abstract ScanResult decodeRowWithStart(int rowNumber, BitArray row, int[] startGuardRange, Map<DecodeHintType, ?> hints)
            throws NotFoundException, FormatException, ChecksumException;

    /**
     * Appends the digits between the guards to resultString and returns where the end guard
     * starts.
     */
    public abstract int decodeMiddle(BitArray row, int[] startRange, StringBuilder resultString) throws NotFoundException;

    public abstract BarcodeFormat2 getBarcodeFormat();

    @Override
    public void reset() {
    }
}
