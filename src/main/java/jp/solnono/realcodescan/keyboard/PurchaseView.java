/*
 * Settings panel that mirrors ImeSettings in a set of radio groups and writes each choice back as
 * soon as it changes. onFinishInflate finds the groups and buttons, fills them from the stored
 * settings and only then attaches the change listener, so the initial checks are not saved back.
 * Each change reloads the settings, changes one field and saves, so values written elsewhere are
 * kept. Without a purchase both pause options are forced on, stored and locked. The Default and OK
 * buttons only forward to the listener set by setInterface.
 */
package jp.solnono.realcodescan.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import unnamed.ImeSettings;

public class PurchaseView extends LinearLayout implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * Callbacks for the two buttons; with no listener set, clicks do nothing.
	 */
	public interface OnPurchaseActionListener {
		public void onOk();
		public void onDefault();
	}
	
	public OnPurchaseActionListener listener;
	public Context context;
	public RadioGroup fullScreenGroup;
	public RadioGroup barcodePauseGroup;
	public RadioGroup ocrPauseGroup;
	public RadioGroup themeGroup;
	public RadioGroup readContinueGroup;
	public RadioGroup readContinueTimeGroup;
	public RadioGroup textSeparatorGroup;
	public ImeSettings settings;
	public View defaultButton;
	public View okButton;
	
	public void setInterface(OnPurchaseActionListener listener) {
		this.listener = listener;
	}
	
	public PurchaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void loadSettingsIntoViews() {
		// Kept in the field because the unpurchased branch below saves from it.
		settings = ImeSettings.load(context);
		if(settings.fullScreen){

			fullScreenGroup.check(R.id.radFullScreen_on);
		}
		else{
			fullScreenGroup.check(R.id.radFullScreen_off);
		}

		//禁止対応
		//Enable初期化
		barcodePauseGroup.setEnabled(true);
		ocrPauseGroup.setEnabled(true);
		for (int i = 0; i < barcodePauseGroup.getChildCount(); i++) {
			barcodePauseGroup.getChildAt(i).setEnabled(true);
		}
		for (int i = 0; i < ocrPauseGroup.getChildCount(); i++) {
			ocrPauseGroup.getChildAt(i).setEnabled(true);
		}

		// Without a purchase both pause groups and every button in them are disabled and set on,
		// and that choice is written back over any stored off value.
		if ( !ImeSettings.isPurchased(context)) {
			barcodePauseGroup.setEnabled(false);
			ocrPauseGroup.setEnabled(false);
			for (int i = 0; i < barcodePauseGroup.getChildCount(); i++) {
				barcodePauseGroup.getChildAt(i).setEnabled(false);
			}
			for (int i = 0; i < ocrPauseGroup.getChildCount(); i++) {
				ocrPauseGroup.getChildAt(i).setEnabled(false);
			}
			barcodePauseGroup.check(R.id.radBarcodePauseOn);
			ocrPauseGroup.check(R.id.radOcrPauseOn);

			//設定を上書き
			settings.barcodePause = true;
			settings.ocrPause = true;
			settings.save(context);
		}
		else {
			// With a purchase the groups stay enabled and show the stored choices.
			barcodePauseGroup.setEnabled(true);
			ocrPauseGroup.setEnabled(true);
			for (int i = 0; i < barcodePauseGroup.getChildCount(); i++) {
				barcodePauseGroup.getChildAt(i).setEnabled(true);
			}
			for (int i = 0; i < ocrPauseGroup.getChildCount(); i++) {
				ocrPauseGroup.getChildAt(i).setEnabled(true);
			}

			if (settings.barcodePause ) {
				barcodePauseGroup.check(R.id.radBarcodePauseOn);
			} else {
				barcodePauseGroup.check(R.id.radBarcodePauseOff);
			}
			if(settings.ocrPause) {
				ocrPauseGroup.check(R.id.radOcrPauseOn);
			} else {
				ocrPauseGroup.check(R.id.radOcrPauseOff);
			}
		}

		if(settings.readContinue){
			readContinueGroup.check(R.id.radReadContinueOn);
		}
		else{
			readContinueGroup.check(R.id.radReadContinueOff);
		}

		// Only 1000, 2000 and 3000 are matched; any other stored time leaves the group as it was.
		switch (settings.readContinueTime) {
			case 1000:
				readContinueTimeGroup.check(R.id.radReadContinueTime1);
				break;
			case 2000:
				readContinueTimeGroup.check(R.id.radReadContinueTime2);
				break;
			case 3000:
				readContinueTimeGroup.check(R.id.radReadContinueTime3);
				break;
		}

		// Only 0, 1 and 2 are matched; any other stored value leaves the group unchanged.
		switch (settings.textSeparator) {
			case 0:
				textSeparatorGroup.check(R.id.radTextSeparator_None);
				break;
			case 1:
				textSeparatorGroup.check(R.id.radTextSeparator_Enter);
				break;
			case 2:
				textSeparatorGroup.check(R.id.radTextSeparator_Tab);
				break;
		}

		// Theme buttons are matched by tag against the stored theme; the first match is checked,
		// and a null or unknown theme checks none. Every child must be a RadioButton or the cast
		// throws.
		for (int i = 0; i < themeGroup.getChildCount(); i++) {
			RadioButton rb = (RadioButton)themeGroup.getChildAt(i);
			String tag = settings.theme;
			if(tag != null && tag.equals(rb.getTag())){
				rb.setChecked(true);
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// Each case reloads, sets one field and saves, so this view's copy never overwrites the
		// other stored values.
		switch (checkId) {
		case R.id.radFullScreen_on:
			settings = ImeSettings.load(context);
			settings.fullScreen = true;
			settings.save(context);
			break;

		case R.id.radFullScreen_off:
			settings = ImeSettings.load(context);
			settings.fullScreen = false;
			settings.save(context);
			break;
			
		case R.id.radBarcodePauseOn:
			settings = ImeSettings.load(context);
			settings.barcodePause = true;
			settings.save(context);
			break;
		case R.id.radBarcodePauseOff:
			settings = ImeSettings.load(context);
			settings.barcodePause = false;
			settings.save(context);
			break;
		case R.id.radOcrPauseOn:
			settings = ImeSettings.load(context);
			settings.ocrPause = true;
			settings.save(context);
			break;
		case R.id.radOcrPauseOff:
			settings = ImeSettings.load(context);
			settings.ocrPause = false;
			settings.save(context);
			break;

		case R.id.radThemeBlack:
		case R.id.radThemeGreen:
		case R.id.radThemeBlue:
		case R.id.radThemeOther:
			settings = ImeSettings.load(context);
			// The theme value is the checked button's tag, the same tag loadSettingsIntoViews
			// matches and InputIME compares with its theme names.
			settings.theme = themeGroup.findViewById(checkId).getTag().toString();
			settings.save(context);
			break;

		case R.id.radReadContinueOn:
			settings = ImeSettings.load(context);
			settings.readContinue = true;
			settings.save(context);
			break;
		case R.id.radReadContinueOff:
			settings = ImeSettings.load(context);
			settings.readContinue = false;
			settings.save(context);
			break;

		case R.id.radReadContinueTime1:
			settings = ImeSettings.load(context);
			settings.readContinueTime = 1000;
			settings.save(context);
			break;
		case R.id.radReadContinueTime2:
			settings = ImeSettings.load(context);
			settings.readContinueTime = 2000;
			settings.save(context);
			break;
		case R.id.radReadContinueTime3:
			settings = ImeSettings.load(context);
			settings.readContinueTime = 3000;
			settings.save(context);
			break;

		case R.id.radTextSeparator_None:
			settings = ImeSettings.load(context);
			settings.textSeparator = 0;
			settings.save(context);
			break;
		case R.id.radTextSeparator_Enter:
			settings = ImeSettings.load(context);
			settings.textSeparator = 1;
			settings.save(context);
			break;
		case R.id.radTextSeparator_Tab:
			settings = ImeSettings.load(context);
			settings.textSeparator = 2;
			settings.save(context);
			break;
		}
	}

	@Override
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
		// In the layout editor none of the lookups or settings reads run.
		if (super.isInEditMode()) { return; }
		fullScreenGroup = findViewById(R.id.camera_Fullscreen);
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
		
		// Every group must be found before this call, since it uses all of them.
		loadSettingsIntoViews();
		fullScreenGroup.setOnCheckedChangeListener(this);
		barcodePauseGroup.setOnCheckedChangeListener(this);
		ocrPauseGroup.setOnCheckedChangeListener(this);
		themeGroup.setOnCheckedChangeListener(this);
		readContinueGroup.setOnCheckedChangeListener(this);
		readContinueTimeGroup.setOnCheckedChangeListener(this);
		textSeparatorGroup.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}
}
