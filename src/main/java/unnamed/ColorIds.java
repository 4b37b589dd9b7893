/*
 * Copies the six scan overlay colour resource ids from R into constants, each equal to its R
 * field.
 */
package unnamed;

/** Colour ids of the scan overlay. */
public final class ColorIds {
    public static final int scan_area = R.color.scan_area;
    public static final int scan_center = R.color.scan_center;
    public static final int scan_center_white = R.color.scan_center_white;
    public static final int scan_line = R.color.scan_line;
    public static final int scan_waku = R.color.scan_waku;
    public static final int viewfinder_laser = R.color.viewfinder_laser;
}
