/*
 * An RSS DataCharacter that also keeps its finder pattern and a count of repeat sightings.
 */
package unnamed;

/**
 * A decoded RSS value with the finder it was read at, and how often it was seen again.
 */
public final class Pair extends DataCharacter {

    public final FinderInfo finderPattern;
    /**
     * Starts at 0; incrementCount adds one.
     */
    public int count;

    public Pair(long value, int checksum, FinderInfo finderPattern) {
        super(value, checksum);
        this.finderPattern = finderPattern;
    }

    public FinderInfo getFinderPattern() {
        return finderPattern;
    }

    public int getCount() {
        return count;
    }

    public void incrementCount() {
        count++;
    }
}
