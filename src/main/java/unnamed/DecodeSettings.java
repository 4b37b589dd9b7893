/*
 * Keeps every OCR option as a public field holding its default. read copies the stored values over
 * the fields, and save writes all of them back under keys prefixed "ocr_", in the same
 * package-named file that ImeSettings uses without a prefix. reverseMode is neither read nor
 * saved, so it lives in memory only. The two change flags are never touched by read or save;
 * callers set them.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The OCR profile, stored in the package-named preferences. Every caller holds the one shared
 * instance: load refreshes it from storage, and the change flags (whitelistDirty,
 * reloadDictionary), which are kept in memory only, reach the decoder through it.
 */
public class DecodeSettings {
    /**
     * Created lazily by load and returned by every later call; there is no locking, so it is meant
     * to be reached from one thread.
     */
    public static DecodeSettings instance;

    public int ocrType = 0;
    /** 0 default, 1 ocrb, 2 the named dictionary. */
    public int dictionaryType = 0;
    public String dictionaryName = "";
    /**
     * The default list has no letter O.
     */
    public String letterChars = "ABCDEFGHIJKLMNPQRSTUVWXYZ";
    public String digitChars = "0123456789";
    /** 0 digits, 1 letters, 2 both. */
    public int charType = 0;
    /** Check the character type (and check digit) of a result. */
    public boolean charTypeFilterOn = false;
    public boolean checkRev = false;
    public int reverseMode = 0;
    /** Word reading: 0 one word, 1 long, 2 line (3 stamp font). */
    public int fontFlag = 0;
    /** Line marks: 0 none, 1 down, 2 up, 3 frame. */
    public int lineFlag = 0;
    /** Contrast reduction: 0 none, 1 light, 2 dark. */
    public int imageFilter = 0;
    public boolean charNumFilterOn = false;
    public int charNumMin = 5;
    public int charNumMax = 20;
    /** Times a text must be read again before it is accepted. */
    public int doubleCheck = 1;
    public int numAlphaHeadCount = 0;
    public int numAlphaFootCount = 0;
    public boolean autoFilterOn = false;
    public int subtypeIndex = 0;

    /** The character lists changed: the decoder sets its whitelist again. */
    public boolean whitelistDirty = true;
    /** The dictionary changed: the decoder starts Tesseract again. */
    public boolean reloadDictionary = false;

    /**
     * Every call reads storage again, so field edits on the shared instance that were not saved
     * are overwritten; whitelistDirty and reloadDictionary keep their values.
     */
    public static DecodeSettings load(Context context) {
        if (instance == null) {
            instance = new DecodeSettings();
        }
        instance.read(context);
        return instance;
    }

    public final void read(Context context) {
        SharedPreferences p = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A fresh default instance supplies the fallbacks, so a missing key yields the class
        // default rather than the current value. For example, charNumMin set to 8 in memory but
        // never saved becomes 5 again.
        DecodeSettings d = new DecodeSettings();
        ocrType = p.getInt("ocr_ocrType", d.ocrType);
        dictionaryType = p.getInt("ocr_dictionaryType", d.dictionaryType);
        dictionaryName = p.getString("ocr_dictionaryName", d.dictionaryName);
        letterChars = p.getString("ocr_letterChars", d.letterChars);
        digitChars = p.getString("ocr_digitChars", d.digitChars);
        charType = p.getInt("ocr_charType", d.charType);
        charTypeFilterOn = p.getBoolean("ocr_charTypeFilterOn", d.charTypeFilterOn);
        checkRev = p.getBoolean("ocr_checkRev", d.checkRev);
        fontFlag = p.getInt("ocr_fontFlag", d.fontFlag);
        lineFlag = p.getInt("ocr_lineFlag", d.lineFlag);
        imageFilter = p.getInt("ocr_imageFilter", d.imageFilter);
        charNumFilterOn = p.getBoolean("ocr_charNumFilterOn", d.charNumFilterOn);
        charNumMin = p.getInt("ocr_charNumMin", d.charNumMin);
        charNumMax = p.getInt("ocr_charNumMax", d.charNumMax);
        doubleCheck = p.getInt("ocr_doubleCheck", d.doubleCheck);
        numAlphaHeadCount = p.getInt("ocr_numAlphaHeadCount", d.numAlphaHeadCount);
        numAlphaFootCount = p.getInt("ocr_numAlphaFootCount", d.numAlphaFootCount);
        autoFilterOn = p.getBoolean("ocr_autoFilterOn", d.autoFilterOn);
        subtypeIndex = p.getInt("ocr_subtypeIndex", d.subtypeIndex);
    }

    /**
     * apply writes asynchronously and does not raise whitelistDirty or reloadDictionary, so a
     * caller whose change affects the decoder must set them as well.
     */
    public void save(Context context) {
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putInt("ocr_ocrType", ocrType)
                .putInt("ocr_dictionaryType", dictionaryType)
                .putString("ocr_dictionaryName", dictionaryName)
                .putString("ocr_letterChars", letterChars)
                .putString("ocr_digitChars", digitChars)
                .putInt("ocr_charType", charType)
                .putBoolean("ocr_charTypeFilterOn", charTypeFilterOn)
                .putBoolean("ocr_checkRev", checkRev)
                .putInt("ocr_fontFlag", fontFlag)
                .putInt("ocr_lineFlag", lineFlag)
                .putInt("ocr_imageFilter", imageFilter)
                .putBoolean("ocr_charNumFilterOn", charNumFilterOn)
                .putInt("ocr_charNumMin", charNumMin)
                .putInt("ocr_charNumMax", charNumMax)
                .putInt("ocr_doubleCheck", doubleCheck)
                .putInt("ocr_numAlphaHeadCount", numAlphaHeadCount)
                .putInt("ocr_numAlphaFootCount", numAlphaFootCount)
                .putBoolean("ocr_autoFilterOn", autoFilterOn)
                .putInt("ocr_subtypeIndex", subtypeIndex)
                .apply();
    }

    /** Marks the profile changed (the decoder reloads its dictionary and whitelist) or not. */
    public void setChanged(boolean changed) {
        // Only reloadDictionary is set; whitelistDirty is left as it is.
        reloadDictionary = changed;
    }

    /** Stores the defaults and takes them into the shared instance. */
    public void resetToDefault(Context context) {
        // A new instance holds only defaults, so this stores the defaults; read then copies them
        // into this instance without touching the change flags.
        new DecodeSettings().save(context);
        read(context);
    }
}
