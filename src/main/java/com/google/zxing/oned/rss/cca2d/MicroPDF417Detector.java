/*
 * Scans a binarized image row by row for a symbol that native code decodes. decode takes the
 * image's black matrix and calls decodeRows. If no row yields text, it rotates the matrix 180
 * degrees in place with flipMatrix and scans once more. Every rowStep-th row, recordRunLengths
 * turns the row into at most 64 run start positions, and dcdu2d decodes those into a
 * zero-terminated byte buffer. initdcd is called at the start of each scan.
 */
package com.google.zxing.oned.rss.cca2d;

import java.util.Arrays;
import java.util.Map;

import unnamed.BinaryBitmap;
import unnamed.BitArray;
import unnamed.BitMatrix;
import unnamed.DecodeHintType;
import unnamed.DetectionResult;
import unnamed.NotFoundException;

public final class MicroPDF417Detector {
    public int rowStep = 5;

    public native int dcdu2d(short[] runs, int count, byte[] text);

    public native int initdcd();

    /**
     * Writes the bits mirrored into reversed, so bit i lands at size-1-i: with size 8, bit 0 goes
     * to 7 and bit 7 to 0. reversed is cleared first, so its old contents are lost and it must
     * hold at least size bits.
     */
    public static BitArray reverseInto(BitArray bits, BitArray reversed) {
        reversed.clear();
        int size = bits.getSize();
        for (int i = 0; i < size; i++) {
            if (bits.get(i)) {
                reversed.set((size - 1) - i);
            }
        }
        return reversed;
    }

    // Mirrors the matrix both horizontally and vertically (rotation by 180 degrees).
    public static void flipMatrix(BitMatrix matrix) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        BitArray rowTop = new BitArray(w);
        BitArray rowBot = new BitArray(w);
        BitArray row = new BitArray(w);
        // (h + 1) >> 1 visits each pair of rows once, plus the middle row when the height is odd:
        // h = 5 gives y = 0, 1, 2, pairing 0 with 4, 1 with 3, and row 2 with itself.
        for (int y = 0; y < h + 1 >> 1; y++) {
            // Row y is read before it is overwritten, because its mirrored copy is what goes into
            // row ny afterwards.
            rowTop = matrix.getRow(y, rowTop);
            int ny = (h - 1) - y;
            reverseInto(matrix.getRow(ny, rowBot), row);
            matrix.setRow(y, row);
            reverseInto(rowTop, row);
            matrix.setRow(ny, row);
        }
    }

    /**
     * colorpx is the color that would start the next run, so the first run counts unset pixels.
     * Returns false as soon as a 64th run start would be needed, leaving runs only partly filled.
     */
    public final boolean recordRunLengths(BitMatrix image, int width, int y, int xOffset, short[] runs, int[] runlens) {
        boolean colorpx = true;
        int runIndex = 0;
        int x = xOffset;
        // step back over at most three set pixels before the start position
        for (int n = 0; image.get(x, y) && x > 0 && n < 3; n++) {
            x--;
        }
        // position always equals x2 at the top of the loop, so runs[k] holds the x where run k+1
        // begins. The end of the last run is never stored.
        int position = x;
        for (int x2 = x; x2 < width; x2++) {
            if (image.get(x2, y) ^ colorpx) {
                runlens[runIndex] = runlens[runIndex] + 1;
                position++;
            } else {
                int runIndex2 = runIndex + 1;
                runs[runIndex] = (short) position;
                position++;
                if (runIndex2 >= 64) {
                    return false;
                }
                runIndex = runIndex2;
                runlens[runIndex] = 1;
                colorpx = !colorpx;
            }
        }
        return true;
    }

    public DetectionResult decode(BinaryBitmap image, Map<DecodeHintType, ?> hints, boolean multiple) throws NotFoundException {
        BitMatrix binMat = image.getBlackMatrix();
        int height = binMat.getHeight();
        int width = binMat.getWidth();
        DetectionResult res = decodeRows(binMat, height, width, 0, 0, hints);
        if (res == null) {
            // The flip changes binMat itself, so after a failed first pass the matrix stays
            // rotated.
            flipMatrix(binMat);
            return decodeRows(binMat, height, width, 0, 0, hints);
        }
        return res;
    }

    public final DetectionResult decodeRows(BitMatrix binMat, int rows, int width, int row, int col, Map<DecodeHintType, ?> hints) {
        initdcd();
        short[] runs = new short[64];
        int[] runLens = new int[64];
        for (; row < rows; row += this.rowStep) {
            Arrays.fill(runs, 0, 64, (short) 0);
            Arrays.fill(runLens, 0, 64, 0);
            // Rows with too many runs are skipped without calling the decoder.
            if (recordRunLengths(binMat, width, row, col, runs, runLens)) {
                byte[] bytes = new byte[1024];
                // A positive return means success; the text length is then taken from the zero
                // terminator, not from this count.
                int real_data_size = dcdu2d(runs, 64, bytes);
                if (real_data_size > 0) {
                    // the decoded text is zero-terminated
                    int textLength;
                    for (textLength = 0; textLength < 1024 && bytes[textLength] != 0; textLength++) {
                    }
                    return new DetectionResult(null, new String(bytes, 0, textLength), null, null, false);
                }
                // rowStep is a public field; a row that fit but failed to decode sets it back to 5
                // for the rows that follow.
                this.rowStep = 5;
            }
        }
        return null;
    }
}
