/*
 * Stores the keyboard's pause, repeat, separator and theme options under keys without a prefix, in
 * the same package-named file that DecodeSettings uses with "ocr_" keys. It also checks the
 * purchase record kept in that file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

/**
 * Keyboard settings of the GUI page, stored in the app's shared preferences. A new instance holds
 * the defaults; load reads the stored values over them and save writes them all back.
 */
public class ImeSettings {
	public boolean fullScreen = false;
	public boolean barcodePause = true;
	public boolean ocrPause = true;
	public boolean readContinue = false;
	// ms: 1000, 2000 or 3000
	public int readContinueTime = 1000;
	// 0 none, 1 Enter, 2 Tab
	public int textSeparator = 0;
	// "black", "blue", "green" or "other"
	public String theme = "black";

	/**
	 * Always returns a new instance, with no shared one as in DecodeSettings; keys not yet stored
	 * keep the field defaults.
	 */
	public static ImeSettings load(Context context) {
		SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		ImeSettings s = new ImeSettings();
		s.fullScreen = sp.getBoolean("fullScreen", s.fullScreen);
		s.barcodePause = sp.getBoolean("barcodePause", s.barcodePause);
		s.ocrPause = sp.getBoolean("ocrPause", s.ocrPause);
		s.readContinue = sp.getBoolean("readContinue", s.readContinue);
		s.readContinueTime = sp.getInt("readContinueTime", s.readContinueTime);
		s.textSeparator = sp.getInt("textSeparator", s.textSeparator);
		s.theme = sp.getString("theme", s.theme);
		return s;
	}

	/**
	 * Writes every field at once; apply commits asynchronously.
	 */
	public void save(Context context) {
		context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
				.putBoolean("fullScreen", fullScreen)
				.putBoolean("barcodePause", barcodePause)
				.putBoolean("ocrPause", ocrPause)
				.putBoolean("readContinue", readContinue)
				.putInt("readContinueTime", readContinueTime)
				.putInt("textSeparator", textSeparator)
				.putString("theme", theme)
				.apply();
	}

	/**
	 * True when the record ImePreferences writes after a consumed purchase ("NLSJAKM") matches
	 * this device's ANDROID_ID.
	 */
	public static boolean isPurchased(Context context) {
		// May be null, in which case the check below fails.
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Mode 0 is MODE_PRIVATE, the same file as load and save.
		String record = context.getSharedPreferences(context.getPackageName(), 0).getString("NLSJAKM", null);
		// The record must equal ANDROID_ID's bytes encoded with flags 0 (DEFAULT), whose output
		// ends with a line terminator, so the stored value must match that encoding exactly.
		return androidId != null && record != null
				&& record.equals(Base64.encodeToString(androidId.getBytes(), 0));
	}
}
