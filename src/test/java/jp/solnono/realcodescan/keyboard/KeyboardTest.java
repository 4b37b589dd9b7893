/*
 * Robolectric tests that bind InputIME to a focused EditText the way the framework does, press
 * keys through onKey, feed decode results through onEvent, and then check what the field holds and
 * which views are shown. ImePreferences is opened with a "Type" extra to land on one page, or
 * without one to show the list. The keyboard and the settings pages share state only through
 * ImeSettings saved in app storage, so each test saves its settings first and binds or opens
 * afterwards. Static state in the reader, the billing client and ScreenInfo is cleared after every
 * test. The device id is fixed before every test because the purchase record is checked against
 * it.
 */
package jp.solnono.realcodescan.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.ListView;

import com.android.billingclient.api.Purchase;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import jp.solnono.realcodescan.BarcodeReaderView;
import jp.solnono.realcodescan.camera.MySurfaceView;
import unnamed.BarcodeFormat2;
import unnamed.BarcodeSettingDialog;
import unnamed.BillingClient;
import unnamed.DecodeResult;
import unnamed.ImeSettings;
import unnamed.OcrSettingView;
import unnamed.ScanResult;
import unnamed.ScanSettingsView;
import unnamed.ScreenInfo;

/** The keyboard service and the settings activity, driven as Android drives them. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    /**
     * Set by each test that needs it; field and ime are replaced on every startInput call, so a
     * second call in one test drives a fresh IME on a fresh field.
     */
    private Application app;
    private EditText field;
    private InputIME ime;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A fixed device id, so the purchase record written in
        // consumedPurchaseIsRecordedForThisDeviceAndUnlocks matches until that test changes the id
        // on purpose.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d11e27b64");
    }

    /**
     * Clears static state that would otherwise carry from one test into the next: owned purchases,
     * the reader's decode block, the result label and the cached screen data.
     */
    @After
    public void tearDown() {
        BillingClient.ownedPurchases.clear();
        BarcodeReaderView.unDecodeFlag = false;
        MySurfaceView.resultLabel = null;
        ScreenInfo.reset();
    }

    /** Focuses a field of this input type and binds a new InputIME to it as the system does. */
    private void startInput(int inputType) {
        // The host activity must be set up and given window focus before the field asks for focus,
        // or the field would not be the focused input target the IME binds to.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        field = new EditText(host.get());
        field.setInputType(inputType);
        host.get().setContentView(field);
        field.requestFocus();
        host.windowFocusChanged(true);
        // The service is created and initialised, then the input connection comes from the field
        // itself, so text committed by the IME really lands in field.
        ime = Robolectric.buildService(InputIME.class).create().get();
        ime.onInitializeInterface();
        EditorInfo info = new EditorInfo();
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(field.onCreateInputConnection(info), info);
        ime.onStartInputView(info, false);
        // Runs work the IME posted while starting, such as showing its views, before the test acts
        // on it.
        idle(20);
    }

    /**
     * The main looper is paused under Robolectric; idleFor moves its clock forward by ms and runs
     * every task due by then, which is how delayed steps like the read-continue timer are reached.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Delivers a result as message 12 carrying the DecodeResult, the same path the decoder's
     * result takes; idle(0) then runs whatever the IME posts in response without moving time on.
     */
    private void sendResult(DecodeResult result) {
        ime.onEvent(12, Message.obtain(null, 12, result));
        idle(0);
    }

    /**
     * Only text and format are filled; the two nulls are parts of ScanResult these tests never
     * read.
     */
    private static DecodeResult barcode(String text, BarcodeFormat2 format) {
        return new DecodeResult(new ScanResult(text, null, null, format));
    }

    private void saveSettings(boolean pause, boolean readContinue, int separator) {
        ImeSettings s = ImeSettings.load(app);
        s.barcodePause = pause;
        s.readContinue = readContinue;
        // The continue time is always 2000 ms here, which
        // readContinueCommitsAndBlocksDecodingForChosenTime measures against.
        s.readContinueTime = 2000;
        s.textSeparator = separator;
        // Saved through load and save, so fields not set here keep whatever an earlier step
        // stored.
        s.save(app);
    }

    private ImePreferences openPreferences(String type) {
        Intent intent = new Intent(app, ImePreferences.class);
        if (type != null) {
            // With no extra the activity shows its settings list instead of a page, as
            // settingsKeysAndSettingsListOpenEachPage checks.
            intent.putExtra("Type", type);
        }
        return Robolectric.buildActivity(ImePreferences.class, intent).setup().get();
    }

    /**
     * Only the group and its direct children are checked, not deeper descendants; one disabled
     * child makes the result false.
     */
    private boolean allEnabled(ViewGroup group) {
        boolean enabled = group.isEnabled();
        for (int i = 0; i < group.getChildCount(); i++) {
            enabled &= group.getChildAt(i).isEnabled();
        }
        return enabled;
    }

    /** Fails unless every shown control under v has the size it measures and lies inside its parent. */
    private static void assertWhole(View v) {
        // Hidden and gone views are skipped with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Groups are only walked; the size check applies to leaf views alone.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                assertWhole(((ViewGroup) v).getChildAt(i));
            }
            return;
        }
        // The laid-out size is read before measuring again, since measure changes only the
        // measured size, not the laid-out one.
        int width = v.getWidth(), height = v.getHeight();
        // An unspecified measure gives the width the view needs on one line; the second measure at
        // its real width gives the height it needs when wrapped there. For example, a 300 px wide
        // label that needs 400 px on one line fails the width check.
        v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int needWidth = v.getMeasuredWidth();
        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        // Always a ViewGroup here, because the walk starts at a page's root group and only reaches
        // leaves through their parent.
        View parent = (View) v.getParent();
        assertTrue(v + " " + width + "x" + height + " needs " + needWidth + "x" + v.getMeasuredHeight(),
                width >= needWidth && height >= v.getMeasuredHeight()
                        && v.getRight() <= parent.getWidth() && v.getBottom() <= parent.getHeight());
    }

    /** The view's bounds in the coordinates of its ancestor. */
    private static Rect boundsIn(ViewGroup ancestor, View v) {
        Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
        // Shifts r by every offset between v and ancestor, so two views in different branches can
        // be compared in one coordinate space.
        ancestor.offsetDescendantRectToMyCoords(v, r);
        return r;
    }

    /** A phone 1080 px wide, the width the pages' own size comments reckon with. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void settingsPagesShowWholeRowsAndConfirmViewLeavesCodeReadable() {
        // Cleared again before the pages are built under this screen configuration, as tearDown
        // does after each test.
        ScreenInfo.reset();
        for (int page : new int[] {R.string.setting_ocr, R.string.setting_barcode, R.string.setting_camera}) {
            assertWhole(openPreferences(app.getString(page)).currentView);
        }

        saveSettings(true, false, 0);
        startInput(InputType.TYPE_CLASS_TEXT);
        // Shows the reader, so bcrView is laid out as during scanning.
        ime.onKey(-10000, null);
        // as the decoder reports a code: the reader shows it, then hands it to the keyboard
        ime.bcrView.onResult(barcode("ABC-1", BarcodeFormat2.CODE_128), null, 0);
        idle(0);
        // Measured at the display width, 1080 px here, with free height, and laid out at that
        // size, so the bounds below are those the keyboard would have on this phone.
        ViewGroup container = ime.keyboardContainer;
        container.measure(MeasureSpec.makeMeasureSpec(app.getResources().getDisplayMetrics().widthPixels,
                MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        container.layout(0, 0, container.getMeasuredWidth(), container.getMeasuredHeight());
        Rect code = boundsIn(container, ime.bcrView.codeText);
        Rect buttons = boundsIn(container, ime.confirmView.getChildAt(0));
        // The reader shows the code with one space on each side.
        assertEquals(" ABC-1 ", ime.bcrView.codeText.getText().toString());
        assertEquals(View.VISIBLE, ime.bcrView.codeText.getVisibility());
        assertEquals(View.VISIBLE, ime.confirmView.getVisibility());
        // The code must have a visible area and the confirm buttons some height, and the two must
        // not overlap, so the code stays readable above the buttons.
        assertTrue(code + " " + buttons, !code.isEmpty() && buttons.height() > 0 && !Rect.intersects(code, buttons));
    }

    @Test
    public void fieldClassPicksKeyboardAndModeAndShiftSwitch() {
        // A number field starts on the symbols keyboard rather than qwerty.
        startInput(InputType.TYPE_CLASS_NUMBER);
        assertSame(ime.symbolsKeyboard, ime.keyboardView.getKeyboard());
        // Key -1 switches between symbols and shifted symbols; pressed twice it comes back.
        ime.onKey(-1, null);
        assertSame(ime.symbolsShiftKeyboard, ime.keyboardView.getKeyboard());
        ime.onKey(-1, null);
        assertSame(ime.symbolsKeyboard, ime.keyboardView.getKeyboard());
        ime.onKey(-1, null);
        // From shifted symbols, -2 still goes to qwerty, and -2 again returns to the unshifted
        // symbols keyboard.
        ime.onKey(-2, null);
        assertSame(ime.qwertyKeyboard, ime.keyboardView.getKeyboard());
        ime.onKey(-2, null);
        assertSame(ime.symbolsKeyboard, ime.keyboardView.getKeyboard());

        // A text field started afterwards gets qwerty, so the choice is made from the field's
        // class on every start.
        startInput(InputType.TYPE_CLASS_TEXT);
        assertSame(ime.qwertyKeyboard, ime.keyboardView.getKeyboard());
    }

    @Test
    public void themeChosenInGuiSettingsReachesKeyboard() {
        GUISetting gui = (GUISetting) openPreferences(app.getString(R.string.setting_gui)).currentView;
        // The click alone saves the theme; no save step follows on the page.
        gui.findViewById(R.id.radThemeBlue).performClick();
        assertEquals("blue", ImeSettings.load(app).theme);

        startInput(InputType.TYPE_CLASS_TEXT);
        // The IME reads the saved theme when it starts, so the colour is checked on a fresh
        // binding.
        assertEquals(app.getColor(R.color.kb_back_b),
                ((ColorDrawable) ime.keyboardContainer.getBackground()).getColor());
    }

    @Test
    public void scanKeyShowsReaderAndResultIsCommittedWithSeparator() {
        // Separator 2 appends a tab, 1 a newline and 0 nothing, as the final text below traces.
        saveSettings(false, false, 2);
        // Multi-line so the newline separator is kept in the field.
        startInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        ime.onKey(-10000, null);
        assertEquals(View.VISIBLE, ime.bcrView.getVisibility());
        assertEquals(View.GONE, ime.keyboardView.getVisibility());

        // With pause off, the result is committed at once and the reader closes. The leading "01"
        // of the RSS-14 text is dropped, leaving the 14 digits "00012345678905", then the tab.
        sendResult(barcode("0100012345678905", BarcodeFormat2.RSS_14));
        assertEquals("00012345678905\t", field.getText().toString());
        assertEquals(View.GONE, ime.bcrView.getVisibility());
        assertEquals(View.VISIBLE, ime.keyboardView.getVisibility());

        // The separator is read at commit time, so changing it between scans without restarting
        // input takes effect.
        saveSettings(false, false, 1);
        ime.onKey(-10000, null);
        sendResult(barcode("4901234567894", BarcodeFormat2.EAN_13));
        saveSettings(false, false, 0);
        ime.onKey(-10000, null);
        sendResult(barcode("0112", BarcodeFormat2.CODE_128));
        // Trace: "00012345678905" plus tab, "4901234567894" plus newline, "0112" with nothing
        // after.
        assertEquals("00012345678905\t4901234567894\n0112", field.getText().toString());
    }

    @Test
    public void pauseShowsConfirmViewWhoseButtonsConfirmCancelOrDownload() {
        // Pause on, continue off: a result waits in the confirm view and reaches the field only
        // when confirmed.
        saveSettings(true, false, 0);
        startInput(InputType.TYPE_CLASS_TEXT);
        ime.onKey(-10000, null);
        sendResult(barcode("ABC-1", BarcodeFormat2.CODE_128));
        assertEquals(View.VISIBLE, ime.confirmView.getVisibility());
        assertEquals(View.VISIBLE, ime.confirmView.findViewById(R.id.btnDownload).getVisibility());
        assertEquals("", field.getText().toString());
        ime.confirmView.findViewById(R.id.btnConfirm).performClick();
        idle(0);
        assertEquals("ABC-1", field.getText().toString());
        assertEquals(View.GONE, ime.confirmView.getVisibility());

        ime.onKey(-10000, null);
        sendResult(barcode("XYZ", BarcodeFormat2.CODE_128));
        // Cancel drops "XYZ" and returns to the keyboard, so the field keeps only the earlier
        // "ABC-1".
        ime.confirmView.findViewById(R.id.btnCancel).performClick();
        assertEquals(View.GONE, ime.confirmView.getVisibility());
        assertEquals(View.GONE, ime.bcrView.getVisibility());
        assertEquals(View.VISIBLE, ime.keyboardView.getVisibility());
        assertEquals("ABC-1", field.getText().toString());

        ime.onKey(-10000, null);
        sendResult(barcode("XYZ", BarcodeFormat2.CODE_128));
        // Cleared so getNextStartedActivity below returns the activity started by the download
        // click and not an earlier one.
        shadowOf(app).clearNextStartedActivities();
        ime.confirmView.findViewById(R.id.btnDownload).performClick();
        // The download button opens ImePreferences on the purchase page, and the pending "XYZ" is
        // not committed.
        assertEquals(app.getString(R.string.setting_purchase),
                shadowOf(app).getNextStartedActivity().getStringExtra("Type"));
        assertEquals("ABC-1", field.getText().toString());
    }

    @Test
    public void readContinueCommitsAndBlocksDecodingForChosenTime() {
        // Continue on beats pause: the code is committed at once, no confirm view shows and the
        // reader stays open for the next code.
        saveSettings(true, true, 0);
        startInput(InputType.TYPE_CLASS_TEXT);
        ime.onKey(-10000, null);
        sendResult(barcode("A1", BarcodeFormat2.CODE_39));
        assertEquals("A1", field.getText().toString());
        assertEquals(View.VISIBLE, ime.bcrView.getVisibility());
        assertEquals(View.GONE, ime.confirmView.getVisibility());
        // Decoding is blocked right after the commit; the block lasts the saved 2000 ms, still set
        // at 1990 ms and cleared at exactly 2000 ms.
        assertTrue(ime.bcrView.getUnDecodeFlag());
        idle(1990);
        assertTrue(ime.bcrView.getUnDecodeFlag());
        idle(10);
        assertFalse(ime.bcrView.getUnDecodeFlag());
    }

    @Test
    public void settingsKeysAndSettingsListOpenEachPage() {
        startInput(InputType.TYPE_CLASS_TEXT);
        // Each settings key starts ImePreferences with an intent that opens the page listed at the
        // same index in pages.
        int[] keys = {-10003, -10004, -10005};
        Class<?>[] pages = {ScanSettingsView.class, BarcodeSettingDialog.class, OcrSettingView.class};
        for (int i = 0; i < keys.length; i++) {
            // Cleared on every pass so each check sees only the activity its own key started.
            shadowOf(app).clearNextStartedActivities();
            ime.onKey(keys[i], null);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(ImePreferences.class.getName(), intent.getComponent().getClassName());
            // The started intent is replayed into a new activity to see which page it opens.
            ImePreferences prefs = Robolectric.buildActivity(ImePreferences.class, intent).setup().get();
            assertSame(pages[i], prefs.currentView.getClass());
        }

        shadowOf(app).clearNextStartedActivities();
        // Key -10006 starts the preferences with no "Type", so the list is shown.
        ime.onKey(-10006, null);
        assertNull(shadowOf(app).getNextStartedActivity().getStringExtra("Type"));
        ImePreferences prefs = openPreferences(null);
        Class<?>[] listed = {GUISetting.class, OcrSettingView.class, BarcodeSettingDialog.class,
                ScanSettingsView.class};
        ListView list = prefs.settingList;
        // The first four entries open the pages in listed order, and returnToMenu restores the
        // list before the next click. The fifth opens no page and leaves settingsView current.
        for (int i = 0; i < list.getCount(); i++) {
            list.performItemClick(null, i, i);
            if (i < listed.length) {
                assertSame(listed[i], prefs.currentView.getClass());
                prefs.returnToMenu();
            } else {
                assertSame(prefs.settingsView, prefs.currentView);
            }
        }
        assertEquals(5, list.getCount());
    }

    @Test
    public void unpurchasedGuiPageLocksPauseContinueAndSeparator() {
        // Settings that only purchasers may change are saved with values off their defaults, to
        // see what opening the page does to them.
        saveSettings(false, true, 2);
        GUISetting gui = (GUISetting) openPreferences(app.getString(R.string.setting_gui)).currentView;
        // Without a purchase every paid group is disabled, while the theme group stays usable.
        assertFalse(allEnabled(gui.barcodePauseGroup));
        assertFalse(allEnabled(gui.ocrPauseGroup));
        assertFalse(allEnabled(gui.readContinueGroup));
        assertFalse(allEnabled(gui.readContinueTimeGroup));
        assertFalse(allEnabled(gui.textSeparatorGroup));
        assertTrue(allEnabled(gui.themeGroup));
        // Opening the page resaves the locked settings: both pauses come back on and continue goes
        // off, although false, true was saved.
        ImeSettings saved = ImeSettings.load(app);
        assertTrue(saved.barcodePause && saved.ocrPause);
        assertFalse(saved.readContinue);
    }

    /** The page launches the billing flow for "fullmode" and warns; the store buys nothing. */
    @Test
    public void purchasePageLaunchesFullModeFlowAndEndsUnpaid() {
        ImePreferences prefs = openPreferences(app.getString(R.string.setting_purchase));
        // Lets the billing client's posted callbacks run before the flow and the toast are
        // checked.
        idle(0);
        assertSame(prefs.settingsView, prefs.currentView);
        // The page starts a billing flow for the "fullmode" product and shows the purchase
        // caution; with no purchase returned, nothing is unlocked or stored.
        assertEquals("fullmode", prefs.billingClient.launchedFlow.skuDetails.d());
        assertEquals(app.getString(R.string.purchase_caution), ShadowToast.getTextOfLatestToast());
        assertFalse(ImeSettings.isPurchased(app));
        // The preference stored under this key stays unset when the flow ends unpaid.
        assertNull(app.getSharedPreferences(app.getPackageName(), 0).getString("NLSJAKM", null));
    }

    @Test
    public void consumedPurchaseIsRecordedForThisDeviceAndUnlocks() {
        // A pending purchase is not enough: opening the purchase page leaves the app locked.
        BillingClient.ownedPurchases.add(new Purchase(Purchase.PurchaseState.PENDING, "GPA.0", "t0"));
        openPreferences(app.getString(R.string.setting_purchase));
        assertFalse(ImeSettings.isPurchased(app));

        // Once a purchased entry is owned, opening the purchase page records it and unlocks,
        // storing the purchase's id "GPA.1" under this key.
        BillingClient.ownedPurchases.add(new Purchase(Purchase.PurchaseState.PURCHASED, "GPA.1", "t1"));
        openPreferences(app.getString(R.string.setting_purchase));
        assertTrue(ImeSettings.isPurchased(app));
        assertEquals("GPA.1", app.getSharedPreferences(app.getPackageName(), 0).getString("NLSSDFV", null));

        GUISetting gui = (GUISetting) openPreferences(app.getString(R.string.setting_gui)).currentView;
        // Unlocked settings become editable on the GUI page.
        assertTrue(allEnabled(gui.barcodePauseGroup) && allEnabled(gui.textSeparatorGroup));

        // With a different device id the same stored record no longer counts, so the record is
        // tied to the device it was made on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000001");
        assertFalse(ImeSettings.isPurchased(app));
    }
}
