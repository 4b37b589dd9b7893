/*
 * Lets the user switch each barcode symbology and a read-angle option on or off, using one on/off
 * radio group per option. The constructor loads a BarcodeSettings object and inflates the layout.
 * It then wires four buttons, sizes views from the screen, and copies the settings into the radio
 * groups through updateRadioButtons. saveSettings goes the other way: it reads each group's
 * checked id back into the settings and saves them. Close and OK both save before calling the
 * listener's onCancel or onConfirm. All-off saves at once, and Default resets, reloads and
 * notifies the static scan listener.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import jp.solnono.realcodescan.BarcodeReaderView;

public class BarcodeSettingDialog extends LinearLayout {
    public final Context context;
    /**
     * Not final because the Default button replaces it with a freshly loaded instance, so no other
     * code should hold on to the old object.
     */
    public BarcodeSettings settings;

    public final RadioGroup jan8Group;
    public final RadioGroup jan13Group;
    public final RadioGroup code39Group;
    public final RadioGroup code93Group;
    public final RadioGroup code128Group;
    public final RadioGroup itfGroup;
    public final RadioGroup rss14Group;
    public final RadioGroup rssLimitedGroup;
    public final RadioGroup gs1CompositeGroup;
    public final RadioGroup rssExpandedGroup;
    public final RadioGroup aztecGroup;
    public final RadioGroup qrCodeGroup;
    public final RadioGroup dataMatrixGroup;
    public final RadioGroup maxiCodeGroup;
    public final RadioGroup pdf417Group;
    public final RadioGroup gs1_128Group;
    public final RadioGroup gs1QrGroup;
    public final RadioGroup gs1DatamatrixGroup;
    public final RadioGroup angleGroup;

    public final Button btnDefault;
    public final Button btnOK;
    public final Button closeButton;
    public final Button allOffButton;
    /**
     * Read once in the constructor from the app's private preferences under "CompositeEnable",
     * with true as the default; it decides whether the GS1 composite group can be edited.
     */
    public final boolean compositeEnabled;

    /**
     * May stay null; each button handler checks for null before calling it.
     */
    public BarcodeSettingListener listener;

    /**
     * onCancel comes from the close button and onConfirm from OK, and both run only after
     * saveSettings has stored the radio state.
     */
    public interface BarcodeSettingListener {
        void onCancel();
        void onConfirm();
    }

    public BarcodeSettingDialog(Context context) {
        super(context);
        
        this.context = context;
        // Must be loaded before updateRadioButtons runs at the end of the constructor, because
        // that method reads every flag from it.
        settings = BarcodeSettings.load(context);

        final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        compositeEnabled = prefs.getBoolean("CompositeEnable", true);
        
        // The layout is inflated into this view, so every findViewById below depends on this line
        // running first.
        LayoutInflater.from(context).inflate(Layouts.bcrm_barcode_setting_dlg, this);

        closeButton = findViewById(ViewIds.imageButton_close);
        closeButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing still saves, so radio changes are kept either way; close and OK differ
                // only in which listener method they call.
                saveSettings();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        
        btnDefault = findViewById(ViewIds.btnDefault);
        btnDefault.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The reset is followed by a reload, and only then are the buttons refreshed, so
            	// the radio groups show the reloaded object and not the one that was reset.
            	settings.resetToDefaults(context);
            	settings = BarcodeSettings.load(context);
            	updateRadioButtons();
                // Read once into a local so the null check and the call use the same reference;
                // event code 14 is sent with a null payload.
                BarcodeReaderCallback callback = BarcodeReaderView.scanListener;
            	if (callback != null) callback.onEvent(14, null);
            }
        });
   
        allOffButton = findViewById(ViewIds.mBtnAllOff);
        allOffButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Unlike radio taps, which are stored only through saveSettings, all-off is saved
            	// at once and then shown.
            	settings.disableAll();
            	settings.save(context);
            	updateRadioButtons();
            }
        });

        btnOK = findViewById(ViewIds.btnOK);
        btnOK.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        jan8Group = findViewById(ViewIds.radJan8);
        jan13Group = findViewById(ViewIds.radJan13);
        code39Group = findViewById(ViewIds.radCODE39);
        code93Group = findViewById(ViewIds.radCODE93);
        code128Group = findViewById(ViewIds.radCODE128);
        itfGroup = findViewById(ViewIds.radITF);
        rss14Group = findViewById(ViewIds.radRSS14);
        rssLimitedGroup = findViewById(ViewIds.radRSS_LIMITED);
        gs1CompositeGroup = findViewById(ViewIds.radGS1Copomsite);
        rssExpandedGroup = findViewById(ViewIds.radRSS_EXPANDED);
        aztecGroup = findViewById(ViewIds.radAztec);
        qrCodeGroup = findViewById(ViewIds.radQRCode);
        dataMatrixGroup = findViewById(ViewIds.radDataMatrix);
        maxiCodeGroup = findViewById(ViewIds.radMaxiCode);
        pdf417Group = findViewById(ViewIds.radPDF417);
        gs1_128Group = findViewById(ViewIds.radGS1_128);
        gs1QrGroup = findViewById(ViewIds.radGS1QR);
        gs1DatamatrixGroup = findViewById(ViewIds.radGS1Datamatrix);
        angleGroup = findViewById(ViewIds.readAngle);
        
        // Hides only the MaxiCode row when either static flag is set; the group is still bound,
        // and saveSettings still reads its checked state.
        if (BarcodeReaderView.autoCapture || BarcodeReaderView.captureMode) {
        	View linMaxiCode = findViewById(ViewIds.linMaxiCode);
        	linMaxiCode.setVisibility(View.GONE);
        }


        // The unit is one thirtieth of the screen width, or of the height in landscape, using
        // integer division: a width of 1080 gives 36, and a width of 1000 gives 33.
        int scWidth = ScreenInfo.getWidth(context);
        int unitsAcross = 30;
        int unit = scWidth / unitsAcross;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	unit = ScreenInfo.getHeight(context) / unitsAcross;
        }

        // With unit 36, the container gets padding 36 and size 90 (36*5/2), and the title gets
        // padding 36 and size 72.
        ContextUtils.setPaddingUnit(findViewById(ViewIds.linContainer), unit);
        ContextUtils.setSizeUnit(findViewById(ViewIds.linContainer), unit * 5 / 2);

        ContextUtils.setPaddingUnit(findViewById(ViewIds.linTitle), unit);
        ContextUtils.setSizeUnit(findViewById(ViewIds.linTitle), unit * 2);
        
        // The close button is sized through its layout params directly, here to 72 by 72 when unit
        // is 36.
        closeButton.getLayoutParams().width = unit * 2;
        closeButton.getLayoutParams().height = unit * 2;

        updateRadioButtons();
    }

    /**
     * Maps each boolean to its on or off button id. It runs from the constructor, Default and
     * all-off, and always reads the current settings field.
     */
    public void updateRadioButtons() {
        if(settings.jan8Enabled) jan8Group.check(ViewIds.radJan8_on); else jan8Group.check(ViewIds.radJan8_off);
        if(settings.jan13Enabled) jan13Group.check(ViewIds.radJan13_on); else jan13Group.check(ViewIds.radJan13_off);
        if(settings.code39Enabled) code39Group.check(ViewIds.radCode39_on); else code39Group.check(ViewIds.radCode39_off);
        if(settings.code93Enabled) code93Group.check(ViewIds.radCode93_on); else code93Group.check(ViewIds.radCode93_off);
        if(settings.code128Enabled) code128Group.check(ViewIds.radCode128_on); else code128Group.check(ViewIds.radCode128_off);
        if(settings.itfEnabled) itfGroup.check(ViewIds.radITF_on); else itfGroup.check(ViewIds.radITF_off);
        if(settings.rss14Enabled) rss14Group.check(ViewIds.radRSS14_on); else rss14Group.check(ViewIds.radRSS14_off);
        if(settings.rssLimitedEnabled) rssLimitedGroup.check(ViewIds.radRSS_LIMITED_on); else rssLimitedGroup.check(ViewIds.radRSS_LIMITED_off);
        if(settings.rssExpandedEnabled) rssExpandedGroup.check(ViewIds.radRSS_EXPANDED_on); else rssExpandedGroup.check(ViewIds.radRSS_EXPANDED_off);

        // When composite is off, the group and both of its buttons are disabled and forced to off,
        // so saveSettings then writes false whatever value was stored before.
        if (compositeEnabled) {
            gs1CompositeGroup.setEnabled(true);
            findViewById(ViewIds.radGS1Copomsite_on).setEnabled(true);
            findViewById(ViewIds.radGS1Copomsite_off).setEnabled(true);
            if(settings.gs1CompositeEnabled) {
                gs1CompositeGroup.check(ViewIds.radGS1Copomsite_on);
            } else {
                gs1CompositeGroup.check(ViewIds.radGS1Copomsite_off);
            }
        } else {
            gs1CompositeGroup.setEnabled(false);
            findViewById(ViewIds.radGS1Copomsite_on).setEnabled(false);
            findViewById(ViewIds.radGS1Copomsite_off).setEnabled(false);
            gs1CompositeGroup.check(ViewIds.radGS1Copomsite_off);
        }

        if(settings.aztecEnabled) aztecGroup.check(ViewIds.radAztec_on); else aztecGroup.check(ViewIds.radAztec_off);
        if(settings.qrCodeEnabled) qrCodeGroup.check(ViewIds.radQRCode_on); else qrCodeGroup.check(ViewIds.radQRCode_off);
        if(settings.dataMatrixEnabled) dataMatrixGroup.check(ViewIds.radDataMatrix_on); else dataMatrixGroup.check(ViewIds.radDataMatrix_off);
        if(settings.maxiCodeEnabled) maxiCodeGroup.check(ViewIds.radMaxiCode_on); else maxiCodeGroup.check(ViewIds.radMaxiCode_off);
        if(settings.pdf417Enabled) pdf417Group.check(ViewIds.radPDF417_on); else pdf417Group.check(ViewIds.radPDF417_off);
        if(settings.gs1_128Enabled) gs1_128Group.check(ViewIds.radGS1_128_on); else gs1_128Group.check(ViewIds.radGS1_128_off);
        if(settings.gs1QrEnabled) gs1QrGroup.check(ViewIds.radGS1QR_on); else gs1QrGroup.check(ViewIds.radGS1QR_off);
        if(settings.gs1DatamatrixEnabled) gs1DatamatrixGroup.check(ViewIds.radGS1Datamatrix_on); else gs1DatamatrixGroup.check(ViewIds.radGS1Datamatrix_off);
        if(settings.angleEnabled) angleGroup.check(ViewIds.readAngle_on); else angleGroup.check(ViewIds.readAngle_off);
    }

    /**
     * Each flag is true only when the on button is checked; a group with nothing checked returns
     * -1 and so yields false.
     */
    public final void saveSettings() {
        settings.jan8Enabled = (jan8Group.getCheckedRadioButtonId() == ViewIds.radJan8_on);
        settings.jan13Enabled = (jan13Group.getCheckedRadioButtonId() == ViewIds.radJan13_on);
        settings.code39Enabled = (code39Group.getCheckedRadioButtonId() == ViewIds.radCode39_on);
        settings.code93Enabled = (code93Group.getCheckedRadioButtonId() == ViewIds.radCode93_on);
        settings.code128Enabled = (code128Group.getCheckedRadioButtonId() == ViewIds.radCode128_on);
        settings.itfEnabled = (itfGroup.getCheckedRadioButtonId() == ViewIds.radITF_on);
        settings.rss14Enabled = (rss14Group.getCheckedRadioButtonId() == ViewIds.radRSS14_on);
        settings.rssLimitedEnabled = (rssLimitedGroup.getCheckedRadioButtonId() == ViewIds.radRSS_LIMITED_on);
        settings.rssExpandedEnabled = (rssExpandedGroup.getCheckedRadioButtonId() == ViewIds.radRSS_EXPANDED_on);
        settings.gs1CompositeEnabled = (gs1CompositeGroup.getCheckedRadioButtonId() == ViewIds.radGS1Copomsite_on);
        settings.aztecEnabled = (aztecGroup.getCheckedRadioButtonId() == ViewIds.radAztec_on);
        settings.qrCodeEnabled = (qrCodeGroup.getCheckedRadioButtonId() == ViewIds.radQRCode_on);
        settings.dataMatrixEnabled = (dataMatrixGroup.getCheckedRadioButtonId() == ViewIds.radDataMatrix_on);
        settings.maxiCodeEnabled = (maxiCodeGroup.getCheckedRadioButtonId() == ViewIds.radMaxiCode_on);
        settings.pdf417Enabled = (pdf417Group.getCheckedRadioButtonId() == ViewIds.radPDF417_on);
        settings.gs1_128Enabled = (gs1_128Group.getCheckedRadioButtonId() == ViewIds.radGS1_128_on);
        settings.gs1QrEnabled = (gs1QrGroup.getCheckedRadioButtonId() == ViewIds.radGS1QR_on);
        settings.gs1DatamatrixEnabled = (gs1DatamatrixGroup.getCheckedRadioButtonId() == ViewIds.radGS1Datamatrix_on);
        settings.angleEnabled = (angleGroup.getCheckedRadioButtonId() == ViewIds.readAngle_on);

        // Runs only after every field has been copied, so the saved state matches the whole
        // dialog.
        settings.save(context);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setInterface(BarcodeSettingListener listener) {
        this.listener = listener;
    }
}
