/*
 * Static helpers that share one lazily made ToneGenerator. playEffect creates it on first use and
 * release frees it, after which the next playEffect makes a new one. saveBitmap and getStoragePath
 * need AppConfig.init to have set the application context first.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helpers the reader shares: the scan tones, saving a captured image, the data folder, and the
 * padding and height of setting rows.
 */
public final class ContextUtils {
    public static ToneGenerator toneGenerator;

    /**
     * Plays a ToneGenerator tone: 24 (beep) while scanning goes on, 25 (acknowledge) when the
     * result screen is shown.
     */
    public static void playEffect(int tone) {
        if (toneGenerator == null) {
            // The tone plays on the notification stream at the generator's full volume, so the
            // device's notification volume still scales it.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        }
        // startTone returns at once and the tone stops after 150 ms; a new call stops a tone that
        // is still playing.
        toneGenerator.startTone(tone, 150);
    }

    /**
     * Frees the tone generator when the camera surface goes away.
     */
    public static void release(Context context) {
        // After the first call the field is null, so repeated calls do nothing; context is not
        // used.
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    /**
     * Writes the bitmap as a JPEG named fileName into the data folder.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String fileName) {
        // fileName is appended straight to a path ending in "/", so it should be a bare name.
        // try-with-resources closes the stream even when compress fails.
        try (FileOutputStream out = new FileOutputStream(getStoragePath() + fileName)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // The failure is only printed, and the caller gets no sign that the file was not
            // written.
            e.printStackTrace();
        }
    }

    /**
     * The app's data folder, ending in "/".
     */
    public static String getStoragePath() {
        return AppConfig.context.getFilesDir().getAbsolutePath() + "/";
    }

    /**
     * Indents a setting row by the unit on the left and right; top and bottom are left as they are.
     */
    public static void setPaddingUnit(View view, int unit) {
        view.setPadding(unit, view.getPaddingTop(), unit, view.getPaddingBottom());
    }

    /**
     * Makes a setting row at least this high; it still grows to fit its content.
     */
    public static void setSizeUnit(View view, int height) {
        view.setMinimumHeight(height);
    }
}
