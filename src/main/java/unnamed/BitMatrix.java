/*
 * Stores the bits row by row in int words, rowSize = ceil(width / 32) words per row, with pixel x
 * at bit x & 31 of word x >> 5. Because the layout matches BitArray, getRow and setRow copy whole
 * words without per-bit work.
 */
package unnamed;

/**
 * A two-dimensional array of bits, one row after another, laid out in words like BitArray.
 */
public final class BitMatrix {

    public final int width;
    public final int height;
    public final int rowSize;
    public final int[] bits;

    public BitMatrix(int width, int height) {
        this.width = width;
        this.height = height;
        // For example, width 33 gives (33 + 31) >> 5 = 2 words per row, of which only bit 0 of the
        // second word holds a pixel.
        this.rowSize = (width + 31) >> 5;
        this.bits = new int[rowSize * height];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean get(int x, int y) {
        // There is no bounds check, so x and y must lie inside the matrix.
        return (bits[y * rowSize + (x >> 5)] >>> (x & 0x1F) & 1) != 0;
    }

    public void set(int x, int y) {
        bits[y * rowSize + (x >> 5)] |= 1 << (x & 0x1F);
    }

    /**
     * Copies row y into reuse, or into a new array when reuse is null or too small.
     */
    public BitArray getRow(int y, BitArray reuse) {
        BitArray row = reuse == null || reuse.getSize() < width ? new BitArray(width) : reuse;
        row.clear();
        System.arraycopy(bits, y * rowSize, row.getBits(), 0, rowSize);
        return row;
    }

    public void setRow(int y, BitArray row) {
        // Copies exactly rowSize words, so row must hold at least that many; any extra words in
        // row are ignored.
        System.arraycopy(row.getBits(), 0, bits, y * rowSize, rowSize);
    }
}
