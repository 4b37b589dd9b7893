/*
 * Re-exposes the show_waku bool resource id from R as a constant.
 */
package unnamed;

/** Boolean resource ids of the scan overlay. */
public final class BoolIds {
    public static final int show_waku = R.bool.show_waku;
}
