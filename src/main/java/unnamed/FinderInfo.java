/*
 * Holds a finder pattern's value and start/end range, with two result points built from start and
 * end on the given row.
 */
package unnamed;

/**
 * An RSS finder (check character) pattern: its value, where it starts and ends in its row.
 */
public final class FinderInfo {

    public final int value;
    public final int[] startEnd;
    public final ResultPoint[] resultPoints;

    public FinderInfo(int value, int[] startEnd, int start, int end, int rowNumber) {
        this.value = value;
        this.startEnd = startEnd;
        // The points sit at x = start and x = end, with y = rowNumber. startEnd is kept separately
        // and is not checked against them.
        this.resultPoints = new ResultPoint[]{new ResultPoint(start, rowNumber), new ResultPoint(end, rowNumber)};
    }

    public int getValue() {
        return value;
    }

    public int[] getStartEnd() {
        return startEnd;
    }

    public ResultPoint[] getResultPoints() {
        return resultPoints;
    }
}
