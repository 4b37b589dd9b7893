/*
 * Static pass-throughs: init calls ScreenInfo.getWidth and drops its result, and the other two
 * forward the view and value to ContextUtils unchanged.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Layout helpers under the names the OCR settings page uses; the work is done by ContextUtils.
 */
public final class LayoutUtils {
    /**
     * Reads the screen values the layout sizes are based on.
     */
    public static void init(Context context) {
        ScreenInfo.getWidth(context);
    }

    public static void applyPadding(View view, int unit) {
        ContextUtils.setPaddingUnit(view, unit);
    }

    public static void applyMinHeight(View view, int height) {
        ContextUtils.setSizeUnit(view, height);
    }
}
