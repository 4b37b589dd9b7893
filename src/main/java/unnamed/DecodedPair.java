/*
 * Holds two data characters and a finder info value, with equality and hashing over all three
 * fields.
 */
package unnamed;

import java.util.Objects;

public final class DecodedPair {
    public final DataCharacter first;
    public final DataCharacter second;
    public final FinderInfo info;

    public DecodedPair(DataCharacter first, DataCharacter second, FinderInfo info, boolean fixedId) {
        this.first = first;
        this.second = second;
        this.info = info;
    }

    public FinderInfo getInfo() {
        return this.info;
    }

    public DataCharacter getFirst() {
        return this.first;
    }

    public DataCharacter getSecond() {
        return this.second;
    }

    /**
     * The second character may be null; equals and hashCode accept that.
     */
    public boolean hasNoSecond() {
        return this.second == null;
    }

    public boolean equals(Object o) {
        if (!(o instanceof DecodedPair)) {
            return false;
        }
        return (equalsOrNull(getFirst(), ((DecodedPair) o).getFirst())) && (equalsOrNull(getSecond(), ((DecodedPair) o).getSecond())) && (equalsOrNull(getInfo(), ((DecodedPair) o).getInfo()));
    }

    public int hashCode() {
        return Objects.hash(first, second, info);
    }

    /**
     * Null-aware comparison, so two pairs that both lack a second character still compare equal.
     */
    private static boolean equalsOrNull(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    public String toString() {
        // Unlike equals, this needs info to be non-null, because it calls getValue on it.
        return "[ " + this.first + " , " + this.second + " : " + this.info.getValue() + " ]";
    }
}
