/*
 * A decoder for one kind of symbol, with a reset that clears its state.
 */
package unnamed;

import java.util.Map;

/**
 * Reads one kind of symbol from a BinaryBitmap.
 */
public interface Reader {

    ScanResult decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws ReaderException;

    void reset();
}
