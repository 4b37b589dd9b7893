/*
 * Robolectric tests that open each settings page through ImePreferences, press its buttons, and
 * then build a fresh CodeScanner or CameraController to check that the stored choice is what those
 * objects load. Each check uses a new object made after the press, so it reflects what was saved
 * rather than what the page holds. Some buttons (All Off, Default, the counters and the text
 * dialog's OK) are checked with no page OK, so they are expected to store at once. The camera
 * dialog test instead records, in order, the listener calls that ScanResultDialog makes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.solnono.realcodescan.BarcodeReaderView;
import jp.solnono.realcodescan.keyboard.ImePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screens: a choice saved there is what the scanner, decoder and camera read. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** Opens one settings page as the keyboard does: ImePreferences with the "Type" extra. */
    View open(int label) {
        // The page is chosen by the label's text, read from the keyboard module's string
        // resources, and passed as the "Type" extra.
        Intent intent = new Intent(app, ImePreferences.class)
                .putExtra("Type", app.getString(label));
        ImePreferences activity = Robolectric.buildActivity(ImePreferences.class, intent).setup().get();
        // Tests cast this view to the page class they expect in order to reach its fields.
        return activity.currentView;
    }

    static void click(View page, int id) {
        page.findViewById(id).performClick();
    }

    CodeScanner scanner() {
        // Null is passed for the camera and the other arguments; only the scanner's formats and
        // ocrProfile are read.
        return new CodeScanner(app, null, null, null);
    }

    @Test
    public void barcodeChoiceReachesScannerFormats() {
        View page = open(jp.solnono.realcodescan.keyboard.R.string.setting_barcode);
        // QR is on before any change, so the later assertFalse shows that the OK press turned it
        // off.
        assertTrue(scanner().formats.contains(BarcodeFormat2.QR_CODE));
        click(page, R.id.radQRCode_off);
        // readAngle_on is the choice that BarcodeSettings.apply later turns into the static
        // BarcodeReaderView.dualDecode flag.
        click(page, R.id.readAngle_on);
        click(page, R.id.btnOK);

        assertFalse(scanner().formats.contains(BarcodeFormat2.QR_CODE));
        assertTrue(scanner().formats.contains(BarcodeFormat2.EAN_13));
        BarcodeSettings.apply(app);
        assertTrue(BarcodeReaderView.dualDecode);
    }

    @Test
    public void allOffThenDefault() {
        BarcodeSettingDialog page = (BarcodeSettingDialog) open(jp.solnono.realcodescan.keyboard.R.string.setting_barcode);
        // All Off, with no OK press, already leaves a new scanner with no formats.
        click(page, R.id.mBtnAllOff);
        assertTrue(scanner().formats.isEmpty());
        // All eighteen barcode groups are listed, so the loop checks that every one shows its off
        // button.
        RadioGroup[] groups = {page.jan8Group, page.jan13Group, page.code39Group, page.code93Group,
                page.code128Group, page.itfGroup, page.rss14Group, page.rssLimitedGroup, page.gs1CompositeGroup,
                page.rssExpandedGroup, page.aztecGroup, page.qrCodeGroup, page.dataMatrixGroup, page.maxiCodeGroup,
                page.pdf417Group, page.gs1_128Group, page.gs1QrGroup, page.gs1DatamatrixGroup};
        for (RadioGroup group : groups) {
            // The checked button's resource name, such as radQRCode_off, tells on from off and
            // also serves as the failure message.
            String name = app.getResources().getResourceEntryName(group.getCheckedRadioButtonId());
            assertTrue(name, name.endsWith("_off"));
        }

        // Default turns QR back on in the page, in the stored BarcodeSettings and in a new
        // scanner's formats.
        click(page, R.id.btnDefault);
        assertEquals(R.id.radQRCode_on, page.qrCodeGroup.getCheckedRadioButtonId());
        assertTrue(BarcodeSettings.load(app).qrCodeEnabled);
        assertTrue(scanner().formats.contains(BarcodeFormat2.QR_CODE));
    }

    @Test
    public void ocrTypeChosenIsTheDecodersType() {
        // The flag is stored in the preferences named after the package before the page is opened.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("OCRSubtypeSelect", true).commit();
        View page = open(jp.solnono.realcodescan.keyboard.R.string.setting_ocr);
        Spinner spinner = page.findViewById(R.id.selector_type);
        // Spinner position 4 ends up as OCR type 5, and idling the looper runs the selection
        // callback before OK is pressed.
        spinner.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        click(page, R.id.btnOK);

        assertEquals(5, scanner().ocrProfile.ocrType);
    }

    @Test
    public void ocrTextEntryReachesWhitelist() {
        OcrSettingView page = (OcrSettingView) open(jp.solnono.realcodescan.keyboard.R.string.setting_ocr);
        // whitelistDirty is cleared first, so the later assertTrue shows that entering the text
        // set it again.
        page.settings.whitelistDirty = false;
        click(page, R.id.tvLimitNumber);
        page.dialog.setText("0123");
        // The text dialog's own OK stores the digits and closes the dialog, with no OK pressed on
        // the page.
        page.dialog.okButton.performClick();

        CodeScanner scanner = scanner();
        assertEquals("0123", scanner.ocrProfile.digitChars);
        assertTrue(scanner.ocrProfile.whitelistDirty);
        assertFalse(page.dialog.isShowing());
    }

    @Test
    public void ocrLengthCountersStayInBoundsAndDefaultRestores() {
        OcrSettingView page = (OcrSettingView) open(jp.solnono.realcodescan.keyboard.R.string.setting_ocr);
        TextView range = page.findViewById(R.id.textView_char_num);
        // Thirty presses each way go well past the limits, but the counters stop at 5 and 20 and
        // both buttons that would cross them end up disabled.
        for (int i = 0; i < 30; i++) {
            click(page, R.id.button_char_num_min_minus);
            click(page, R.id.button_char_num_max_plus);
        }
        assertEquals("5～20", range.getText().toString());
        assertFalse(page.charNumMinMinusButton.isEnabled());
        assertFalse(page.charNumMaxPlusButton.isEnabled());

        for (int i = 0; i < 30; i++) {
            // Lowering the maximum thirty times stops it at the minimum, 5, so the maximum never
            // falls below the minimum.
            click(page, R.id.button_char_num_max_minus);
        }
        assertEquals("5～5", range.getText().toString());
        for (int i = 0; i < 30; i++) {
            // After thirty rounds both bounds end at 20, and the stored charNumMin follows with no
            // OK press.
            click(page, R.id.button_char_num_min_plus);
            click(page, R.id.button_char_num_max_plus);
        }
        assertEquals("20～20", range.getText().toString());
        assertEquals(20, scanner().ocrProfile.charNumMin);

        // Default puts back 5～20 both on screen and in the stored profile.
        click(page, R.id.btnDefault);
        assertEquals("5～20", range.getText().toString());
        assertEquals(5, scanner().ocrProfile.charNumMin);
    }

    @Test
    public void cameraChoicesReachController() {
        CameraSettings stored = new CameraSettings();
        // frameSize 0 is stored first, so the later value 2 can only come from the page's OK.
        stored.frameSize = 0;
        stored.save(app);
        View page = open(jp.solnono.realcodescan.keyboard.R.string.setting_camera);
        click(page, R.id.radDefault);
        click(page, R.id.resolution_low);
        click(page, R.id.btnOK);

        Camera.Parameters parameters = Camera.open().getParameters();
        // The shadow's preview-size list is reset and filled with four sizes, from 1920×1080 down
        // to 640×480, for findPreviewSize to choose from.
        shadowOf(parameters).initSupportedPreviewSizes();
        for (int[] size : new int[][] {{1920, 1080}, {1280, 720}, {800, 480}, {640, 480}}) {
            shadowOf(parameters).addSupportedPreviewSize(size[0], size[1]);
        }
        CameraController controller = new CameraController(app, null, null);
        assertEquals(2, controller.settings.frameSize);
        // For a 1080×1920 screen, the low resolution (frameSize 2) picks 800×480; after Default,
        // the normal resolution picks 1280×720.
        assertEquals(new Point(800, 480), controller.findPreviewSize(parameters, new Point(1080, 1920)));

        ScanSettingsView again = (ScanSettingsView) open(jp.solnono.realcodescan.keyboard.R.string.setting_camera);
        click(again, R.id.btnDefault);
        assertEquals(R.id.resolution_normal, again.resolutionGroup.getCheckedRadioButtonId());
        assertEquals(new Point(1280, 720), new CameraController(app, null, null).findPreviewSize(parameters, new Point(1080, 1920)));
    }

    @Test
    public void cameraDialogEventsReachListener() {
        final List<String> events = new ArrayList<>();
        // The dialog is built on the application with two null arguments, and the listener records
        // each call in the order it comes.
        ScanResultDialog dialog = new ScanResultDialog(app, null, null);
        dialog.setListener(new ScanResultDialog.SettingsListener() {
            @Override
            public void onConfirm() {
                events.add("confirm");
            }

            @Override
            public void onHeightChanged() {
                events.add("height");
            }

            @Override
            public void onRefresh() {
                events.add("refresh");
            }

            @Override
            public void onStop() {
                events.add("stop");
            }
        });
        dialog.show();
        click(dialog.view, R.id.resolution_high);
        click(dialog.view, R.id.mHideNavigationBarGrp_true);
        // After these three clicks the listener has had refresh, height and confirm, in that
        // order, and the dialog is closed.
        click(dialog.view, R.id.btnOK);
        assertEquals("[refresh, height, confirm]", events.toString());
        assertFalse(dialog.isShowing());

        events.clear();
        dialog.show();
        dialog.cancel();
        // Idling runs the work the cancel queued on the main thread, so the listener has had stop
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[stop]", events.toString());
    }
}
