/*
 * Copies layout resource ids from R into constants under the same names, so other code can reach
 * them through Layouts.
 */
package unnamed;

/** Layout ids of the reader's screens. */
public final class Layouts {
    public static final int bcrm_barcode_setting_dlg = R.layout.bcrm_barcode_setting_dlg;
    public static final int bcrm_controller_top = R.layout.bcrm_controller_top;
    public static final int bcrm_percent_controller = R.layout.bcrm_percent_controller;
    public static final int bcrm_setting_dlg = R.layout.bcrm_setting_dlg;
}
