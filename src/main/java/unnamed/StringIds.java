/*
 * Copies string ids from the generated R class so that callers read them through StringIds. Each
 * field holds an int id, not the text, which the resources supply at run time.
 */
package unnamed;

/** String ids the reader reads. */
public final class StringIds {
    public static final int bottom_copyright = R.string.bottom_copyright;
    public static final int button_done = R.string.button_done;
    public static final int camera_start_error = R.string.camera_start_error;
    public static final int demo_version_message = R.string.demo_version_message;
    public static final int gomi_string = R.string.gomi_string;
    /**
     * One id per orientation for the preview height setting.
     */
    public static final int setting_camera_preview_height_landscape = R.string.setting_camera_preview_height_landscape;
    public static final int setting_camera_preview_height_portrait = R.string.setting_camera_preview_height_portrait;
    public static final int setting_dlg_zoom_label = R.string.setting_dlg_zoom_label;
    public static final int setting_dlg_zoom_not_support = R.string.setting_dlg_zoom_not_support;
    public static final int setting_rapid_rec = R.string.setting_rapid_rec;
    public static final int setting_transmit = R.string.setting_transmit;
    public static final int version_name = R.string.version_name;
}
