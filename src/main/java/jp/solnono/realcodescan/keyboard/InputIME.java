/*
 * Runs an Android input method whose window is one FrameLayout holding a header keyboard, a main
 * keyboard, a barcode/OCR reader view and a confirm view, only some of which are visible at a
 * time. Key presses from either keyboard reach onKey, which sends key events or text to the bound
 * field, opens the preferences activity, or hides the keyboards and starts the reader in barcode
 * or OCR mode. The reader reports back through onEvent, where a result is committed at once,
 * committed with a timed pause for continuous reading, or held in the confirm view until onConfirm
 * or onCancel. Settings are reloaded from ImeSettings before most decisions, so preference changes
 * apply on the next key or result. The theme string picks among four sets of layouts, and
 * loadKeyboards must have run before onStartInput, which dereferences the keyboard fields.
 */
package jp.solnono.realcodescan.keyboard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import jp.solnono.realcodescan.BarcodeReaderView;

import unnamed.BarcodeFormat2;
import unnamed.BarcodeReaderCallback;
import unnamed.DecodeResult;
import unnamed.ImeKeyboard;
import unnamed.ImeSettings;
import unnamed.ScreenInfo;

/**
 * Input method that stacks the header keyboard, main keyboard, barcode reader and confirm view in
 * one container. Reader results arrive in onEvent and are committed to the bound field.
 */
public class InputIME extends InputMethodService
	implements
		KeyboardView.OnKeyboardActionListener,
		BarcodeReaderCallback,
		ConfirmView.ConfirmListener
{
    // 1 selects the lot header keyboard
    public int lotMode = 0;

	public ImeKeyboard qwertyKeyboard;
	public ImeKeyboard symbolsKeyboard;
	public ImeKeyboard symbolsShiftKeyboard;
	/**
	 * Keyboard chosen by onStartInput for the main view; it is compared by identity with the other
	 * keyboards, so after a reload it can hold an instance that matches none of them.
	 */
	public ImeKeyboard currentKeyboard;
	public ImeKeyboard headerKeyboard;
	
	/**
	 * Width from getMaxWidth at the last rebuild; onInitializeInterface skips reloading while it
	 * is unchanged.
	 */
	public int lastMaxWidth;
	
	/**
	 * Root view returned from onCreateInputView; the reader and confirm view are added to it on
	 * top of the inflated keyboards.
	 */
	public FrameLayout keyboardContainer;
	public MyKeyboardView keyboardView;
	public MyKeyboardView headKeyboardView;

	public BarcodeReaderView bcrView;
	public ConfirmView confirmView;

	public ImeSettings settings;

	/**
	 * Most recent result seen by onEvent, stored even when it is null.
	 */
	public DecodeResult lastResult;
	public Handler handler;
	/**
	 * Posted by deferDecodeResult to clear the reader's undecode flag after the continue delay.
	 */
	public Runnable restoreFlagRunnable;

	/**
	 * restoreFlagRunnable calls this when it runs, so it reaches the reader built by the latest
	 * initInputViews rather than the one present when the runnable was created.
	 */
	public static BarcodeReaderView getBarcodeReader(InputIME ime) {
		return ime.bcrView;
	}

	// ------------------------------------------ Keyboard Control -------------------------------------------
	public final void initInputViews()
	{
		// Settings are reloaded so the theme reflects the latest preferences; any other theme
		// string, including null, keeps the green layout.
		settings = ImeSettings.load(this);
		// layout depends on the selected theme
		int layout = R.layout.activity_main_c;
		if("black".equals(settings.theme)){
			layout = R.layout.activity_main_a;
		}
		else if("blue".equals(settings.theme)){
			layout = R.layout.activity_main_b;
		}
		else if("green".equals(settings.theme)){
			layout = R.layout.activity_main_c;
		}
		else if("other".equals(settings.theme)){
			layout = R.layout.activity_main_d;
		}

		keyboardContainer = (FrameLayout) View.inflate(this, layout, null);
		keyboardView = keyboardContainer.findViewById(R.id.keyboard);
		keyboardView.setOnKeyboardActionListener(this);
		// currentKeyboard may still be null or from an earlier load here; the onStartInput posted
		// by onStartInputView sets the right one afterwards.
		keyboardView.setKeyboard(currentKeyboard);

		headKeyboardView = keyboardContainer.findViewById(R.id.keyboard_head);
		headKeyboardView.setOnKeyboardActionListener(this);
		headKeyboardView.setKeyboard(headerKeyboard);

		// The reader needs settings loaded above, because initBarcodeReader reads readContinue.
		initBarcodeReader();
		bcrView.setBackgroundColor(Color.BLACK);
		// Later children of a FrameLayout draw above earlier ones, so the reader covers the
		// keyboards and the confirm view covers the reader when shown.
		keyboardContainer.addView(bcrView);
		bcrView.setVisibility(View.GONE);
		keyboardView.setVisibility(View.VISIBLE);

		confirmView = (ConfirmView) View.inflate(this, R.layout.confirm_view, null);
		confirmView.setListener(this);
		keyboardContainer.addView(confirmView);
		confirmView.setVisibility(View.GONE);


		ScreenInfo.reset();
	}

	/**
	 * Builds every keyboard for the current theme; an unknown theme falls back to the a variants,
	 * and lotMode 1 swaps the header for the lot header. settings must be loaded first, or the
	 * theme checks throw.
	 */
	public final void loadKeyboards() {
		int qwertyLayout =R.xml.qwerty_a;
		if("black".equals(settings.theme)){
			qwertyLayout=R.xml.qwerty_a;
		}
		else if("blue".equals(settings.theme)){
			qwertyLayout=R.xml.qwerty_b;
		}
		else if("green".equals(settings.theme)){
			qwertyLayout=R.xml.qwerty_c;
		}
		else if("other".equals(settings.theme)){
			qwertyLayout=R.xml.qwerty_d;
		}

		qwertyKeyboard = new ImeKeyboard(this, qwertyLayout);

		int symbolsLayout = R.xml.symbols_a;
		if("black".equals(settings.theme)){
			symbolsLayout=R.xml.symbols_a;
		}
		else if("blue".equals(settings.theme)){
			symbolsLayout=R.xml.symbols_b;
		}
		else if("green".equals(settings.theme)){
			symbolsLayout=R.xml.symbols_c;
		}
		else if("other".equals(settings.theme)){
			symbolsLayout=R.xml.symbols_d;
		}

		symbolsKeyboard = new ImeKeyboard(this, symbolsLayout);

		int layout;
		if("black".equals(settings.theme)){
			layout = R.xml.symbols_shift_a;
		}
		else if("blue".equals(settings.theme)){
			layout = R.xml.symbols_shift_b;
		}
		else if("green".equals(settings.theme)){
			layout = R.xml.symbols_shift_c;
		}
		else if("other".equals(settings.theme)){
			layout = R.xml.symbols_shift_d;
		}
		else{
			layout = R.xml.symbols_shift_a;
		}

		symbolsShiftKeyboard = new ImeKeyboard(this, layout);

		if(lotMode ==1){
			int headerlayout;
			if("black".equals(settings.theme)){
				headerlayout = R.xml.header_lot_a;
			}
			else if("blue".equals(settings.theme)){
				headerlayout = R.xml.header_lot_b;
			}
			else if("green".equals(settings.theme)){
				headerlayout = R.xml.header_lot_c;
			}
			else if("other".equals(settings.theme)){
				headerlayout = R.xml.header_lot_d;
			}
			else{
				headerlayout = R.xml.header_lot_a;
			}
			headerKeyboard = new ImeKeyboard(this, headerlayout);
		}
		else{
			int headerlayout;
			if("black".equals(settings.theme)){
				headerlayout = R.xml.header_a;
			}
			else if("blue".equals(settings.theme)){
				headerlayout = R.xml.header_b;
			}
			else if("green".equals(settings.theme)){
				headerlayout = R.xml.header_c;
			}
			else if("other".equals(settings.theme)){
				headerlayout = R.xml.header_d;
			}
			else{
				headerlayout = R.xml.header_a;
			}
			headerKeyboard = new ImeKeyboard(this, headerlayout);
		}
	}

	/**
	 * Picks the main keyboard by input class: number, datetime and phone fields get symbols, and
	 * text gets qwerty. Any other class keeps the previous symbols keyboard, or qwerty if there is
	 * none yet or it is from an earlier load. keyboardView is null until the first input view is
	 * built.
	 */
	@Override
	public void onStartInput(final EditorInfo attribute, final boolean restarting) {
		// Masking keeps only the class bits, so a number field with extra flags still matches
		// TYPE_CLASS_NUMBER.
		int typeClass = attribute.inputType & InputType.TYPE_MASK_CLASS;
		switch (typeClass) {
			case InputType.TYPE_CLASS_NUMBER:
			case InputType.TYPE_CLASS_DATETIME:
				currentKeyboard = symbolsKeyboard;
				break;
			case InputType.TYPE_CLASS_PHONE:
				currentKeyboard = symbolsKeyboard;
				break;

			case InputType.TYPE_CLASS_TEXT:
			{
				currentKeyboard = qwertyKeyboard;
				break;
			}
			default:
				if(currentKeyboard != symbolsKeyboard && currentKeyboard != symbolsShiftKeyboard){
					currentKeyboard = qwertyKeyboard;
				}
		}

		// All three keyboards get the options, not only the chosen one, since the shift and mode
		// keys switch among them without another onStartInput.
		qwertyKeyboard.setImeOptions(getResources(), attribute.imeOptions);
		symbolsKeyboard.setImeOptions(getResources(),attribute.imeOptions);
		symbolsShiftKeyboard.setImeOptions(getResources(), attribute.imeOptions);
		if (keyboardView != null) {
			keyboardView.setKeyboard(currentKeyboard);
		}

		super.onStartInput(attribute, restarting);
	}

	@Override
	public void onStartInputView(final EditorInfo attribute, final boolean restarting) {
		super.onStartInputView(attribute, restarting);

		// Keyboards and views are rebuilt on each input view start so theme and lot changes apply;
		// the new keyboardView starts with whatever currentKeyboard still holds.
		loadKeyboards();

		setInputView(onCreateInputView());
		// onStartInput runs again after a short delay so the freshly built keyboards, not the ones
		// from before the reload, are chosen and set on the new keyboardView.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onStartInput(attribute, restarting);
			}
		}, 10);
	}

	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart,
								  int newSelEnd, int candidatesStart, int candidatesEnd) {
		super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
				candidatesStart, candidatesEnd);

	}

	@Override
	public View onCreateInputView() {
		settings = ImeSettings.load(this);

		// Each call inflates a new container, reader and confirm view and replaces the fields
		// every handler uses.
		initInputViews();

		return keyboardContainer;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		settings = ImeSettings.load(this);

		setCandidatesViewShown(false);
		setExtractViewShown(false);
		
		// Created once here and used later by onStartInputView and deferDecodeResult.
		handler = new Handler();
		restoreFlagRunnable = new Runnable() {
			@Override
			public void run() {
				getBarcodeReader(InputIME.this).setUnDecodeFlag(false);
			}
		};
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	@Override
	public void onInitializeInterface() {
		super.onInitializeInterface();
		if (qwertyKeyboard != null) {
			// Configuration changes can happen after the keyboard gets recreated,
			// so we need to be able to re-build the keyboards if the available
			// space has changed.
			int displayWidth = getMaxWidth();
			// On the first call qwertyKeyboard is null and the keyboards load unconditionally;
			// lastMaxWidth stays 0 until a later call records the width.
			if (displayWidth == lastMaxWidth) return;
			lastMaxWidth = displayWidth;
		}
		loadKeyboards();
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {

		// Negative codes other than delete, shift and mode change are the custom keys below; any
		// unlisted negative code is ignored.
		if (primaryCode == Keyboard.KEYCODE_DELETE) {
			sendKeyPress(KeyEvent.KEYCODE_DEL);
			
		} else if(primaryCode == -10010
				|| primaryCode == -10011
				|| primaryCode == -10012
				|| primaryCode == -10013 ) {
			// Reloaded so the full-screen choice from preferences applies to this scan.
			settings = ImeSettings.load(this);

            // OCR scan
			bcrView.setFullScreen(settings.fullScreen);
			// Must follow setFullScreen, because updateReaderLayout reads getFullScreen to size
			// the reader.
			updateReaderLayout();
            // Every OCR key starts in decode mode 1 and only -10012 switches to mode 2.
            // onEvent treats modes 1 and 2 alike for the pause setting.
            bcrView.setDecodeMode(1);

			if(primaryCode == -10012) {
				bcrView.setOCRType(5);
                bcrView.setDecodeMode(2);
            } else if(primaryCode == -10011) {
				bcrView.setOCRType(2);
			} else if(primaryCode == -10013) {
				bcrView.setOCRType(6);
			} else {
				bcrView.setOCRType(0);
			}

			// Both keyboards stay hidden while the reader shows; events 3 and 33, onCancel and
			// showDecodeResult bring them back.
			keyboardView.setVisibility(View.GONE);
			headKeyboardView.setVisibility(View.GONE);
			bcrView.setVisibility(View.VISIBLE);

			bcrView.startPreview();
			
		} else if(primaryCode == -10000){
			settings = ImeSettings.load(this);

            // barcode scan
			bcrView.setFullScreen(settings.fullScreen);
			updateReaderLayout();
			bcrView.setDecodeMode(0);
            bcrView.setOCRType(0);

			keyboardView.setVisibility(View.GONE);
			headKeyboardView.setVisibility(View.GONE);
			bcrView.setVisibility(View.VISIBLE);
			bcrView.startPreview();

        } else if(primaryCode == -10003) {
			Intent intent = new Intent(InputIME.this, ImePreferences.class);
			// An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The Type extra picks the preference section to open; the -10006 key sends none.
			intent.putExtra("Type", getResources().getString(R.string.setting_camera));
			startActivity(intent);
			
		} else if(primaryCode == -10004) {
			Intent intent = new Intent(InputIME.this, ImePreferences.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Type", getResources().getString(R.string.setting_barcode));
			startActivity(intent);

		} else if(primaryCode == -10005) {
			Intent intent = new Intent(InputIME.this, ImePreferences.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Type", getResources().getString(R.string.setting_ocr));
			startActivity(intent);
			
		} else if(primaryCode == -10002) {
			InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imeManager.showInputMethodPicker();
			
		} else if(primaryCode == -10006) {
			Intent intent = new Intent(InputIME.this, ImePreferences.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			
		} else if(primaryCode == Keyboard.KEYCODE_SHIFT) {
			// shift: toggles between the symbol keyboards or the shift state
			Keyboard currentKeyboard = keyboardView.getKeyboard();
			if (symbolsKeyboard == currentKeyboard) {
				keyboardView.setKeyboard(symbolsShiftKeyboard);
				keyboardView.setShifted(true);
				
			} else if (symbolsShiftKeyboard == currentKeyboard) {
				keyboardView.setKeyboard(symbolsKeyboard);
				keyboardView.setShifted(false);
				
			} else if (keyboardView.isShifted() == false) {
				keyboardView.setShifted(true);
				
			} else if (keyboardView.isShifted()) {
				keyboardView.setShifted(false);
			}
			
		} else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
			// mode change between letters and symbols
			if (keyboardContainer == null) {
				return;
			}
			Keyboard nextKeyboard = qwertyKeyboard;
			Keyboard currentKeyboard = keyboardView.getKeyboard();

			if (currentKeyboard == symbolsKeyboard || currentKeyboard == symbolsShiftKeyboard) {
				nextKeyboard = qwertyKeyboard;
			}else {
				nextKeyboard = symbolsKeyboard;
			}
			// Shift is cleared on the target keyboard so each switch starts unshifted.
			nextKeyboard.setShifted(false);
			keyboardView.setKeyboard(nextKeyboard);
			
		} else if(primaryCode >= 0 ) {
			// Non-negative codes are characters or key codes, resolved by commitKeyCode.
			commitKeyCode(primaryCode);
		}
	}
	
	public final void commitKeyCode(int keyCode) {
		// 10 is the newline character; it goes out as an Enter key press instead of text.
		if (keyCode == 10) {
			sendKeyPress(KeyEvent.KEYCODE_ENTER);
			
		} else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			sendKeyPress(keyCode);
			
		} else if(keyCode >= 48 && keyCode <= 57) {
			// digits '0'..'9' are sent as KEYCODE_0..KEYCODE_9
			sendKeyPress(keyCode - 48 + KeyEvent.KEYCODE_0);
		} else {
			// Shift upper-cases only on qwerty; e.g. 'a' (97) becomes 'A' (65) when shifted.
			if (keyboardView.getKeyboard() == qwertyKeyboard) {
	            if (keyboardView.isShifted()) {
	                keyCode = Character.toUpperCase(keyCode);
	            }
			}

			// The code is narrowed to a char, so only values up to 0xFFFF map to one character.
			getCurrentInputConnection().commitText(String.valueOf((char) keyCode), 1);
		}
	}
	
	public final void sendKeyPress(int keyEventCode)
	{
		// Down then up forms one full key press; any exception, such as from a missing input
		// connection, is swallowed so a key press does not crash the service.
		try {
			getCurrentInputConnection().sendKeyEvent(
					new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
			getCurrentInputConnection().sendKeyEvent(
					new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
			
		} catch(Exception e) {
			// ignored
		}
	}

	@Override
	public void onRelease(int primaryCode) {
	}
	
	
	// ------------------------------------------ BarcodeReader Control -------------------------------------------
	@SuppressLint("NewApi")
	public final void initBarcodeReader() {
		bcrView = new BarcodeReaderView(this);
		bcrView.registerKey("DUE0@dX[:Fd72FLE1dU3i71gDaL^MgXV]kUG?G[Ei3FjYBYSWnoG1K?FF^;@V^1?^lP=IhO4T`Z`mVKRo[SiAJaS7F5gYbh=X@Y6k^k5DA6FBRa]KKLoE91G>K71XR|KkP|Q]^N23QA2NDFi^OidDfB4A^FGNa8@>_P|HY6h9AlDOE[QkjA=F1:0Jce2cB@AF?Df?2jh5@50=@icM_Pc4FQi>]KfN593iLdPPV^gE6W1VDk1djH_hNNENZF2eFIPRlfob93I@];6[[>4g=M4n01X");
		bcrView.setInterface(this);
		// The reader starts with the undecode flag off and continuous recognition taken from
		// settings, which must already be loaded.
		bcrView.setUpContainerEnable(false);
		bcrView.getBottomContainer().setVisibility(View.GONE);
		bcrView.setCameraHeight(100);
		bcrView.setFullLayoutMode(3);
		bcrView.setUnDecodeFlag(false);
		bcrView.setRapidRecognize(settings.readContinue);
		
		// visibility of the reader's controls, by control flag
		bcrView.setControlVisibility(16, true);
		bcrView.setControlVisibility(1, false);
		bcrView.setControlVisibility(2, false);
		bcrView.setControlVisibility(1024, false);
		bcrView.setControlVisibility(8, false);
		bcrView.setControlVisibility(128, false);
		bcrView.setControlVisibility(512, false);
		bcrView.setControlVisibility(256, false);
		bcrView.setControlVisibility(32768, false);
		bcrView.setControlVisibility(8192, true);
		
		// These static calls switch the named reader options off on every reader build.
		BarcodeReaderView.saveCompositeEnable(InputIME.this, false);
		BarcodeReaderView.saveDicSelectEnable(InputIME.this, false);
		BarcodeReaderView.saveDicSelectSPEnable(InputIME.this, false);
		BarcodeReaderView.saveOptionEnable(this, false);
	}
	
	@Override
	public boolean onEvent(int type, Message msg) {
		DecodeResult dr;
		// Every branch returns false.
		switch (type) {
			// Types 1 and 2 commit any non-null result at once, ignoring the pause and continue
			// settings.
			case 1:
			case 2:
				dr = (DecodeResult)msg.obj;
                lastResult = dr;
				if (dr == null) { return false; }
				showDecodeResult(dr);
				
				return false;
				
			// Type 12 is routed by settings: continuous reading wins, then decode mode 0 uses
			// barcodePause and modes 1 and 2 use ocrPause; any other mode drops the result.
			case 12:
				dr = (DecodeResult)msg.obj;
                lastResult = dr;
				if (dr == null) { return false; }

				settings = ImeSettings.load(this);
				if (settings.readContinue) {
					deferDecodeResult(dr);

				}
				else if (bcrView.getDecodeMode() == 0) {
					if (settings.barcodePause ) {
					 	// Pausing shows the result on the reader and in the confirm view, which
					 	// then ends in onConfirm, onCancel or onDownload.
					 	bcrView.showResultScreen();
						confirmView.setBarcodeResult(dr);
						confirmView.setVisibility(View.VISIBLE);
						if(ImeSettings.isPurchased(this)){
							View v = confirmView.findViewById(R.id.btnDownload);
							v.setVisibility(View.GONE);
						}

						// Controls 16384 and 16 stay hidden while confirming; event 16 shows them
						// again.
						bcrView.setControlVisibility(16384, false);
						bcrView.setControlVisibility(16, false);
					} else {
						showDecodeResult(dr);
					}

				}
				else if (bcrView.getDecodeMode() == 1 || bcrView.getDecodeMode() == 2) {

					if (settings.ocrPause ) {
					 	bcrView.showResultScreen();
						confirmView.setBarcodeResult(dr);
						confirmView.setVisibility(View.VISIBLE);
						if(ImeSettings.isPurchased(this)){
							View v = confirmView.findViewById(R.id.btnDownload);
							v.setVisibility(View.GONE);
						}

						bcrView.setControlVisibility(16384, false);
						bcrView.setControlVisibility(16, false);
					} else {
						showDecodeResult(dr);
					}
				}

				return false;
				
			// Type 3 stops scanning and returns to the keyboards; type 33 does the same without
			// stopScan.
			case 3:
				bcrView.stopScan();
				bcrView.setVisibility(View.GONE);
				keyboardView.setVisibility(View.VISIBLE);
				headKeyboardView.setVisibility(View.VISIBLE);
				return false;
				
			// Type 16 undoes the pause state: decoding resumes and the confirm view hides, while
			// the reader stays visible.
			case 16:
				bcrView.setUnDecodeFlag(false);
				bcrView.setControlVisibility(16384, true);
				bcrView.setControlVisibility(16, true);
				confirmView.setVisibility(View.GONE);
				
				return false;
				
			case 33:
				bcrView.setVisibility(View.GONE);
				keyboardView.setVisibility(View.VISIBLE);
				headKeyboardView.setVisibility(View.VISIBLE);
				return false;
				
			default:
				break;
		}

		return false;
	}

	@Override
	public void onCancel() {
		// Also reached from onWindowHidden and onDownload, so hiding the window stops scanning and
		// drops any pending confirm view.
		bcrView.stopScan();
		bcrView.setVisibility(View.GONE);
		keyboardView.setVisibility(View.VISIBLE);
		headKeyboardView.setVisibility(View.VISIBLE);
		this.confirmView.setVisibility(View.GONE);
	}

	@Override
	public void onConfirm(DecodeResult result) {
		showDecodeResult(result);
		confirmView.setBarcodeResult(null);
	}

	@Override
	public void onVisibility(int visibility) {
		// Control 16 is hidden while the reported view is visible and restored for any other
		// visibility.
		if (visibility == View.VISIBLE) {
			bcrView.setControlVisibility(16, false);
		}
		else {
			bcrView.setControlVisibility(16, true);
		}
	}

	@Override
	public void onDownload() {
		onCancel();

		Intent intent = new Intent(InputIME.this, ImePreferences.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("Type",getResources().getString(R.string.setting_purchase));
		startActivity(intent);
	}

	/**
	 * Commits the text, then closes the reader and confirm view and brings back both keyboards;
	 * null does nothing.
	 */
	public final void showDecodeResult(DecodeResult result) {
		if (result != null) {
			commitBarcodeText(result);
         
			bcrView.stopScan();
			bcrView.setVisibility(View.GONE);
			keyboardView.setVisibility(View.VISIBLE);
			headKeyboardView.setVisibility(View.VISIBLE);
			confirmView.setVisibility(View.GONE);

		}
	}

	public final void deferDecodeResult(DecodeResult result) {
		if (result != null) {
			commitBarcodeText(result);
			// pause decoding until the continue delay has passed
			bcrView.setUnDecodeFlag(true);
			// The reader stays open; e.g. with readContinueTime 2000 the flag is cleared two
			// seconds after each commit.
			handler.postDelayed(restoreFlagRunnable, settings.readContinueTime);
		}
	}

	public final void commitBarcodeText(DecodeResult result) {
		String txt = result.text;
		// For the two RSS formats only the first "01" is removed, wherever it occurs; e.g.
		// "0112345678901231" becomes "12345678901231".
		if (result.format == BarcodeFormat2.RSS_LIMITED ||
				result.format == BarcodeFormat2.RSS_14) {
			txt = txt.replaceFirst("01", "");
		}

		// Reloaded so the separator matches the current preference.
		settings = ImeSettings.load(this);

		getCurrentInputConnection().commitText(txt + getSeparator(settings.textSeparator),1);

		// the Enter separator is sent as a key press
		if (settings.textSeparator == 1) {
			commitKeyCode(10);
		}
	}

	/**
	 * Maps textSeparator to the text appended after a result: 2 gives a tab, and 0, 1 or any other
	 * value gives nothing.
	 */
	public final String getSeparator(int type) {
		if (type == 1) {
			// Enter is sent separately as a key press
			return "";

		} else if (type == 2) {
			// tab
			return "\t";

		} else {
			return "";
		}
	}

	public final void updateReaderLayout() {
		if(bcrView == null){
			return;
		}
		int height;

		// Both orientations use 35 percent of screen height less the status bar; e.g. 2000 px with
		// a 100 px status bar gives (1900 * 35) / 100 = 665 px.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			height = (ScreenInfo.getHeight(this) - ScreenInfo.getStatusBarHeight(this)) * 35 / 100;
		} else {
			height = (ScreenInfo.getHeight(this) - ScreenInfo.getStatusBarHeight(this)) * 35 / 100;
		}

		// Full screen fills the container; otherwise the reader gets the computed height.
		if (bcrView.getFullScreen()) {
			keyboardContainer.setY(0);
			bcrView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		} else {
			keyboardContainer.setY(0);
			bcrView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
		}

		bcrView.showControls();
	}

	
	// ------------------------------------------ KeyBord Control -------------------------------------------

	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}

	@Override
	public void onWindowHidden() {
		// Cancel runs first so the reader is stopped and the keyboards restored before the window
		// hides.
		onCancel();
		super.onWindowHidden();
	}

	@Override
	public void onExtractedTextClicked() {
	}
}
