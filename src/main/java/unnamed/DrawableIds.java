/*
 * Gathers named int identifiers into one holder class so that callers refer to each value by name
 * rather than by a literal number. The class has no methods and no mutable state; every member is
 * a public static final int, so each value is a compile-time constant that the Java compiler
 * copies into every class that reads it.
 */
package unnamed;

/**
 * Being final and holding only static constants, the class serves as a namespace and needs no
 * instance. Because the fields are constant expressions, they can be used as case labels in a
 * switch. Editing a value here does not reach already compiled callers until those callers are
 * rebuilt as well.
 */
public final class DrawableIds {
    /**
     * From here down to bcrm_switch_camera_dn the values rise by exactly one, so each name maps to
     * a distinct number; keep that uniqueness when adding a constant, since code comparing
     * identifiers cannot tell two equal values apart.
     */
    public static final int bcrm_balloon_overlay_close = 2131165271;
    public static final int bcrm_bar_btn = 2131165272;
    public static final int bcrm_bar_dn = 2131165273;
    public static final int bcrm_bar_up = 2131165274;
    public static final int bcrm_blue_gradient = 2131165275;
    public static final int bcrm_btn_close_camera = 2131165276;
    public static final int bcrm_btn_info = 2131165277;
    public static final int bcrm_btn_search_camera = 2131165278;
    public static final int bcrm_btn_setting_camera = 2131165279;
    public static final int bcrm_btn_take_photo = 2131165280;
    public static final int bcrm_cam_horz_dn = 2131165281;
    public static final int bcrm_cam_horz_up = 2131165282;
    public static final int bcrm_cam_vert_dn = 2131165283;
    public static final int bcrm_cam_vert_up = 2131165284;
    public static final int bcrm_camera_dn = 2131165285;
    public static final int bcrm_camera_setting = 2131165286;
    public static final int bcrm_camera_up = 2131165287;
    public static final int bcrm_cart_top_bg_xml = 2131165288;
    public static final int bcrm_dialog_bg = 2131165289;
    public static final int bcrm_fullscreen_btn = 2131165290;
    public static final int bcrm_info_dn = 2131165291;
    public static final int bcrm_info_up = 2131165292;
    public static final int bcrm_landscape_layout_switch_btn = 2131165293;
    public static final int bcrm_ocr_btn = 2131165294;
    public static final int bcrm_ocr_dn = 2131165295;
    public static final int bcrm_ocr_switch_btn = 2131165296;
    public static final int bcrm_ocr_up = 2131165297;
    public static final int bcrm_ocrbar_btn = 2131165298;
    public static final int bcrm_ocrbar_dn = 2131165299;
    public static final int bcrm_ocrbar_up = 2131165300;
    public static final int bcrm_portrait_layout_switch_btn = 2131165301;
    public static final int bcrm_quit_dn = 2131165302;
    public static final int bcrm_quit_up = 2131165303;
    public static final int bcrm_screen_full_dn = 2131165304;
    public static final int bcrm_screen_full_up = 2131165305;
    public static final int bcrm_screen_haft_dn = 2131165306;
    public static final int bcrm_screen_haft_up = 2131165307;
    public static final int bcrm_screen_landscape_full_dn = 2131165308;
    public static final int bcrm_screen_landscape_full_up = 2131165309;
    public static final int bcrm_screen_landscape_not_full_dn = 2131165310;
    public static final int bcrm_screen_landscape_not_full_up = 2131165311;
    public static final int bcrm_screen_portrait_full_dn = 2131165312;
    public static final int bcrm_screen_portrait_full_up = 2131165313;
    public static final int bcrm_screen_portrait_not_full_dn = 2131165314;
    public static final int bcrm_screen_portrait_not_full_up = 2131165315;
    public static final int bcrm_search_dn = 2131165316;
    public static final int bcrm_search_up = 2131165317;
    public static final int bcrm_setting_dn = 2131165318;
    public static final int bcrm_setting_up = 2131165319;
    public static final int bcrm_start_picture = 2131165320;
    public static final int bcrm_switch_btn = 2131165321;
    public static final int bcrm_switch_camera = 2131165322;
    public static final int bcrm_switch_camera_btn = 2131165323;
    public static final int bcrm_switch_camera_dn = 2131165324;
    /**
     * The sequence jumps here instead of continuing by one, and no name in this class is given the
     * skipped numbers.
     */
    public static final int btn_minus_dn = 2131165329;
    public static final int btn_minus_up = 2131165330;
    public static final int btn_percent_minus = 2131165331;
    public static final int btn_percent_plus = 2131165332;
    public static final int btn_plus_dn = 2131165333;
    public static final int btn_plus_up = 2131165334;
    /**
     * Another gap comes before this pair, and the ascending order continues after it.
     */
    public static final int btn_take_photo_dn = 2131165339;
    public static final int btn_take_photo_up = 2131165340;
    public static final int check_active = 2131165341;
    public static final int check_active_2 = 2131165342;
    public static final int check_inactive = 2131165343;
    public static final int check_inactive_2 = 2131165344;
    /**
     * The last constant also follows a gap and is larger than every earlier value, so the whole
     * table is strictly ascending and has no duplicates.
     */
    public static final int ic_btn_take_photo = 2131165352;
}
