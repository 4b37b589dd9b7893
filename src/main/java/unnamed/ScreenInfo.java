/*
 * Measures the default display once and caches the results in one shared instance: its size, its
 * full physical size, its orientation, the status bar height and the rotation. Each static getter
 * creates that instance from the given Context on first use and then returns the stored value, so
 * later contexts are ignored until reset() clears it. getCameraDisplayOrientation combines the
 * cached rotation with a camera's mounting orientation to give a rotation in degrees.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Method;

import jp.solnono.realcodescan.BarcodeReaderView;

@SuppressLint("NewApi")
public class ScreenInfo {
    // For Singleton
    public static ScreenInfo instance = null;

    public int height = 0;
    public int width = 0;
    public Point realSize = null;
    public boolean portrait = true;
    public int statusBarHeight = 0;
    /**
     * Stays 0 if getRotation returns a value outside the four Surface constants, because the
     * switch below has no default.
     */
    public int rotation;

    public ScreenInfo(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();

        // Display.getSize is not available on these older platforms, so width and height come from
        // the older getters there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        } else {
            display.getSize(size);
        }
        width = size.x;
        height = size.y;

        realSize = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(realSize);
        }
        // 13 <= SDK < 17
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // getRawWidth and getRawHeight are looked up by reflection; if either the lookup or
            // the call fails, the stack trace is printed and realSize keeps its initial 0 by 0.
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");

                int realWidth = (Integer) mGetRawW.invoke(display);
                int realHeight = (Integer) mGetRawH.invoke(display);

                realSize.set(realWidth, realHeight);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            realSize.set(width, height);
        }

        Resources resources = context.getResources();
        Configuration information = resources.getConfiguration();

        // Any orientation other than landscape, including an undefined one, counts as portrait.
        if (information.orientation != Configuration.ORIENTATION_LANDSCAPE)
            this.portrait = true;
        else
            this.portrait = false;

        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        // statusBarHeight stays 0 when BarcodeReaderView hides the status bar or when the platform
        // has no status_bar_height dimension.
        if (resourceId > 0 && BarcodeReaderView.hideStatusBar == false) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }

        int screenRotation = wm.getDefaultDisplay().getRotation();
        switch (screenRotation) {
            case Surface.ROTATION_0:
                this.rotation = 0;
                break;
            case Surface.ROTATION_90:
                this.rotation = 90;
                break;
            case Surface.ROTATION_180:
                this.rotation = 180;
                break;
            case Surface.ROTATION_270:
                this.rotation = 270;
                break;
        }
    }

    /**
     * Like the other getters, this returns a value fixed at the first call; after a rotation or
     * resize, call reset() first to get fresh numbers.
     */
    static public int getHeight(Context context) {
        if (instance == null) {
            instance = new ScreenInfo(context);
        }
        return instance.height;
    }


    static public int getWidth(Context context) {

        if (instance == null) {
            instance = new ScreenInfo(context);
        }
        return instance.width;
    }

    static public int getCameraDisplayOrientation(Context context, int cameraId) {
        if (instance == null) {
            instance = new ScreenInfo(context);
        }

        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);

        int degrees = instance.rotation;

        int result;
        // Example: a front camera with orientation 270 on a display at rotation 0 gives (270 + 0)
        // % 360 = 270, which is then mirrored to (360 - 270) % 360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            // Example: a back camera with orientation 90 at rotation 90 gives (90 - 90 + 360) %
            // 360 = 0; adding 360 keeps the value non-negative before the modulo.
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    static public int getStatusBarHeight(Context context) {
        if (instance == null) {
            instance = new ScreenInfo(context);
        }
        return instance.statusBarHeight;
    }

    static public boolean isPortrait(Context context) {
        if (instance == null) {
            instance = new ScreenInfo(context);
        }
        return instance.portrait;
    }

    /**
     * The next getter call rebuilds the instance from its Context and re-reads every field.
     */
    static public void reset() {
        instance = null;
    }


}
