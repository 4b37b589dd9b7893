/*
 * Provides a settings page of radio groups for full screen, pause, continuous read, read interval,
 * text separator and theme, plus default and OK buttons. loadSettings pushes the stored
 * ImeSettings into the groups. When the app is not purchased, it disables the restricted groups
 * and forces their values. Each radio change reloads the stored settings, changes one field and
 * saves it right away, so the page never needs a separate save step. The OK and default buttons
 * only notify the SettingListener, which decides what to do next.
 */
package jp.solnono.realcodescan.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import unnamed.ImeSettings;

public class GUISetting extends LinearLayout implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Receives OK and default presses; it may be null, in which case those presses are ignored.
     */
    public SettingListener listener;
    public RadioGroup cameraFullscreenGroup, barcodePauseGroup, ocrPauseGroup, themeGroup, readContinueGroup, readContinueTimeGroup, textSeparatorGroup;
    public View defaultButton, okButton;
    public Context context;
    /**
     * Holds the copy loaded by the last loadSettings or change handler; each handler replaces it
     * with a fresh load instead of reusing it.
     */
    public ImeSettings settings;

    public interface SettingListener {
        public abstract void onOk();

        public abstract void onDefault();
    }

    public GUISetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Reads the stored settings and checks the matching radio buttons. Once the change listeners
     * are attached, each check() call here also fires onCheckedChanged, which writes the same
     * value back.
     */
    public void loadSettings() {
        settings = ImeSettings.load(context);
        if(settings.fullScreen) {
            cameraFullscreenGroup.check(R.id.radFullScreen_on);
        } else {
            cameraFullscreenGroup.check(R.id.radFullScreen_off);
        }

        // Pause groups are enabled first so that a previous unpurchased pass does not leave them
        // disabled; the branches below then set the final state.
        barcodePauseGroup.setEnabled(true);
        ocrPauseGroup.setEnabled(true);
        for(int i=0; i<barcodePauseGroup.getChildCount(); i++) {
            barcodePauseGroup.getChildAt(i).setEnabled(true);
        }
        for(int i=0; i<ocrPauseGroup.getChildCount(); i++) {
            ocrPauseGroup.getChildAt(i).setEnabled(true);
        }

        // Unpurchased: every restricted group is disabled, and pause on plus continuous read off
        // are forced and saved. The read interval and separator groups keep whatever check they
        // already had and are not written.
        if(!ImeSettings.isPurchased(context)) {
            barcodePauseGroup.setEnabled(false);
            for(int i=0; i<barcodePauseGroup.getChildCount(); i++) {
                barcodePauseGroup.getChildAt(i).setEnabled(false);
            }

            ocrPauseGroup.setEnabled(false);
            for(int i=0; i<ocrPauseGroup.getChildCount(); i++) {
                ocrPauseGroup.getChildAt(i).setEnabled(false);
            }

            readContinueGroup.setEnabled(false);
            for(int i=0; i<readContinueGroup.getChildCount(); i++) {
                readContinueGroup.getChildAt(i).setEnabled(false);
            }

            readContinueTimeGroup.setEnabled(false);
            for(int i=0; i<readContinueTimeGroup.getChildCount(); i++) {
                readContinueTimeGroup.getChildAt(i).setEnabled(false);
            }

            textSeparatorGroup.setEnabled(false);
            for(int i=0; i<textSeparatorGroup.getChildCount(); i++) {
                textSeparatorGroup.getChildAt(i).setEnabled(false);
            }

            barcodePauseGroup.check(R.id.radBarcodePauseOn);
            ocrPauseGroup.check(R.id.radOcrPauseOn);
            readContinueGroup.check(R.id.radReadContinueOff);
            settings.barcodePause = true;
            settings.ocrPause = true;
            settings.readContinue = false;
            // Saving here makes the forced values hold even if the stored settings had other
            // values, for example after an earlier purchased state.
            settings.save(context);
        } else {
            barcodePauseGroup.setEnabled(true);
            for(int i=0; i<barcodePauseGroup.getChildCount(); i++) {
                barcodePauseGroup.getChildAt(i).setEnabled(true);
            }

            ocrPauseGroup.setEnabled(true);
            for(int i=0; i<ocrPauseGroup.getChildCount(); i++) {
                ocrPauseGroup.getChildAt(i).setEnabled(true);
            }

            readContinueGroup.setEnabled(true);
            for(int i=0; i<readContinueGroup.getChildCount(); i++) {
                readContinueGroup.getChildAt(i).setEnabled(true);
            }

            readContinueTimeGroup.setEnabled(true);
            for(int i=0; i<readContinueTimeGroup.getChildCount(); i++) {
                readContinueTimeGroup.getChildAt(i).setEnabled(true);
            }

            textSeparatorGroup.setEnabled(true);
            for(int i=0; i<textSeparatorGroup.getChildCount(); i++) {
                textSeparatorGroup.getChildAt(i).setEnabled(true);
            }

            // Purchased: each group shows the stored value, so the check always matches what is
            // saved.
            if(settings.barcodePause) {
                barcodePauseGroup.check(R.id.radBarcodePauseOn);
            } else {
                barcodePauseGroup.check(R.id.radBarcodePauseOff);
            }

            if(settings.ocrPause) {
                ocrPauseGroup.check(R.id.radOcrPauseOn);
            } else {
                ocrPauseGroup.check(R.id.radOcrPauseOff);
            }

            if(settings.readContinue) {
                readContinueGroup.check(R.id.radReadContinueOn);
            } else {
                readContinueGroup.check(R.id.radReadContinueOff);
            }

            // Only 1000, 2000 and 3000 map to a button; any other stored value leaves the group's
            // current check unchanged.
            if(settings.readContinueTime == 1000) {
                readContinueTimeGroup.check(R.id.radReadContinueTime1);
            } else if(settings.readContinueTime == 2000) {
                readContinueTimeGroup.check(R.id.radReadContinueTime2);
            } else if(settings.readContinueTime == 3000) {
                readContinueTimeGroup.check(R.id.radReadContinueTime3);
            }

            // Separator codes 0, 1 and 2 map to None, Enter and Tab, the same codes
            // onCheckedChanged writes; any other code leaves the group unchanged.
            if(settings.textSeparator == 1) {
                textSeparatorGroup.check(R.id.radTextSeparator_Enter);
            } else if(settings.textSeparator == 2) {
                textSeparatorGroup.check(R.id.radTextSeparator_Tab);
            } else if(settings.textSeparator == 0) {
                textSeparatorGroup.check(R.id.radTextSeparator_None);
            }
        }

        // Select Theme
        for(int i=0; i<themeGroup.getChildCount(); i++) {
            // The cast assumes every child of the theme group is a RadioButton.
            RadioButton rad = (RadioButton)themeGroup.getChildAt(i);
            // The theme is selected by matching the stored string against each button's tag. A
            // null theme, or one that matches no tag, leaves the group's check unchanged.
            if(settings.theme != null && settings.theme.equals(rad.getTag())) {
                rad.setChecked(true);
                break;
            }
        }
    }

    public void setInterface(SettingListener listener) {
        this.listener = listener;
    }

    /**
     * Each case reloads the stored settings before changing one field, so values written elsewhere
     * since the last load are not overwritten with stale copies. An id not listed, such as -1
     * after a cleared check, changes nothing.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radThemeGreen:
            case R.id.radThemeBlue:
            case R.id.radThemeBlack:
            case R.id.radThemeOther: {
                settings = ImeSettings.load(context);
                View rad = themeGroup.findViewById(checkedId);
                // The tag string written here is the value loadSettings later matches against
                // button tags, so every theme button needs a non-null tag.
                settings.theme = rad.getTag().toString();
                settings.save(context);
                break;
            }
            case R.id.radFullScreen_off: {
                settings = ImeSettings.load(context);
                settings.fullScreen = false;
                settings.save(context);
                break;
            }
            case R.id.radFullScreen_on: {
                settings = ImeSettings.load(context);
                settings.fullScreen = true;
                settings.save(context);
                break;
            }
            case R.id.radBarcodePauseOn: {
                settings = ImeSettings.load(context);
                settings.barcodePause = true;
                settings.save(context);
                break;
            }
            case R.id.radBarcodePauseOff: {
                settings = ImeSettings.load(context);
                settings.barcodePause = false;
                settings.save(context);
                break;
            }
            case R.id.radOcrPauseOn: {
                settings = ImeSettings.load(context);
                settings.ocrPause = true;
                settings.save(context);
                break;
            }
            case R.id.radOcrPauseOff: {
                settings = ImeSettings.load(context);
                settings.ocrPause = false;
                settings.save(context);
                break;
            }
            case R.id.radReadContinueOn: {
                settings = ImeSettings.load(context);
                settings.readContinue = true;
                settings.save(context);
                break;
            }
            case R.id.radReadContinueOff: {
                settings = ImeSettings.load(context);
                settings.readContinue = false;
                settings.save(context);
                break;
            }
            case R.id.radReadContinueTime1: {
                settings = ImeSettings.load(context);
                // These three values are the only ones loadSettings can map back to a button.
                settings.readContinueTime = 1000;
                settings.save(context);
                break;
            }
            case R.id.radReadContinueTime2: {
                settings = ImeSettings.load(context);
                settings.readContinueTime = 2000;
                settings.save(context);
                break;
            }
            case R.id.radReadContinueTime3: {
                settings = ImeSettings.load(context);
                settings.readContinueTime = 3000;
                settings.save(context);
                break;
            }
            case R.id.radTextSeparator_Enter: {
                settings = ImeSettings.load(context);
                // The codes written here are the same ones loadSettings reads back: Enter is 1,
                // None is 0 and Tab is 2.
                settings.textSeparator = 1;
                settings.save(context);
                break;
            }
            case R.id.radTextSeparator_None: {
                settings = ImeSettings.load(context);
                settings.textSeparator = 0;
                settings.save(context);
                break;
            }
            case R.id.radTextSeparator_Tab: {
                settings = ImeSettings.load(context);
                settings.textSeparator = 2;
                settings.save(context);
                break;
            }
        }
    }

    /**
     * Presses are matched by reference and forwarded only when a listener is set.
     */
    public void onClick(View v) {
        if (v == defaultButton) {
            if (listener != null) {
                listener.onDefault();
            }
        } else if (v == okButton) {
            if (listener != null) {
                listener.onOk();
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor nothing is looked up or loaded, so the group fields stay null.
        if(isInEditMode())
            return;

        cameraFullscreenGroup = findViewById(R.id.camera_Fullscreen);
        barcodePauseGroup = findViewById(R.id.grpBarcodePause);
        ocrPauseGroup = findViewById(R.id.grpOcrPause);

        themeGroup = findViewById(R.id.grpTheme);

        readContinueGroup = findViewById(R.id.grpReadContinue);
        readContinueTimeGroup = findViewById(R.id.grpReadContinueTime);
        textSeparatorGroup = findViewById(R.id.grpTextSeparator);

        defaultButton = findViewById(R.id.btnDefault);
        okButton = findViewById(R.id.btnOK);

        defaultButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Settings are loaded before the change listeners are attached, so the initial check()
        // calls do not trigger writes. The unpurchased branch still saves its forced values
        // directly.
        loadSettings();

        // From here on, any check() from a later loadSettings call, such as after defaults are
        // restored, runs through onCheckedChanged and saves each value again.
        cameraFullscreenGroup.setOnCheckedChangeListener(this);
        barcodePauseGroup.setOnCheckedChangeListener(this);
        ocrPauseGroup.setOnCheckedChangeListener(this);
        themeGroup.setOnCheckedChangeListener(this);
        readContinueGroup.setOnCheckedChangeListener(this);
        readContinueTimeGroup.setOnCheckedChangeListener(this);
        textSeparatorGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Only defers to the superclass; the settings listener is not told about visibility.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

}
