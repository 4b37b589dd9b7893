/*
 * Holds process-wide statics. init must run before ContextUtils.getStoragePath reads context, and
 * it keeps the application context rather than the caller's.
 */
package unnamed;

import android.content.Context;

/**
 * Start-up values of the reader: the application context and the default camera height.
 */
public final class AppConfig {
    /**
     * Camera height in percent of the view when none is stored.
     */
    public static int defaultHeight = 40;

    public static Context context;

    public static void init(Context context) {
        AppConfig.context = context.getApplicationContext();
    }
}
