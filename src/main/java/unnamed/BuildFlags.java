package unnamed;

/**
 * Build switches of the reader.
 */
public final class BuildFlags {
    /**
     * Lets the view release an idle camera some time after the start screen returns.
     */
    public static boolean restartEnabled = true;
}
