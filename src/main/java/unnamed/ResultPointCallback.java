/*
 * A single callback that takes each candidate point as it is found.
 */
package unnamed;

/**
 * Told of each possible result point while a symbol is searched for.
 */
public interface ResultPointCallback {

    void foundPossibleResultPoint(ResultPoint point);
}
