/*
 * Builds an OCR settings panel from a layout and keeps its radios, counters and text fields in
 * step with a DecodeSettings object. Each click in onClick changes one settings field and clamps
 * the counters. It then saves the settings and sends event 25 to the barcode reader's static scan
 * listener when one is set. syncRadios reloads settings from storage and redraws the controls; it
 * runs at construction and after a reset to defaults. Close and OK only forward to the
 * ConfirmListener given through setInterface. Package-named shared preferences decide which
 * optional sections appear.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import jp.solnono.realcodescan.BarcodeReaderView;

public class OcrSettingView extends LinearLayout implements View.OnClickListener {

    public Context context;

    /**
     * Replaced by a fresh load in each syncRadios call; click handlers and the spinner listener
     * always write to the current instance.
     */
    public DecodeSettings settings;

    public Button closeButton;
    public Button defaultButton;
    public Button okButton;
    /**
     * Set through setInterface; close and OK call it without a null check, so it must be set
     * before either is tapped.
     */
    public ConfirmListener listener;

    public RadioButton printFontRadio;
    public RadioButton stampFontRadio;

    public RadioButton autoFilterOnRadio;
    public RadioButton autoFilterOffRadio;

    public RadioButton numCharTypeRadio;
    public RadioButton alphaCharTypeRadio;
    public RadioButton multiCharTypeRadio;
    /**
     * Records the last setDigitButtonsEnabled call. It is true only after the multi character type
     * is chosen, and syncRadios uses it to decide whether to clamp the head and foot counts.
     */
    public boolean digitButtonsEnabled = false;

    public RadioButton doubleCheckOnRadio;
    public RadioButton doubleCheckOffRadio;
    public RadioButton checkRevOnRadio;
    public RadioButton checkRevOffRadio;

    public RadioButton imageFilterNoneRadio;
    public RadioButton imageFilterLightRadio;
    public RadioButton imageFilterDarkRadio;

    public TextView numAlphaHeadText;
    public TextView numAlphaFootText;

    public RadioButton charTypeFilterOnRadio;
    public RadioButton charTypeFilterOffRadio;

    public RadioButton charNumFilterOnRadio;
    public RadioButton charNumFilterOffRadio;

    public TextView charNumText;

    public Button numAlphaHeadMinusButton;
    public Button numAlphaHeadPlusButton;
    public Button numAlphaFootMinusButton;
    public Button numAlphaFootPlusButton;

    public Button charNumMinMinusButton;
    public Button charNumMinPlusButton;
    public Button charNumMaxMinusButton;
    public Button charNumMaxPlusButton;

    public RadioButton lineFlagNoneRadio;
    public RadioButton lineFlagDownRadio;
    public RadioButton lineFlagUpRadio;
    public RadioButton lineFlagFrameRadio;

    public RadioButton dicTypeDefaultRadio;
    public RadioButton dicTypeOcrbRadio;
    public RadioButton dicTypeSpRadio;

    public RadioButton wordFlagWordRadio;
    public RadioButton wordFlagLongRadio;
    public RadioButton wordFlagLineRadio;

    public TextView limitStringText;
    public TextView limitNumberText;

    /**
     * Holds the most recently opened input dialog; the confirm handlers read text through this
     * field, not through their source argument.
     */
    public InputDialog dialog;

    public OcrSettingView(Context context) {
        super(context);

        // Loaded before inflation; syncRadios at the end of the constructor loads it again.
        settings = DecodeSettings.load(context);

        this.context = context;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflates into this view, so the findViewById calls below search the panel's own
        // children.
        layoutInflater.inflate(R.layout.bcrm_ocr_setting_dlg, this);

        closeButton = findViewById(R.id.imageButton_close);
        defaultButton = findViewById(R.id.btnDefault);
        okButton = findViewById(R.id.btnOK);

        closeButton.setOnClickListener(this);
        defaultButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // spacing unit derived from the screen size, using the other dimension in landscape
        int baseSize = ScreenUtils.getWidth(context) / 30;
        Configuration conf = context.getResources().getConfiguration();
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            baseSize = ScreenUtils.getHeight(context) / 30;
        }

        printFontRadio = findViewById(R.id.rad_font_type_print);
        stampFontRadio = findViewById(R.id.rad_font_type_stamp);
        autoFilterOffRadio = findViewById(R.id.rad_auto_filter_off);
        autoFilterOnRadio = findViewById(R.id.rad_auto_filter_on);
        numCharTypeRadio = findViewById(R.id.rad_char_type_num);
        alphaCharTypeRadio = findViewById(R.id.rad_char_type_alpha);
        multiCharTypeRadio = findViewById(R.id.rad_char_type_multi);
        doubleCheckOnRadio = findViewById(R.id.rad_double_check_on);
        doubleCheckOffRadio = findViewById(R.id.rad_double_check_off);
        checkRevOnRadio = findViewById(R.id.rad_check_rev_on);
        checkRevOffRadio = findViewById(R.id.rad_check_rev_off);
        imageFilterNoneRadio = findViewById(R.id.rad_image_filter_none);
        imageFilterLightRadio = findViewById(R.id.rad_image_filter_light);
        imageFilterDarkRadio = findViewById(R.id.rad_image_filter_dark);
        numAlphaHeadText = findViewById(R.id.textView_num_alpha_head);
        numAlphaFootText = findViewById(R.id.textView_num_alpha_foot);
        charTypeFilterOnRadio = findViewById(R.id.rad_char_type_filter_on);
        charTypeFilterOffRadio = findViewById(R.id.rad_char_type_filter_off);
        charNumFilterOnRadio = findViewById(R.id.rad_char_num_filter_on);
        charNumFilterOffRadio = findViewById(R.id.rad_char_num_filter_off);
        charNumText = findViewById(R.id.textView_char_num);
        numAlphaHeadMinusButton = findViewById(R.id.button_num_alpha_head_minus);
        numAlphaHeadPlusButton = findViewById(R.id.button_num_alpha_head_plus);
        numAlphaFootMinusButton = findViewById(R.id.button_num_alpha_foot_minus);
        numAlphaFootPlusButton = findViewById(R.id.button_num_alpha_foot_plus);
        charNumMinMinusButton = findViewById(R.id.button_char_num_min_minus);
        charNumMinPlusButton = findViewById(R.id.button_char_num_min_plus);
        charNumMaxMinusButton = findViewById(R.id.button_char_num_max_minus);
        charNumMaxPlusButton = findViewById(R.id.button_char_num_max_plus);
        lineFlagNoneRadio = findViewById(R.id.rad_lineflag_none);
        lineFlagDownRadio = findViewById(R.id.rad_lineflag_down);
        lineFlagUpRadio = findViewById(R.id.rad_lineflag_up);
        lineFlagFrameRadio = findViewById(R.id.rad_lineflag_frame);

        dicTypeDefaultRadio = findViewById(R.id.rad_dictype_default);
        dicTypeOcrbRadio = findViewById(R.id.rad_dictype_ocrb);
        dicTypeSpRadio = findViewById(R.id.rad_dictype_sp);

        // Private preferences named after the package; the constructor reads only visibility
        // switches from them, while setting values come from DecodeSettings.
        SharedPreferences PREF = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);

        // The dictionary row and its separator show unless DicSelectEnable is stored as false; a
        // missing key counts as enabled.
        if (PREF.getBoolean("DicSelectEnable", true) == true) {
            findViewById(R.id.linContainer_12).setVisibility(View.VISIBLE);
            findViewById(R.id.dicselect_sep).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.linContainer_12).setVisibility(View.GONE);
            findViewById(R.id.dicselect_sep).setVisibility(View.GONE);
        }

        // The subtype spinner shows only when OCRSubtypeSelect is stored as true; a missing key
        // hides it.
        if (PREF.getBoolean("OCRSubtypeSelect", false) == true) {

            findViewById(R.id.layout_ocr_subtype_select).setVisibility(View.VISIBLE);
            Spinner spinner = findViewById(R.id.selector_type);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context, android.R.layout.simple_spinner_item, OcrSubtypeNames.ITEMS);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // For an ArrayAdapter the item id equals the position, so this stores the
                    // selected position.
                    settings.subtypeIndex = (int) id;
                    // map the selected subtype name to its OCR type
                    String item = (String) parent.getItemAtPosition(pos);
                    // Item text not matching any of the six names leaves ocrType unchanged, while
                    // subtypeIndex is still stored.
                    if ("OCR ロット/有効期限".equals(item)) {
                        settings.ocrType = 6;
                    }
                    if ("OCR 書籍ISBNコード".equals(item)) {
                        settings.ocrType = 5;
                    }
                    if ("OCR 日付/問合せ等".equals(item)) {
                        settings.ocrType = 2;
                    }
                    if ("OCR 問合せ番号".equals(item)) {
                        settings.ocrType = 3;
                    }
                    if ("OCR 数字コード列".equals(item)) {
                        settings.ocrType = 1;
                    }
                    if ("OCR 標準".equals(item)) {
                        settings.ocrType = 0;
                    }
                    // Saved on each selection, without waiting for OK.
                    settings.save(context);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            try {
                // If the stored index throws IndexOutOfBoundsException, the first item is selected
                // instead.
                spinner.setSelection(settings.subtypeIndex);
            } catch (IndexOutOfBoundsException e) {
                spinner.setSelection(0);
            }

        } else {
            findViewById(R.id.layout_ocr_subtype_select).setVisibility(View.GONE);
        }

        wordFlagWordRadio = findViewById(R.id.rad_wordflag_word);
        wordFlagLongRadio = findViewById(R.id.rad_wordflag_long);
        wordFlagLineRadio = findViewById(R.id.rad_wordflag_line);

        limitStringText = findViewById(R.id.tvLimitString);
        limitNumberText = findViewById(R.id.tvLimitNumber);

        // All these controls, plus close, default and OK above, share onClick, which tells them
        // apart by object identity.
        printFontRadio.setOnClickListener(this);
        stampFontRadio.setOnClickListener(this);
        autoFilterOffRadio.setOnClickListener(this);
        autoFilterOnRadio.setOnClickListener(this);
        numCharTypeRadio.setOnClickListener(this);
        alphaCharTypeRadio.setOnClickListener(this);
        multiCharTypeRadio.setOnClickListener(this);
        charTypeFilterOnRadio.setOnClickListener(this);
        charTypeFilterOffRadio.setOnClickListener(this);
        charNumFilterOnRadio.setOnClickListener(this);
        charNumFilterOffRadio.setOnClickListener(this);
        numAlphaHeadMinusButton.setOnClickListener(this);
        numAlphaHeadPlusButton.setOnClickListener(this);
        numAlphaFootMinusButton.setOnClickListener(this);
        numAlphaFootPlusButton.setOnClickListener(this);
        charNumMinMinusButton.setOnClickListener(this);
        charNumMinPlusButton.setOnClickListener(this);
        charNumMaxMinusButton.setOnClickListener(this);
        charNumMaxPlusButton.setOnClickListener(this);
        doubleCheckOnRadio.setOnClickListener(this);
        doubleCheckOffRadio.setOnClickListener(this);
        checkRevOnRadio.setOnClickListener(this);
        checkRevOffRadio.setOnClickListener(this);
        imageFilterNoneRadio.setOnClickListener(this);
        imageFilterLightRadio.setOnClickListener(this);
        imageFilterDarkRadio.setOnClickListener(this);

        limitStringText.setOnClickListener(this);
        limitNumberText.setOnClickListener(this);

        lineFlagNoneRadio.setOnClickListener(this);
        lineFlagDownRadio.setOnClickListener(this);
        lineFlagUpRadio.setOnClickListener(this);
        lineFlagFrameRadio.setOnClickListener(this);

        dicTypeDefaultRadio.setOnClickListener(this);
        dicTypeOcrbRadio.setOnClickListener(this);
        dicTypeSpRadio.setOnClickListener(this);

        wordFlagWordRadio.setOnClickListener(this);
        wordFlagLongRadio.setOnClickListener(this);
        wordFlagLineRadio.setOnClickListener(this);

        // INVISIBLE keeps the radio's space in its row, unlike the GONE used for whole sections
        // above.
        if (PREF.getBoolean("DicSelectSPEnable", true) == false) {
            dicTypeSpRadio.setVisibility(View.INVISIBLE);
        }

        // With a 1080-pixel dimension the unit is 36, giving 36 px padding, 108 or 72 px row heights
        // and a 72 px square close button.
        LayoutUtils.applyPadding(findViewById(R.id.linTitle), baseSize);
        LayoutUtils.applyPadding(findViewById(R.id.linContainer), baseSize);
        LayoutUtils.applyPadding(findViewById(R.id.linContainer_2), baseSize);
        LayoutUtils.applyPadding(findViewById(R.id.linContainer_3), baseSize);
        LayoutUtils.applyPadding(findViewById(R.id.linContainer_4), baseSize);
        LayoutUtils.applyPadding(findViewById(R.id.linContainer_5), baseSize);
        LayoutUtils.applyPadding(findViewById(R.id.linContainer_6), baseSize);
        LayoutUtils.applyPadding(findViewById(R.id.linContainer_7), baseSize);
        LayoutUtils.applyPadding(findViewById(R.id.linContainer_8), baseSize);
        LayoutUtils.applyPadding(findViewById(R.id.linContainer_9), baseSize);
        LayoutUtils.applyPadding(findViewById(R.id.linContainer_10), baseSize);
        LayoutUtils.applyPadding(findViewById(R.id.linContainer_12), baseSize);
        LayoutUtils.applyPadding(findViewById(R.id.wordContainer), baseSize);
        // Containers 6 and 7 and the word container get two units of height; the title and the
        // other containers get three.
        LayoutUtils.applyMinHeight(findViewById(R.id.linTitle), baseSize * 3);
        LayoutUtils.applyMinHeight(findViewById(R.id.linContainer), baseSize * 3);
        LayoutUtils.applyMinHeight(findViewById(R.id.linContainer_2), baseSize * 3);
        LayoutUtils.applyMinHeight(findViewById(R.id.linContainer_3), baseSize * 3);
        LayoutUtils.applyMinHeight(findViewById(R.id.linContainer_4), baseSize * 3);
        LayoutUtils.applyMinHeight(findViewById(R.id.linContainer_5), baseSize * 3);
        LayoutUtils.applyMinHeight(findViewById(R.id.linContainer_6), baseSize * 2);
        LayoutUtils.applyMinHeight(findViewById(R.id.linContainer_7), baseSize * 2);
        LayoutUtils.applyMinHeight(findViewById(R.id.linContainer_8), baseSize * 3);
        LayoutUtils.applyMinHeight(findViewById(R.id.linContainer_9), baseSize * 3);
        LayoutUtils.applyMinHeight(findViewById(R.id.linContainer_10), baseSize * 3);
        LayoutUtils.applyMinHeight(findViewById(R.id.linContainer_12), baseSize * 3);
        LayoutUtils.applyMinHeight(findViewById(R.id.wordContainer), baseSize * 2);
        closeButton.getLayoutParams().width = baseSize * 2;
        closeButton.getLayoutParams().height = baseSize * 2;

        // Must come after every findViewById above, because it writes to each control and enables
        // or disables the counter buttons.
        syncRadios();
    }

	/**
	 * Dispatches by identity. The two text fields, close, OK and default return early. Any other
	 * click runs the matching branch below, then redraws the counts, saves the settings and sends
	 * event 25.
	 */
	@Override
	public void onClick(View v) {

		if (v == limitStringText) {

			// Each tap makes a new dialog and stores it in the field, which its listener then
			// reads.
			dialog = new InputDialog(context);
			dialog.setTitle("対象英字");
			dialog.setText(settings.letterChars);
			dialog.setListener(new InputDialog.Listener() {
				@Override
				public void onConfirm(InputDialog source) {
					String text = dialog.getText();

					// The text is stored as entered, without checks; whitelistDirty is set after
					// save, on the in-memory settings object.
					settings.letterChars = text;
					limitStringText.setText(text);
					settings.save(context);
					settings.whitelistDirty = true;

					dialog.dismiss();
				}

				@Override
				public void onCancel(InputDialog source) {
					dialog.dismiss();
				}
			});

			dialog.show();

			return;
		}

		if (v == limitNumberText) {
			dialog = new InputDialog(context);
			dialog.setTitle("対象数字");
			dialog.setText(settings.digitChars);
			dialog.setListener(new InputDialog.Listener() {
				@Override
				public void onConfirm(InputDialog source) {
					String text = dialog.getText();

					// Same flow as the letter field: store, show, save, then mark whitelistDirty.
					settings.digitChars = text;
					limitNumberText.setText(text);
					settings.save(context);
					settings.whitelistDirty = true;

					dialog.dismiss();
				}

				@Override
				public void onCancel(InputDialog source) {
					dialog.dismiss();
				}
			});

			dialog.show();

			return;
		}

		if (v == closeButton) {
			// Nothing is rolled back here; every earlier click has already saved its change.
			listener.onCancel();
			return;
		}

		if (v == okButton) {
			// No save happens here either; settings were saved click by click.
			listener.onConfirm();
			return;
		}

		if (v == defaultButton) {

            // syncRadios then reloads with DecodeSettings.load and redraws. This branch returns
            // before the save and event at the end of onClick.
            settings.resetToDefault(context);
			syncRadios();
			return;
		}

		if (v == printFontRadio) {
			settings.fontFlag = 0;
		}

		if (v == stampFontRadio) {
			settings.fontFlag = 3;
		}

		if (v == autoFilterOffRadio) {
			settings.autoFilterOn = false;
		}

		if (v == autoFilterOnRadio) {
			settings.autoFilterOn = true;
		}

		// Number and letter types disable the four head and foot buttons. Multi enables them and
		// then clamps, which may disable some again.
		if (v == numCharTypeRadio) {
			settings.charType = 0;
			setDigitButtonsEnabled(false);
		}

		if (v == alphaCharTypeRadio) {
			settings.charType = 1;
			setDigitButtonsEnabled(false);
		}

		if (v == multiCharTypeRadio) {
			settings.charType = 2;
			setDigitButtonsEnabled(true);
			clampNumAlphaRange();
		}

		if (v == checkRevOnRadio) {
			settings.checkRev = true;
		}

		if (v == checkRevOffRadio) {
			settings.checkRev = false;
		}

		if (v == imageFilterNoneRadio) {
			settings.imageFilter = 0;
		}

		if (v == imageFilterLightRadio) {
			settings.imageFilter = 1;
		}

		if (v == imageFilterDarkRadio) {
			settings.imageFilter = 2;
		}

		if (v == doubleCheckOnRadio) {
            // On stores 2 and off stores 1, not a boolean; syncRadios treats any value other than
            // 2 as off.
            settings.doubleCheck = 2;
		}

		if (v == doubleCheckOffRadio) {
            settings.doubleCheck = 1;
		}

		if (v == charTypeFilterOnRadio) {
			settings.charTypeFilterOn = true;
		}

		if (v == charTypeFilterOffRadio) {
			settings.charTypeFilterOn = false;
		}

		if (v == charNumFilterOnRadio) {
			settings.charNumFilterOn = true;
		}

		if (v == charNumFilterOffRadio) {
			settings.charNumFilterOn = false;
		}
        
        if (v == lineFlagNoneRadio) {
        	settings.lineFlag = 0;
        }
        
        if (v == lineFlagDownRadio) {
        	settings.lineFlag = 1;
        }
        
        if (v == lineFlagUpRadio) {
        	settings.lineFlag = 2;
        }
        
        if (v == lineFlagFrameRadio) {
        	settings.lineFlag = 3;
        }

        if (v == dicTypeDefaultRadio) {
            settings.dictionaryType = 0;
            // Each dictionary choice raises reloadDictionary, even when the already selected one
            // is tapped again.
            settings.reloadDictionary = true;
        }

        if (v == dicTypeOcrbRadio) {
            settings.dictionaryType = 1;
            settings.reloadDictionary = true;
        }

        if (v == dicTypeSpRadio) {
            settings.dictionaryType = 2;
            settings.reloadDictionary = true;
        }

        if (v == wordFlagWordRadio) {
			settings.fontFlag = 0;
		}

		if (v == wordFlagLongRadio) {
			settings.fontFlag = 1;
		}

		if (v == wordFlagLineRadio) {
			settings.fontFlag = 2;
		}

		// Each count steps by one and then clamps. A count floors at 0, and both plus buttons
		// disable once head plus foot reaches 7.
		if (v == numAlphaHeadMinusButton) {
			settings.numAlphaHeadCount--;
			clampNumAlphaRange();
		}

		if (v == numAlphaHeadPlusButton) {
			settings.numAlphaHeadCount++;
			clampNumAlphaRange();
		}

		if (v == numAlphaFootMinusButton) {
			settings.numAlphaFootCount--;
			clampNumAlphaRange();
		}

		if (v == numAlphaFootPlusButton) {
			settings.numAlphaFootCount++;
			clampNumAlphaRange();
		}

		if (v == charNumMinMinusButton) {
			// The minimum stays between 5 and charNumMax. Stepping from 6 to 5 disables this
			// button. While min is below max, min-plus and max-minus are enabled again.
			settings.charNumMin--;

			if (settings.charNumMin <= 5) {
				settings.charNumMin = 5;
				charNumMinMinusButton.setEnabled(false);
			}

			if (settings.charNumMin < settings.charNumMax) {
				charNumMinPlusButton.setEnabled(true);
				charNumMaxMinusButton.setEnabled(true);
			}
		}

		if (v == charNumMinPlusButton) {
			// Reaching max pins min to it and disables both buttons that would narrow the gap
			// further.
			settings.charNumMin++;

			if (settings.charNumMin >= settings.charNumMax) {
				settings.charNumMin = settings.charNumMax;
				charNumMinPlusButton.setEnabled(false);
				charNumMaxMinusButton.setEnabled(false);
			}

			if (settings.charNumMin > 5) {
				charNumMinMinusButton.setEnabled(true);
			}
		}

		if (v == charNumMaxMinusButton) {
			// Lowering max to min pins it there and disables both buttons that would close the
			// gap.
			settings.charNumMax--;

			if (settings.charNumMax <= settings.charNumMin) {
				settings.charNumMax = settings.charNumMin;
				charNumMaxMinusButton.setEnabled(false);
				charNumMinPlusButton.setEnabled(false);
			}

			if (settings.charNumMax < 20) {
				charNumMaxPlusButton.setEnabled(true);
			}
		}

		if (v == charNumMaxPlusButton) {
			// Max is capped at 20, which disables its plus button.
			settings.charNumMax++;

			if (settings.charNumMax >= 20) {
				settings.charNumMax = 20;
				charNumMaxPlusButton.setEnabled(false);
			}

			if (settings.charNumMax > settings.charNumMin) {
				charNumMaxMinusButton.setEnabled(true);
				charNumMinPlusButton.setEnabled(true);
			}
		}

		// Runs after whichever branch ran, so counts show the clamped values before they are
		// saved.
		updateCounts();

        // Every change persists here at once; OK itself saves nothing.
        settings.save(context);

        // The listener is static on BarcodeReaderView and gets event 25 with null data after each
        // saved change.
        BarcodeReaderCallback cb = BarcodeReaderView.scanListener;
        if (cb != null) {
            cb.onEvent(25, null);
        }

    }

    /**
     * Must be called before close or OK is tapped.
     */
    public void setInterface(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Reloads from storage, dropping unsaved edits on the current object, then checks the radio
     * matching each field. Counter ranges are clamped and the counts redrawn last.
     */
    public final void syncRadios() {

        settings = DecodeSettings.load(context);

        limitNumberText.setText(settings.digitChars);
        limitStringText.setText(settings.letterChars);

        // There is no default here: other fontFlag values, such as 1 or 2 from the word radios,
        // leave both font radios as they were.
        switch (settings.fontFlag) {
            case 0:
                printFontRadio.setChecked(true);
                break;
            case 3:
                stampFontRadio.setChecked(true);
                break;
        }

        if (settings.autoFilterOn) {
            autoFilterOnRadio.setChecked(true);
        } else {
            autoFilterOffRadio.setChecked(true);
        }

        // A charType outside 0 to 2 leaves digitButtonsEnabled and the counter buttons unchanged.
        switch (settings.charType) {
            case 0:
                numCharTypeRadio.setChecked(true);
                setDigitButtonsEnabled(false);
                break;
            case 1:
                alphaCharTypeRadio.setChecked(true);
                setDigitButtonsEnabled(false);
                break;
            case 2:
                multiCharTypeRadio.setChecked(true);
                setDigitButtonsEnabled(true);
                break;
        }

        if (settings.charTypeFilterOn) {
            charTypeFilterOnRadio.setChecked(true);
        } else {
            charTypeFilterOffRadio.setChecked(true);
        }

        if (settings.checkRev) {
            checkRevOnRadio.setChecked(true);
        } else {
            checkRevOffRadio.setChecked(true);
        }

        switch (settings.imageFilter) {
            case 2:
                imageFilterDarkRadio.setChecked(true);
                break;
            case 1:
                imageFilterLightRadio.setChecked(true);
                break;
            default:
                imageFilterNoneRadio.setChecked(true);
                break;
        }

        if (settings.doubleCheck == 2) {
            doubleCheckOnRadio.setChecked(true);
        } else {
            doubleCheckOffRadio.setChecked(true);
        }

        if (settings.charNumFilterOn) {
            charNumFilterOnRadio.setChecked(true);
        } else {
            charNumFilterOffRadio.setChecked(true);
        }
        
        switch (settings.lineFlag) {
            case 1:
            	lineFlagDownRadio.setChecked(true);
            	break;
            case 2:
            	lineFlagUpRadio.setChecked(true);
            	break;
            case 3:
            	lineFlagFrameRadio.setChecked(true);
            	break;
            default:
            	lineFlagNoneRadio.setChecked(true);
            	break;
        }

        switch (settings.dictionaryType) {
            case 1:
                dicTypeOcrbRadio.setChecked(true);
                break;
            case 2:
                dicTypeSpRadio.setChecked(true);
                break;
            default:
                dicTypeDefaultRadio.setChecked(true);
                break;
        }

        // Any fontFlag other than 1 or 2 checks the word radio, including the stamp value 3.
        switch (settings.fontFlag) {
            case 2:
                wordFlagLineRadio.setChecked(true);
                break;
            case 1:
                wordFlagLongRadio.setChecked(true);
                break;
            default:
                wordFlagWordRadio.setChecked(true);
                break;
        }

        // Head and foot clamping runs only for the multi type, because clampNumAlphaRange
        // re-enables buttons that the other types keep disabled.
        if (digitButtonsEnabled) {
            clampNumAlphaRange();
        }

        clampCharNumRange();
        updateCounts();
    }

    /**
     * Clamps each bound into 5 to 20 on its own and sets matching button states; min and max are
     * not compared here.
     */
    public final void clampCharNumRange() {
        if (settings.charNumMin <= 5) {
            settings.charNumMin = 5;
            charNumMinMinusButton.setEnabled(false);
        } else {
            charNumMinMinusButton.setEnabled(true);
        }

        if (settings.charNumMax < 5) {
            settings.charNumMax = 5;
            charNumMaxMinusButton.setEnabled(false);
        } else {
            charNumMaxMinusButton.setEnabled(true);
        }

        if (settings.charNumMin > 20) {
            settings.charNumMin = 20;
            charNumMinPlusButton.setEnabled(false);
        } else {
            charNumMinPlusButton.setEnabled(true);
        }

        if (settings.charNumMax >= 20) {
            settings.charNumMax = 20;
            charNumMaxPlusButton.setEnabled(false);
        } else {
            charNumMaxPlusButton.setEnabled(true);
        }
    }

    /**
     * Plus buttons disable once head plus foot reaches 7, as with 4 + 3. Each count floors at 0 on
     * its own, disabling its minus button. A total above 7 is not reduced.
     */
    public final void clampNumAlphaRange() {
        if (settings.numAlphaHeadCount + settings.numAlphaFootCount >= 7) {
            numAlphaHeadPlusButton.setEnabled(false);
            numAlphaFootPlusButton.setEnabled(false);
        } else {
            numAlphaHeadPlusButton.setEnabled(true);
            numAlphaFootPlusButton.setEnabled(true);
        }

        if (settings.numAlphaHeadCount <= 0) {
            settings.numAlphaHeadCount = 0;
            numAlphaHeadMinusButton.setEnabled(false);
        } else {
            numAlphaHeadMinusButton.setEnabled(true);
        }

        if (settings.numAlphaFootCount <= 0) {
            settings.numAlphaFootCount = 0;
            numAlphaFootMinusButton.setEnabled(false);
        } else {
            numAlphaFootMinusButton.setEnabled(true);
        }
    }

    /**
     * Records the flag for syncRadios and sets all four head and foot buttons alike; any exception
     * is printed and ignored.
     */
    public final void setDigitButtonsEnabled(boolean enabled) {
        digitButtonsEnabled = enabled;

        try {
            numAlphaHeadMinusButton.setEnabled(enabled);
            numAlphaHeadPlusButton.setEnabled(enabled);
            numAlphaFootMinusButton.setEnabled(enabled);
            numAlphaFootPlusButton.setEnabled(enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws both counts and the range as min～max, such as 5～20 for the widest range.
     */
    public final void updateCounts() {
        numAlphaHeadText.setText("" + settings.numAlphaHeadCount);
        numAlphaFootText.setText("" + settings.numAlphaFootCount);
        charNumText.setText(settings.charNumMin + "～" + settings.charNumMax);
    }

    /**
     * onConfirm is called from OK and onCancel from close; neither receives the settings, which
     * each click has already saved.
     */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
