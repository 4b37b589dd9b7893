/*
 * Holds one data character's value and checksum portion, both public and final; toString prints
 * them as value(checksum), for example 42(7).
 */
package unnamed;

/**
 * The value of one RSS data character with its checksum portion.
 */
public class DataCharacter {

    public final long value;
    public final int checksum;

    public DataCharacter(long value, int checksum) {
        this.value = value;
        this.checksum = checksum;
    }

    public final long getValue() {
        return value;
    }

    public final int getChecksum() {
        return checksum;
    }

    @Override
    public String toString() {
        return value + "(" + checksum + ')';
    }
}
