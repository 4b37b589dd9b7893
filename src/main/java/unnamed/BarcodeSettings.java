/*
 * Keeps one on/off flag per symbology plus the angle option, stored as booleans under bc_ keys in
 * the package-named private preferences. The defaults live only in the field initializers. load
 * starts from a new object and falls back to each field's value for any missing key, and
 * resetToDefaults saves a new object, so changing an initializer changes both. apply copies the
 * stored angle flag into BarcodeReaderView.dualDecode.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import jp.solnono.realcodescan.BarcodeReaderView;

/**
 * The barcode formats the decoder looks for, one flag each, plus the angle option, stored in the
 * package-named preferences. load gives a fresh copy of the stored values.
 */
public class BarcodeSettings {
    /**
     * Every format starts enabled, so on a fresh install, or when a key is missing, that format is
     * on.
     */
    public boolean jan8Enabled = true;
    public boolean jan13Enabled = true;
    public boolean code39Enabled = true;
    public boolean code93Enabled = true;
    public boolean code128Enabled = true;
    public boolean itfEnabled = true;
    public boolean rss14Enabled = true;
    public boolean rssLimitedEnabled = true;
    public boolean rssExpandedEnabled = true;
    public boolean gs1CompositeEnabled = true;
    public boolean aztecEnabled = true;
    public boolean qrCodeEnabled = true;
    public boolean dataMatrixEnabled = true;
    public boolean maxiCodeEnabled = true;
    public boolean pdf417Enabled = true;
    public boolean gs1_128Enabled = true;
    public boolean gs1QrEnabled = true;
    public boolean gs1DatamatrixEnabled = true;
    /** Also try each frame turned a quarter more (the reader's dualDecode). */
    public boolean angleEnabled = false;

    public static BarcodeSettings load(Context context) {
        // This is the same file and mode CameraSettings uses, so the two classes share one
        // preferences file and are kept apart only by their bc_ and cam_ key prefixes.
        SharedPreferences p = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        BarcodeSettings s = new BarcodeSettings();
        // Each key must match the one written in save exactly; a misspelt key reads the default
        // every time.
        s.jan8Enabled = p.getBoolean("bc_jan8", s.jan8Enabled);
        s.jan13Enabled = p.getBoolean("bc_jan13", s.jan13Enabled);
        s.code39Enabled = p.getBoolean("bc_code39", s.code39Enabled);
        s.code93Enabled = p.getBoolean("bc_code93", s.code93Enabled);
        s.code128Enabled = p.getBoolean("bc_code128", s.code128Enabled);
        s.itfEnabled = p.getBoolean("bc_itf", s.itfEnabled);
        s.rss14Enabled = p.getBoolean("bc_rss14", s.rss14Enabled);
        s.rssLimitedEnabled = p.getBoolean("bc_rssLimited", s.rssLimitedEnabled);
        s.rssExpandedEnabled = p.getBoolean("bc_rssExpanded", s.rssExpandedEnabled);
        s.gs1CompositeEnabled = p.getBoolean("bc_gs1Composite", s.gs1CompositeEnabled);
        s.aztecEnabled = p.getBoolean("bc_aztec", s.aztecEnabled);
        s.qrCodeEnabled = p.getBoolean("bc_qrCode", s.qrCodeEnabled);
        s.dataMatrixEnabled = p.getBoolean("bc_dataMatrix", s.dataMatrixEnabled);
        s.maxiCodeEnabled = p.getBoolean("bc_maxiCode", s.maxiCodeEnabled);
        s.pdf417Enabled = p.getBoolean("bc_pdf417", s.pdf417Enabled);
        s.gs1_128Enabled = p.getBoolean("bc_gs1_128", s.gs1_128Enabled);
        s.gs1QrEnabled = p.getBoolean("bc_gs1Qr", s.gs1QrEnabled);
        s.gs1DatamatrixEnabled = p.getBoolean("bc_gs1Datamatrix", s.gs1DatamatrixEnabled);
        s.angleEnabled = p.getBoolean("bc_angle", s.angleEnabled);
        return s;
    }

    public void save(Context context) {
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so a load straight after save already sees the new values.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("bc_jan8", jan8Enabled)
                .putBoolean("bc_jan13", jan13Enabled)
                .putBoolean("bc_code39", code39Enabled)
                .putBoolean("bc_code93", code93Enabled)
                .putBoolean("bc_code128", code128Enabled)
                .putBoolean("bc_itf", itfEnabled)
                .putBoolean("bc_rss14", rss14Enabled)
                .putBoolean("bc_rssLimited", rssLimitedEnabled)
                .putBoolean("bc_rssExpanded", rssExpandedEnabled)
                .putBoolean("bc_gs1Composite", gs1CompositeEnabled)
                .putBoolean("bc_aztec", aztecEnabled)
                .putBoolean("bc_qrCode", qrCodeEnabled)
                .putBoolean("bc_dataMatrix", dataMatrixEnabled)
                .putBoolean("bc_maxiCode", maxiCodeEnabled)
                .putBoolean("bc_pdf417", pdf417Enabled)
                .putBoolean("bc_gs1_128", gs1_128Enabled)
                .putBoolean("bc_gs1Qr", gs1QrEnabled)
                .putBoolean("bc_gs1Datamatrix", gs1DatamatrixEnabled)
                .putBoolean("bc_angle", angleEnabled)
                .apply();
    }

    /** Stores the defaults. */
    public void resetToDefaults(Context context) {
        // Writes a fresh object's values over the stored ones but leaves this instance's fields as
        // they were, unlike CameraSettings.resetDefaults, which reads them back.
        new BarcodeSettings().save(context);
    }

    /** Turns every format off (the angle option is not a format). */
    public void disableAll() {
        // angleEnabled is left as it is, and nothing is stored until save is called.
        jan8Enabled = jan13Enabled = code39Enabled = code93Enabled = code128Enabled = itfEnabled = false;
        rss14Enabled = rssLimitedEnabled = rssExpandedEnabled = gs1CompositeEnabled = false;
        aztecEnabled = qrCodeEnabled = dataMatrixEnabled = maxiCodeEnabled = pdf417Enabled = false;
        gs1_128Enabled = gs1QrEnabled = gs1DatamatrixEnabled = false;
    }

    /** Puts the stored options that live in statics in place before the decoder is rebuilt. */
    public static void apply(Context context) {
        // Reads from storage rather than from any instance, so changes to an instance that has not
        // been saved are not seen here.
        BarcodeReaderView.dualDecode = load(context).angleEnabled;
    }
}
