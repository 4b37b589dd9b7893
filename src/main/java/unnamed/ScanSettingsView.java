/*
 * Backs a camera settings dialog over a CameraSettings object loaded from the context. initView
 * inflates the layout, snapshots the resolution, picture resolution and navigation bar values,
 * sizes each row from the screen and registers listeners on every control. updateViews then copies
 * settings into the controls. User changes pass through onCheckedChanged and the seek bar
 * callbacks into settings fields, which are saved as they change. The listening flag is off while
 * updateViews sets controls, so those programmatic checks are not written back. On close, the
 * snapshot decides which listener callbacks fire.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import jp.solnono.realcodescan.BarcodeReaderView;

/**
 * This class is a view of settings dialog box. You can set the display and the operation.
 */

public class ScanSettingsView extends LinearLayout implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		RadioGroup.OnCheckedChangeListener {
	public Context context;
	/**
	 * Autofocus delay in milliseconds mirrored from settings. It stays 500 until updateViews
	 * copies settings.autoFocusDelay, so initView places the autofocus bar at 300 from this
	 * default.
	 */
	public int autofocusDelay = 500;

	public Spinner whiteBalanceSpinner;
	public Spinner sceneModeSpinner;

	public ArrayAdapter<Object> whiteBalanceAdapter;
	public ArrayAdapter<Object> sceneModeAdapter;

	public Button okButton;
	public Button closeButton;
	public Button defaultButton;

	public TextView zoomLabel;
	public SeekBar zoomSeekBar;

	public SeekBar autofocusSeekBar;
	public TextView autofocusLabel;
	public SeekBar exposureSeekBar;
	public TextView exposureLabel;

	public RadioGroup sizeGroup;
	public RadioGroup autofocusRateGroup;
	public RadioGroup focusGroup;
	public RadioGroup focusModeGroup;
	public RadioGroup autofocusGroup;
	public RadioGroup resolutionGroup;
	public RadioGroup pictureResolutionGroup;
	public RadioGroup focusAreaGroup;
	public RadioGroup flashModeGroup;
	public RadioGroup hideNavigationBarGroup;
	public RadioGroup energySavingGroup;
	public RadioGroup decodeIntervalGroup;

	public CameraSettings settings;

	/**
	 * Recorded by setAutofocus alongside the radio group it checks.
	 */
	public boolean autofocusEnabled = false;

	/**
	 * While false, onCheckedChanged returns at once. updateViews clears it around its programmatic
	 * checks.
	 */
	public boolean listening = true;

	/**
	 * Values as loaded in initView. onClick compares them with the current settings to decide
	 * whether the listener must refresh or relayout.
	 */
	public int initialResolution;
	public int initialPictureResolution;
	public boolean initialHideNavigationBar;


	public ScanResultDialog.SettingsListener listener;
	public OnCloseListener closeListener;

	/**
	 * Pushes settings into every control. Spinners fall back to position 0 when the stored value
	 * is null. The zoom bar itself is not moved here, only its label; setZoomEnabled positions the
	 * bar.
	 */
	public void updateViews() {
		if (whiteBalanceSpinner != null) {
			if (settings.whiteBalance != null) {
				whiteBalanceSpinner.setSelection(whiteBalanceAdapter
						.getPosition(settings.whiteBalance));
			} else {
				whiteBalanceSpinner.setSelection(0);
			}
		}

		if (sceneModeSpinner != null) {
			if (settings.sceneMode != null) {
				sceneModeSpinner.setSelection(sceneModeAdapter
						.getPosition(settings.sceneMode));
			} else {
				sceneModeSpinner.setSelection(0);
			}
		}

		listening = false;
		{
			// captureMode picks capture zoom or preview zoom, the same choice onProgressChanged
			// makes when writing.
			int zoomValue = BarcodeReaderView.captureMode ?
					settings.captureZoom : settings.zoom;
			zoomLabel.setText(String.format("%d", zoomValue) + "%");
		}
		autofocusDelay = settings.autoFocusDelay;
		autofocusLabel.setText(autofocusDelay + "ms");
		// The bar spans 200 to 1000 ms as progress 0 to 800. A delay of 500 gives progress 300,
		// and any delay below 200 pins to 0.
		autofocusSeekBar.setProgress(autofocusDelay - 200 >= 0 ? autofocusDelay - 200
				: 0);

		// Exposure -100 to 100 maps to progress 0 to 200, so -20 gives 80.
		exposureSeekBar.setProgress(settings.exposure + 100);
		exposureLabel.setText(settings.exposure + "%");

		// frameSize 0 to 4 runs from smallest to full. Any other value leaves the group as it was.
		switch (settings.frameSize) {
		case 0:
			sizeGroup.check(ViewIds.radSmallest);
			break;
		case 1:
			sizeGroup.check(ViewIds.radSmall);
			break;
		case 2:
			sizeGroup.check(ViewIds.radDefault);
			break;
		case 3:
			sizeGroup.check(ViewIds.radBig);
			break;
		case 4:
			sizeGroup.check(ViewIds.radFull);
			break;
		}

		switch (settings.focusModeSetting) {
		case 0:
			focusGroup.check(ViewIds.focus_auto);
			break;
		case 1:
			focusGroup.check(ViewIds.focus_manual);
			break;
		case 2:
			focusGroup.check(ViewIds.focus_interval);
			break;
		default:
			break;
		}

		if (settings.focusArea) {
			focusAreaGroup.check(ViewIds.focusArea_on);
		} else {
			focusAreaGroup.check(ViewIds.focusArea_off);
		}

		if (settings.flashMode) {
			flashModeGroup.check(ViewIds.flashMode_on);
		} else {
			flashModeGroup.check(ViewIds.flashMode_off);
		}

		// matches needs the whole string to be "auto". Any other mode name, not only macro, checks
		// the macro button.
		if (settings.focusModeName.matches("auto")) {
			focusModeGroup.check(ViewIds.focus_normal);
		} else {
			focusModeGroup.check(ViewIds.focus_macro);
		}
		// Resolution codes are not in order: 3 is low, 1 normal and 5 high. onCheckedChanged
		// writes back the same codes.
		switch (settings.resolution) {
		case 3:
			resolutionGroup.check(ViewIds.resolution_low);
			break;
		case 1:
			resolutionGroup.check(ViewIds.resolution_normal);
			break;
		case 5:
			resolutionGroup.check(ViewIds.resolution_high);
			break;
		default:
			break;
		}
		switch (settings.pictureResolution) {
		case 3:
			pictureResolutionGroup.check(ViewIds.picture_resolution_low);
			break;
		case 1:
			pictureResolutionGroup.check(ViewIds.picture_resolution_normal);
			break;
		case 5:
			pictureResolutionGroup.check(ViewIds.picture_resolution_high);
			break;
		default:
			break;
		}

		if (settings.hideNavigationBar) {
			hideNavigationBarGroup.check(ViewIds.mHideNavigationBarGrp_true);
		} else {
			hideNavigationBarGroup.check(ViewIds.mHideNavigationBarGrp_false);
		}

		// 0 shows strong and 1 weak; any other value shows no energy saving.
		switch (settings.energySaving) {
		case 0: {
			energySavingGroup.check(ViewIds.mEnergySavingGrp_strong);
			break;
		}
		case 1: {
			energySavingGroup.check(ViewIds.mEnergySavingGrp_weak);
			break;
		}
		default: {
			energySavingGroup.check(ViewIds.mEnergySavingGrp_no);
			break;
		}
		}


		// Turned back on only after every group is set, so all the checks above were ignored by
		// onCheckedChanged.
		listening = true;
	}

	/**
	 * Sets whether the auto focus function is enabled.
	 * 
	 * @param enabled
	 *            auto-focus enabled or not
	 */
	public void setAutofocus(boolean enabled) {
		// Any resulting check change reaches onCheckedChanged. It has no branch for these ids but
		// still saves settings when listening is on.
		autofocusEnabled = enabled;
		if (enabled) {
			autofocusGroup.check(ViewIds.autofocus_yes);
		} else {
			autofocusGroup.check(ViewIds.autofocus_no);
		}
	}

	/**
	 * Loads settings and syncs the controls at once.
	 */
	public ScanSettingsView(Context context) {
		super(context);
		initView(context);
		updateViews();
	}

	/**
	 * Builds the view without calling updateViews, so the controls keep their inflated states
	 * until a caller does.
	 */
	public ScanSettingsView(Context context, List<String> whiteBalances,
			List<String> sceneModes) {
		super(context);
		initView(context);
	}

	/**
	 * Must run before updateViews, which dereferences the settings and control fields assigned
	 * here.
	 */
	public final void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(Layouts.bcrm_setting_dlg, this);
		this.context = context;
		// Loaded once per view; every handler mutates and saves this same instance.
		settings = CameraSettings.load(context);

		// Snapshot taken before any user change, so onClick can detect edits made in this dialog.
		initialResolution = settings.resolution;
		initialPictureResolution = settings.pictureResolution;
		initialHideNavigationBar = settings.hideNavigationBar;

		// Close, OK and default buttons all route to onClick, which tells them apart by identity.
		closeButton = findViewById(ViewIds.imageButton_close);
		closeButton.setOnClickListener(this);

		defaultButton = findViewById(ViewIds.btnDefault);
		okButton = findViewById(ViewIds.btnOK);
		zoomLabel = findViewById(ViewIds.tvSeekZoom);
		defaultButton.setOnClickListener(this);
		okButton.setOnClickListener(this);

		zoomSeekBar = findViewById(ViewIds.seekbar_zoom);
		zoomSeekBar.setOnSeekBarChangeListener(this);

		sizeGroup = findViewById(ViewIds.radGrpSize);
		sizeGroup.setOnCheckedChangeListener(this);

		autofocusRateGroup = findViewById(ViewIds.autofocus_rate_group);
		autofocusRateGroup.setOnCheckedChangeListener(this);

		focusGroup = findViewById(ViewIds.camera_focus_group);
		focusGroup.setOnCheckedChangeListener(this);
		focusAreaGroup = findViewById(ViewIds.camera_focus_area);
		focusAreaGroup.setOnCheckedChangeListener(this);
		flashModeGroup = findViewById(ViewIds.camera_FlashMode);
		flashModeGroup.setOnCheckedChangeListener(this);

		{
			// The flash row shows only when the torch is supported.
			findViewById(ViewIds.linFlashMode).setVisibility(CameraSettings.torchSupported ? View.VISIBLE
							: View.GONE);
		}
		focusModeGroup = findViewById(ViewIds.camera_focus_mode_group);
		focusModeGroup.setOnCheckedChangeListener(this);

		autofocusGroup = findViewById(ViewIds.autofocus);
		autofocusGroup.setOnCheckedChangeListener(this);

		resolutionGroup = findViewById(ViewIds.camera_resolution_group);
		resolutionGroup.setOnCheckedChangeListener(this);

		pictureResolutionGroup = findViewById(ViewIds.picture_resolution_group);
		pictureResolutionGroup.setOnCheckedChangeListener(this);

		hideNavigationBarGroup = findViewById(ViewIds.mHideNavigationBarGrp);
		hideNavigationBarGroup.setOnCheckedChangeListener(this);

		energySavingGroup = findViewById(ViewIds.mEnergySavingGrp);
		energySavingGroup.setOnCheckedChangeListener(this);

		{
			// Preferences are named after the package. A false CaptureEnable hides the picture
			// resolution row; a missing key counts as enabled.
			SharedPreferences pref = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
			boolean enable = pref.getBoolean("CaptureEnable", true);
			if (!enable) {
				findViewById(ViewIds.linPicResolution).setVisibility(View.GONE);
			}
		}

		decodeIntervalGroup = findViewById(ViewIds.camera_DecodeInterval_group);
		decodeIntervalGroup.setOnCheckedChangeListener(this);

		{
			// The layout unit is one thirty-sixth of the screen width, or of the height in
			// landscape. A 1080 dimension gives 30, making titleHeight 60.
			int unit = ScreenInfo.getWidth(context) / 36;
			// landscape
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				unit = ScreenInfo.getHeight(context) / 36;
			}

			ContextUtils.setPaddingUnit(findViewById(ViewIds.linArea), unit);
			ContextUtils.setPaddingUnit(findViewById(ViewIds.linZoom), unit);
			ContextUtils.setPaddingUnit(findViewById(ViewIds.linAutoFocus), unit);
			ContextUtils.setPaddingUnit(findViewById(ViewIds.linAutoFocusMode), unit);
			ContextUtils.setPaddingUnit(findViewById(ViewIds.linAutoFocusArea), unit);
			ContextUtils.setPaddingUnit(findViewById(ViewIds.linAutoFocusModeDef), unit);
			ContextUtils.setPaddingUnit(findViewById(ViewIds.linAutofocusDelay), unit);
			ContextUtils.setPaddingUnit(findViewById(ViewIds.linResolution), unit);
			ContextUtils.setPaddingUnit(findViewById(ViewIds.linPicResolution), unit);
			ContextUtils.setPaddingUnit(findViewById(ViewIds.linAutoFocusEnable), unit);
			ContextUtils.setPaddingUnit(findViewById(ViewIds.linDecodeInterval), unit);
			ContextUtils.setPaddingUnit(findViewById(ViewIds.linWhiteBalance), unit);
			ContextUtils.setPaddingUnit(findViewById(ViewIds.linSceneModes), unit);
			ContextUtils.setPaddingUnit(findViewById(ViewIds.linExposure), unit);
			ContextUtils.setPaddingUnit(findViewById(ViewIds.linFlashMode), unit);
			ContextUtils.setPaddingUnit(findViewById(ViewIds.linHideNavigationBar), unit);
			ContextUtils.setPaddingUnit(findViewById(ViewIds.linEnergySaving), unit);


			int titleHeight = unit * 2;

			ContextUtils.setSizeUnit(
					findViewById(ViewIds.linArea), titleHeight);
			ContextUtils.setSizeUnit(findViewById(ViewIds.linZoom),
					titleHeight);
			ContextUtils.setSizeUnit(
					findViewById(ViewIds.linAutoFocus), titleHeight);
			ContextUtils.setSizeUnit(
					findViewById(ViewIds.linAutoFocusMode), titleHeight);
			ContextUtils.setSizeUnit(
					findViewById(ViewIds.linAutoFocusArea), titleHeight);
			ContextUtils.setSizeUnit(
					findViewById(ViewIds.linAutoFocusModeDef), titleHeight);
			ContextUtils.setSizeUnit(
					findViewById(ViewIds.linAutofocusDelay), titleHeight);
			ContextUtils.setSizeUnit(
					findViewById(ViewIds.linResolution), titleHeight);
			ContextUtils.setSizeUnit(
					findViewById(ViewIds.linPicResolution), titleHeight);
			ContextUtils.setSizeUnit(
					findViewById(ViewIds.linAutoFocusEnable), titleHeight);
			ContextUtils.setSizeUnit(
					findViewById(ViewIds.linDecodeInterval), titleHeight);
			ContextUtils.setSizeUnit(
					findViewById(ViewIds.linWhiteBalance), titleHeight);
			ContextUtils.setSizeUnit(
					findViewById(ViewIds.linSceneModes), titleHeight);
			ContextUtils.setSizeUnit(
					findViewById(ViewIds.linExposure), titleHeight);
			ContextUtils.setSizeUnit(
					findViewById(ViewIds.linFlashMode), titleHeight);
			ContextUtils.setSizeUnit(
					findViewById(ViewIds.linHideNavigationBar), titleHeight);
			ContextUtils.setSizeUnit(
					findViewById(ViewIds.linEnergySaving), titleHeight);

			ContextUtils.setPaddingUnit(
					findViewById(ViewIds.linTitle), unit);
			ContextUtils.setSizeUnit(
					findViewById(ViewIds.linTitle), titleHeight);

			// Makes the close button a square as tall as a title row.
			closeButton.getLayoutParams().width = titleHeight;
			closeButton.getLayoutParams().height = titleHeight;
		}

		exposureSeekBar = findViewById(ViewIds.seekExposure);
		// The 0 to 200 range lets progress stand for exposure plus 100.
		exposureSeekBar.setMax(200);
		exposureLabel = findViewById(ViewIds.tvSeekExposure);
		exposureSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Saves once the drag ends rather than on each step.
						getSettings(ScanSettingsView.this).
								save(getContext(ScanSettingsView.this));
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Programmatic progress changes arrive with fromUser false and are
						// skipped, so they cannot overwrite settings.
						if (!fromUser)
							return;
						getSettings(ScanSettingsView.this).
								exposure = progress - 100;
						getExposureLabel(ScanSettingsView.this).setText(
								getSettings(ScanSettingsView.this).
										exposure + "%");
					}
				});
		autofocusSeekBar = findViewById(ViewIds.seekAutofocus);
		// 800 steps above the 200 ms offset allow delays up to 1000 ms.
		autofocusSeekBar.setMax(800);
		autofocusSeekBar.setProgress(autofocusDelay - 200 >= 0 ? autofocusDelay - 200
				: 0);
		autofocusLabel = findViewById(ViewIds.tvSeekAutoFocus);
		autofocusSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Recomputes the delay from the bar's final position, then saves.
						setAutofocusDelay(ScanSettingsView.this,
								getAutofocusSeekBar(ScanSettingsView.this).
										getProgress() + 200);
						getSettings(ScanSettingsView.this).
								save(getContext(ScanSettingsView.this));

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						if (!fromUser)
							return;
						// Reads the bar rather than the progress argument, then shows the new
						// delay in the label.
						setAutofocusDelay(ScanSettingsView.this,
								getAutofocusSeekBar(ScanSettingsView.this).
										getProgress() + 200);
						getAutofocusLabel(ScanSettingsView.this).setText(
								getAutofocusDelay(ScanSettingsView.this)
										+ "ms");

					}
				});

	}

	/**
	 * These static accessors let the anonymous listeners in initView reach this view's fields
	 * through ScanSettingsView.this.
	 */
	public static TextView getExposureLabel(ScanSettingsView pThis) {
		return pThis.exposureLabel;
	}

	public static CameraSettings getSettings(ScanSettingsView pThis) {
		return pThis.settings;
	}

	public static SeekBar getAutofocusSeekBar(ScanSettingsView pThis) {
		return pThis.autofocusSeekBar;
	}

	public static Context getContext(ScanSettingsView pThis) {
		return pThis.context;
	}


	public static TextView getAutofocusLabel(ScanSettingsView pThis) {
		return pThis.autofocusLabel;
	}

	public static int getAutofocusDelay(ScanSettingsView pThis) {
		return pThis.autofocusDelay;
	}

	/**
	 * Writes the delay to both the view field and settings and returns it, keeping the two in
	 * step.
	 */
	public static int setAutofocusDelay(ScanSettingsView pThis, int val) {
		return pThis.autofocusDelay = pThis.settings.autoFocusDelay = val;
	}

	/**
	 * The first blocks match ids without checking the group, relying on every button id being
	 * distinct. The later blocks check the group first. Each call that passes the listening check
	 * saves settings, even when no id matched.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (!listening)
			return;
		if (checkedId == ViewIds.radSmall) {
			settings.frameSize = 1;
		} else if (checkedId == ViewIds.radDefault) {
			settings.frameSize = 2;
		} else if (checkedId == ViewIds.radBig) {
			settings.frameSize = 3;
		} else if (checkedId == ViewIds.radFull) {
			settings.frameSize = 4;
		} else if (checkedId == ViewIds.radSmallest) {
			settings.frameSize = 0;
		}

		if (checkedId == ViewIds.autofocus_rate_fast) {
			settings.autofocusRate = 0;
		} else if (checkedId == ViewIds.autofocus_rate_normal) {
			settings.autofocusRate = 1;
		} else if (checkedId == ViewIds.autofocus_rate_slow) {
			settings.autofocusRate = 2;
		}

		if (checkedId == ViewIds.focus_auto) {
			settings.focusModeSetting = 0;
		} else if (checkedId == ViewIds.focus_interval) {
			settings.focusModeSetting = 2;
		} else if (checkedId == ViewIds.focus_manual) {
			settings.focusModeSetting = 1;
		}

		if (checkedId == ViewIds.focusArea_on) {
			settings.focusArea = true;
		} else if (checkedId == ViewIds.focusArea_off) {
			settings.focusArea = false;
		}

		if (checkedId == ViewIds.flashMode_on) {
			settings.flashMode = true;
		} else if (checkedId == ViewIds.flashMode_off) {
			settings.flashMode = false;
		}

		if (checkedId == ViewIds.DecodeInterval_none) {
			settings.decodeInterval = 0;
		} else if (checkedId == ViewIds.DecodeInterval_normal) {
			settings.decodeInterval = 1;
		} else if (checkedId == ViewIds.DecodeInterval_long) {
			settings.decodeInterval = 2;
		}

		if (checkedId == ViewIds.focus_macro) {
			settings.focusModeName = "macro";
		} else if (checkedId == ViewIds.focus_normal) {
			settings.focusModeName = "auto";
		}
		// Resolution ids only count when the event comes from their own group.
		if (group == resolutionGroup) {	// change resolution
			if (checkedId == ViewIds.resolution_high) {
				settings.resolution = 5;
			}
			else if (checkedId == ViewIds.resolution_normal) {
				settings.resolution = 1;
			}
			else if (checkedId == ViewIds.resolution_low) {
				settings.resolution = 3;
			}
		}
		if (group == pictureResolutionGroup) {	// change picture resolution
			if (checkedId == ViewIds.picture_resolution_high) {
				settings.pictureResolution = 5;
			}
			else if (checkedId == ViewIds.picture_resolution_normal) {
				settings.pictureResolution = 1;
			}
			else if (checkedId == ViewIds.picture_resolution_low) {
				settings.pictureResolution = 3;
			}
		}
		if (group == hideNavigationBarGroup) {
			if (checkedId == ViewIds.mHideNavigationBarGrp_true) {
				settings.hideNavigationBar = true;
			}
			else if (checkedId == ViewIds.mHideNavigationBarGrp_false) {
				settings.hideNavigationBar = false;
			}
		}
		// Within this group, any id other than weak or no becomes 0, the strong setting.
		if (group == energySavingGroup) {
			if (checkedId == ViewIds.mEnergySavingGrp_weak) {
				settings.energySaving = 1;
			}
			else if (checkedId == ViewIds.mEnergySavingGrp_no) {
				settings.energySaving = 2;
			}
			else {
				settings.energySaving = 0;
			}
		}


		// Saved on every user check change.
		settings.save(context);

	}

	/**
	 * OK and close act the same way. onRefresh fires when either resolution changed since
	 * initView, and onHeightChanged fires when the navigation bar choice changed; onClose runs
	 * last.
	 */
	public void onClick(View view) {
		if (view == closeButton || view == okButton) {
			if (listener != null) {
				if (initialResolution != settings.resolution
						|| initialPictureResolution != settings.pictureResolution) {
					listener.onRefresh();
				}
			}
			if (listener != null) {
				if (initialHideNavigationBar != settings.hideNavigationBar) {
					listener.onHeightChanged();
				}
			}
			if (closeListener != null)
				closeListener.onClose();
		} else if (view == defaultButton) {
			// updateViews then refreshes the controls with listening off, so the reset values are
			// not rewritten by the change handlers.
			settings.resetDefaults(context);
			setAutofocus(false);
			updateViews();
		}
	}

	/**
	 * Only zoomSeekBar registers this view as its listener, so this handles zoom. The value goes
	 * to captureZoom or zoom by captureMode, and saving waits for onStopTrackingTouch.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (!fromUser) {
			return;
		}
		if (BarcodeReaderView.captureMode) {
			settings.captureZoom = progress;
		} else {
			settings.zoom = progress;
		}
		zoomLabel.setText(String.format("%d", progress) + "%");
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Saves the zoom when the drag ends; the exposure and autofocus bars have their own listeners.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		settings.save(context);
	}

	public interface OnCloseListener {
		void onClose();
	}

	public void setOnCloseListener(OnCloseListener closeListener) {
		this.closeListener = closeListener;
	}

	/**
	 * Positions the zoom bar from the stored value whether or not zoom is supported. It then swaps
	 * the label text and enables or disables the bar.
	 */
	public void setZoomEnabled(boolean zoomEnabled) {
		int zoomValue = BarcodeReaderView.captureMode ?
				settings.captureZoom : settings.zoom;
		zoomSeekBar.setProgress(zoomValue);
		if (zoomEnabled) {
			TextView textView = findViewById(ViewIds.tvZoomtxt);
			textView.setText(StringIds.setting_dlg_zoom_label);

			zoomSeekBar.setEnabled(true);
		} else {
			TextView textView = findViewById(ViewIds.tvZoomtxt);
			textView.setText(StringIds.setting_dlg_zoom_not_support);
			zoomSeekBar.setEnabled(false);
		}

	}

	/**
	 * Receives onRefresh and onHeightChanged from onClick. While it is null, both are skipped.
	 */
	public void setInterface(ScanResultDialog.SettingsListener listener) {
		this.listener = listener;
	}
}
