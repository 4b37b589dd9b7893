/*
 * Wraps ZXing's BinaryBitmap, copies its matrix and rows into this package's BitMatrix and
 * BitArray, and turns ZXing's NotFoundException into this package's.
 */
package unnamed;

/**
 * The black and white image the readers work on, as whole matrix or row by row.
 */
public final class BinaryBitmap {

    public final com.google.zxing.BinaryBitmap core;

    public BinaryBitmap(Binarizer binarizer) {
        core = new com.google.zxing.BinaryBitmap(binarizer.core);
    }

    public int getWidth() {
        return core.getWidth();
    }

    public int getHeight() {
        return core.getHeight();
    }

    /**
     * A fresh matrix on each call, so a caller may change it.
     */
    public BitMatrix getBlackMatrix() throws NotFoundException {
        try {
            com.google.zxing.common.BitMatrix matrix = core.getBlackMatrix();
            BitMatrix result = new BitMatrix(matrix.getWidth(), matrix.getHeight());
            com.google.zxing.common.BitArray row = null;
            // Whole words are copied: ZXing packs pixel x into bit x & 31 of word x >> 5 just as
            // BitMatrix does, so rowSize words per row carry every pixel.
            for (int y = 0; y < result.height; y++) {
                row = matrix.getRow(y, row);
                System.arraycopy(row.getBitArray(), 0, result.bits, y * result.rowSize, result.rowSize);
            }
            return result;
        } catch (com.google.zxing.NotFoundException e) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    /**
     * Row y, black pixels set, written into reuse when it is large enough.
     */
    public BitArray getBlackRow(int y, BitArray reuse) throws NotFoundException {
        try {
            // ZXing is given null and makes a new row on every call; only the copy into this
            // package's BitArray reuses reuse.
            return CoreReader.fromCore(core.getBlackRow(y, null), reuse);
        } catch (com.google.zxing.NotFoundException e) {
            throw NotFoundException.getNotFoundInstance();
        }
    }
}
