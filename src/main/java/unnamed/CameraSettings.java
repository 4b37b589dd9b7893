/*
 * Holds the camera and scan options in an instance stored under cam_ keys in the package-named
 * private preferences, plus statics about the open camera that are never stored. read overwrites
 * each field from storage, using the field's current value as the fallback for a missing key. save
 * writes every field. resetDefaults saves a fresh object and reads it back, so this copy then
 * matches storage.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Camera and scan options of the reader (the camera settings screen, the reader view and the
 * camera read them), stored in the package-named preferences. load gives a fresh copy of the
 * stored values; the statics describe the open camera and live only in memory.
 */
public class CameraSettings {
    /** The camera can light its torch; the flash row and the torch need it. */
    public static boolean torchSupported;
    /** The camera reports a zoom range. */
    public static boolean zoomSupported;
    /**
     * useFlash, scanLineStyle and frameStyle are neither loaded nor saved here; they keep whatever
     * was last assigned for as long as the process lives.
     */
    public static boolean useFlash;
    public static int scanLineStyle;
    public static int frameStyle;

    /** Scan frame size 0..4: smallest, small, default, big, full. */
    public int frameSize = 2;
    /** 0 auto, 1 manual, 2 interval. */
    public int focusModeSetting = 0;
    public boolean focusArea = false;
    /** Torch on while previewing. */
    public boolean flashMode = false;
    /** Camera focus mode name, "auto" or "macro". */
    public String focusModeName = "auto";
    public int autofocusRate = 1;
    /** Preview and picture resolution: 3 low, 1 normal, 5 high. */
    public int resolution = 1;
    public int pictureResolution = 1;
    /** Delay between autofocus runs in ms. */
    public int autoFocusDelay = 500;
    /** Zoom in percent of the camera's maximum, for scanning and for capture. */
    public int zoom = 0;
    public int captureZoom = 0;
    public int cameraFacing = 0;
    /** Exposure -100..100 over the camera's compensation range. */
    public int exposure = 0;
    /** Camera white balance and scene mode names (null keeps the camera's own). */
    public String whiteBalance;
    public String sceneMode;
    /** White balance and scene mode as list positions, sent with reader events 13 and 15. */
    public int whiteBalanceMode = 0;
    public int sceneModeIndex = 0;
    /** Frame skipping: 0 strong, 1 weak, 2 none. */
    public int energySaving = 0;
    /** Wait after a frame without result: 0 none, 1 50 ms, 2 200 ms. */
    public int decodeInterval = 0;
    /** 1 turns frames half a turn more. */
    public int rotation = 0;
    public boolean fullScreen = false;
    public boolean hideNavigationBar = false;

    public static CameraSettings load(Context context) {
        CameraSettings settings = new CameraSettings();
        // read starts from the field initializers, so any key never saved gets its default.
        settings.read(context);
        return settings;
    }

    public final void read(Context context) {
        SharedPreferences p = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Keys must match those in save one for one. A key stored earlier with another type makes
        // getInt or getBoolean throw ClassCastException.
        frameSize = p.getInt("cam_frameSize", frameSize);
        focusModeSetting = p.getInt("cam_focusMode", focusModeSetting);
        focusArea = p.getBoolean("cam_focusArea", focusArea);
        flashMode = p.getBoolean("cam_flashMode", flashMode);
        focusModeName = p.getString("cam_focusModeName", focusModeName);
        autofocusRate = p.getInt("cam_autofocusRate", autofocusRate);
        resolution = p.getInt("cam_resolution", resolution);
        pictureResolution = p.getInt("cam_pictureResolution", pictureResolution);
        autoFocusDelay = p.getInt("cam_autoFocusDelay", autoFocusDelay);
        zoom = p.getInt("cam_zoom", zoom);
        captureZoom = p.getInt("cam_captureZoom", captureZoom);
        cameraFacing = p.getInt("cam_cameraFacing", cameraFacing);
        exposure = p.getInt("cam_exposure", exposure);
        // A null whiteBalance or sceneMode passed to save removes the key, since putString with
        // null acts as remove, so read then keeps the field's current value.
        whiteBalance = p.getString("cam_whiteBalance", whiteBalance);
        sceneMode = p.getString("cam_sceneMode", sceneMode);
        whiteBalanceMode = p.getInt("cam_whiteBalanceMode", whiteBalanceMode);
        sceneModeIndex = p.getInt("cam_sceneModeIndex", sceneModeIndex);
        energySaving = p.getInt("cam_energySaving", energySaving);
        decodeInterval = p.getInt("cam_decodeInterval", decodeInterval);
        rotation = p.getInt("cam_rotation", rotation);
        fullScreen = p.getBoolean("cam_fullScreen", fullScreen);
        hideNavigationBar = p.getBoolean("cam_hideNavigationBar", hideNavigationBar);
    }

    public void save(Context context) {
        // This is the same file BarcodeSettings uses, and the cam_ prefix keeps the keys apart.
        // apply() updates memory at once, so a read right after sees the new values.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putInt("cam_frameSize", frameSize)
                .putInt("cam_focusMode", focusModeSetting)
                .putBoolean("cam_focusArea", focusArea)
                .putBoolean("cam_flashMode", flashMode)
                .putString("cam_focusModeName", focusModeName)
                .putInt("cam_autofocusRate", autofocusRate)
                .putInt("cam_resolution", resolution)
                .putInt("cam_pictureResolution", pictureResolution)
                .putInt("cam_autoFocusDelay", autoFocusDelay)
                .putInt("cam_zoom", zoom)
                .putInt("cam_captureZoom", captureZoom)
                .putInt("cam_cameraFacing", cameraFacing)
                .putInt("cam_exposure", exposure)
                .putString("cam_whiteBalance", whiteBalance)
                .putString("cam_sceneMode", sceneMode)
                .putInt("cam_whiteBalanceMode", whiteBalanceMode)
                .putInt("cam_sceneModeIndex", sceneModeIndex)
                .putInt("cam_energySaving", energySaving)
                .putInt("cam_decodeInterval", decodeInterval)
                .putInt("cam_rotation", rotation)
                .putBoolean("cam_fullScreen", fullScreen)
                .putBoolean("cam_hideNavigationBar", hideNavigationBar)
                .apply();
    }

    /** Stores the defaults and takes them into this copy. */
    public void resetDefaults(Context context) {
        // save must come before read so that read picks up the defaults just written; apply() has
        // already put them in memory when read runs.
        new CameraSettings().save(context);
        read(context);
    }
}
