/*
 * Scans a symbol one row at a time. decode walks rows from the middle of the image outwards and
 * binarizes each into one reused BitArray. It hands each row to the subclass's decodeRow and stops
 * at the first row that decodes. sum totals an int array and gives 0 for an empty one.
 */
package unnamed;

import java.util.Map;

/**
 * An RSS reader that reads a symbol row by row, from the middle row outwards.
 */
public abstract class AbstractRssReader implements Reader {

    public abstract ScanResult decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints) throws NotFoundException;

    /**
     * Tries up to 15 rows around the middle (every row with TRY_HARDER) and returns the first
     * row's result; state kept by decodeRow carries from one row to the next.
     */
    @Override
    public ScanResult decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException {
        int height = image.getHeight();
        boolean tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER);
        int step = Math.max(1, height >> (tryHarder ? 8 : 5));
        int maxLines = tryHarder ? height : 15;
        BitArray row = null;
        for (int i = 0; i < maxLines; i++) {
            // Rows alternate below and above the middle. For height 480 without TRY_HARDER the
            // step is 480 >> 5 = 15, which gives y = 240, 225, 255, 210, 270 and so on.
            int offset = (i + 1) / 2 * step;
            int y = height / 2 + ((i & 1) == 0 ? offset : -offset);
            // Ends the whole scan at the first row outside the image, because every later row lies
            // further out still.
            if (y < 0 || y >= height) {
                break;
            }
            try {
                row = image.getBlackRow(y, row);
                return decodeRow(y, row, hints);
            } catch (NotFoundException e) {
                // next row
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    public static int sum(int[] values) {
        int total = 0;
        for (int value : values) {
            total += value;
        }
        return total;
    }
}
