/*
 * Holds one integer resource id taken from the generated R class.
 */
package unnamed;

/** Integer resource ids the camera reads. */
public final class ResourceIds {
    public static final int check_count = R.integer.check_count;
}
