/*
 * Measures runs of equal pixels in a BitArray row, either forwards from a start or backwards to
 * it, and throws NotFoundException when the row holds too few runs.
 */
package unnamed;

/**
 * Records the widths of consecutive runs of equal pixels in a row.
 */
public final class PatternRecorder {

    private PatternRecorder() {
    }

    /**
     * Fills counters with the widths of the counters.length runs that begin at start; the last
     * run may end at the row's end.
     */
    public static void recordPattern(BitArray row, int start, int[] counters) throws NotFoundException {
        int end = row.getSize();
        if (start >= end) {
            throw NotFoundException.getNotFoundInstance();
        }
        java.util.Arrays.fill(counters, 0);
        boolean color = row.get(start);
        int run = 0;
        for (int i = start; i < end; i++) {
            if (row.get(i) != color) {
                // A colour change after the last counter ends the pattern. With three counters
                // from 0 on the row 0011100, counters become {2, 3, 2}, and the row ends with run
                // at 2, which passes.
                if (++run == counters.length) {
                    return;
                }
                color = !color;
            }
            counters[run]++;
        }
        if (run != counters.length - 1) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    /**
     * Fills counters with the counters.length runs that end just before start.
     */
    public static void recordPatternInReverse(BitArray row, int start, int[] counters) throws NotFoundException {
        int changes = 0;
        int i = start - 1;
        while (i > 0 && changes < counters.length) {
            if (row.get(i - 1) != row.get(i)) {
                changes++;
            }
            i--;
        }
        if (changes < counters.length) {
            throw NotFoundException.getNotFoundInstance();
        }
        // i + 1 is where the farthest run found begins; the nearest run, which holds start - 1, is
        // counted up to its own end.
        recordPattern(row, i + 1, counters);
    }
}
