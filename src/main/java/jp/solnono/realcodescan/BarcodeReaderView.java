/*
 * Hosts a camera preview surface, overlay controls and two optional grey panels, and connects them
 * to a CameraController, a CodeScanner and a BarcodeReaderCallback that receives numbered events.
 * The surface callback creates the camera controller. startPreview then builds the decoder, queues
 * one preview buffer and registers this view for frames. onPreviewFrame thins out frames and
 * passes them to the scanner, whose onResult either stops on a hit and shows the result screen or
 * keeps scanning. Settings live in package-named SharedPreferences and in
 * CameraSettings/DecodeSettings objects, and many options are static fields shared by every
 * instance.
 */
package jp.solnono.realcodescan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings.Secure;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.solnono.realcodescan.camera.MySurfaceView;

import unnamed.AppConfig;
import unnamed.CameraController;
import unnamed.OverlayDrawer;
import unnamed.DecodeModeDialog;
import unnamed.DecodeResult;
import unnamed.BarcodeFormat;
import unnamed.ScanResultDialog;
import unnamed.OptionDialog;
import unnamed.BarcodeSettings;
import unnamed.BarcodeReaderCallback;
import unnamed.CameraSettings;
import unnamed.AlertHelper;
import unnamed.DecodeSettings;
import unnamed.StringArrays;
import unnamed.FrameSource;
import unnamed.CodeScanner;
import unnamed.DrawableIds;
import unnamed.ScreenInfo;
import unnamed.ViewIds;
import unnamed.ResultModifier;
import unnamed.Layouts;
import unnamed.ContextUtils;
import unnamed.StringIds;
import unnamed.BuildFlags;

/**
 * Receives decoder results (ResultCallback), raw camera frames (PreviewCallback) and surface
 * lifecycle calls (SurfaceHolder.Callback); all three are registered on this same object.
 */
public class BarcodeReaderView extends FrameLayout implements CodeScanner.ResultCallback, Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * Static, so it holds the context of the most recently constructed view; static helpers such
     * as getTermName use it and need a view to have been built first.
     */
    private static Context mContext;

    public static int captureType;

    /**
     * Static and replaced each time initViews runs, so with several instances it points at the
     * surface of the last one built.
     */
    public static MySurfaceView surfaceView;

    /**
     * Static listener shared by all instances; every event send checks it for null, and a true
     * return from onEvent usually suppresses the built-in behaviour.
     */
    public static BarcodeReaderCallback scanListener;

    public static boolean resultShown;//結果表示中か

    /**
     * Set to this instance in initViews; the last view initialised wins.
     */
    public static BarcodeReaderView currentView;

    public static int defaultCount = 5;

    /**
     * In capture mode, a frame with no result sends event 36 when this is true and unDecodeFlag is
     * false.
     */
    public static boolean captureLive;

    /**
     * True while the decode mode is 3 or 4; it chooses whether zoom is read from and written to
     * captureZoom or zoom.
     */
    public static boolean captureMode;

    public static boolean flashOnScan;

    /**
     * When true, each successful result also opens a dialog showing the result bitmap and its
     * text.
     */
    public static boolean showLargeResult;

    public static boolean topLayoutReset;

    public static boolean complicate;

    public static int decodeSubMode;

    public static boolean limitedCheckedFlag;

    public static int ocrSpecialSubType;

    public static boolean outputFnc1;

    public static boolean gs1Off;

    public static boolean dualDecode;

    public static boolean useTopLayout;

    /**
     * Chooses how applyLayout splits the portrait height between the panels when the camera area
     * is hidden; values 0 to 3 are handled and others leave the heights unchanged.
     */
    public static int fullLayoutMode;

    public static boolean detectMultiBarcode;

    public static boolean grassScreenMode;

    public static boolean useRedCircle;

    public static boolean returnBrokenComposite;

    public static boolean hideStatusBar;

    /**
     * When true, frame skipping in onPreviewFrame is off and the empty-frame event 36 is not sent;
     * changing it redraws the surface overlay.
     */
    public static boolean unDecodeFlag;

    /**
     * Static visibility switches for the panels; resetLayout hands their share of the height to
     * the other panel when one is off.
     */
    public static boolean bottomContainerEnable = true;

    public static boolean topContainerEnable = true;

    public static boolean autoCapture;

    public static boolean attachBitmap;

    public static boolean fullHeightImage;

    /**
     * Delay before restartRunnable releases an idle camera after the start screen is shown.
     */
    private static final long RELEASE_TIME = 30000L; // 30 sec

    /**
     * Created in surfaceCreated and set to null by releaseCamera; many methods skip their work
     * when it is null.
     */
    public CameraController cameraManager;

    /**
     * Created lazily by startPreview and discarded by releaseCamera; getters that call it directly
     * need startPreview to have run since the last release.
     */
    public CodeScanner decoder;

    /**
     * Its registeredState must equal 1 before startPreview opens the camera and before
     * onPreviewFrame passes frames on.
     */
    public FrameSource registration;

    public CameraSettings cameraSettings;

    public DecodeSettings decodeSettings;

    public ResultModifier resultCallback;

    public TextView modeLabel;

    public TextView codeText;

    public ImageView previewImage;

    public LinearLayout rootLayout;

    public LinearLayout previewContainer;

    public LinearLayout topPanel;

    public LinearLayout bottomPanel;

    public RelativeLayout topControllerLayout;

    public RelativeLayout bottomControllerLayout;

    public RelativeLayout topHolder;

    public ImageView startPictureView;

    public RelativeLayout middleLayout;

    public ImageButton confirmButton;

    public ImageButton searchButton;

    public ImageButton takePhotoButton;

    public ImageButton switchCameraButton;

    public ImageButton zoomOutButton;

    public ImageButton zoomInButton;

    public ImageButton configButton;

    public ImageButton cameraSettingButton;

    public ImageButton closeCameraButton;

    public ImageButton infoButton;

    public TextView countText;

    public ToggleButton modeToggleButton;

    public ToggleButton layoutSwitchButton;

    public TextView percentText;

    /**
     * The dialog fields are kept so that a second tap does not open a duplicate while one is still
     * showing.
     */
    public ScanResultDialog scanDialog = null;

    public DecodeModeDialog modeDialog = null;

    public OptionDialog optionDialog = null;

    public Button doneButton;

    public Bitmap lastSuccessBitmap;

    public boolean showResultText;

    public int functionType;

    /**
     * Also set by startPreview when the camera or surface is not ready, so surfaceCreated can
     * start the preview once it is.
     */
    public boolean scanning = false;

    /**
     * False while applyLayout has hidden the camera area; resetLayout then gives the camera zero
     * height.
     */
    public boolean cameraVisible = true;

    /**
     * Records whether a scan was running when a dialog opened, so the dialog's callbacks can
     * resume it afterwards.
     */
    public boolean restartOnResume = false;

    public Drawable closedImage;

    //同じコードのカウント数
    public int sameCodeCount;

    /**
     * Fed every touch by touchListener; its listener turns pinch gestures into zoom steps.
     */
    public ScaleGestureDetector scaleDetector;

    public boolean largeOkButtonMode;

    /**
     * Posted by showStartScreen and removed by startPreview; it releases the camera only if no
     * scan is running when it fires.
     */
    public Runnable restartRunnable;

    public LinearLayout centerControllerLayout;

    /**
     * Set by surfaceCreated and cleared by releaseCamera; startPreview waits until it is true.
     */
    public boolean surfaceReady;

    /**
     * Compared with each new result to count repeats; it is passed in events 1 and 2 and may be
     * null before the first hit.
     */
    public DecodeResult lastResult;

    /**
     * Kept so setLargeOkButtonMode can re-add the search button with its original placement.
     */
    public RelativeLayout.LayoutParams searchParams;

    public Handler handler;

    public boolean closedImageSet = false;

    /**
     * Consecutive frames with no result; onPreviewFrame uses it to decide when to skip frames, and
     * a hit resets it to 0.
     */
    public int noCodeFrames;

    // Camera preview height in pixels
    public int cameraHeight;

    public LinearLayout zoomLayout;

    public View percentLayout;

    public boolean suppressSound = false;

    /**
     * Frames skipped in the current skip run; it is reset once a frame is decoded again.
     */
    public int skipFrameCount;

    // Camera preview height in percent of the view height
    public int cameraPreviewHeight;

    /**
     * The single buffer given to the camera; every frame path that wants another frame must hand
     * it back with addCallbackBuffer.
     */
    public byte[] previewBuffer;

    /**
     * Resolution the buffer was sized for; a change of camera resolution causes reallocation.
     */
    public Point bufferSize;

    /**
     * Cache of the camera's supported fps ranges; restartCamera and releaseCamera set it back to
     * null.
     */
    public List<int[]> supportedFpsRanges = null;

    /**
     * When true, result sounds use the system notification sound instead of ContextUtils effects.
     */
    public boolean beepEnabled = false;

    /**
     * Remembers that the photo button was turned on, so hiding the counter can bring it back.
     */
    public boolean photoMode;

    // Event listener for the buttons and screen taps
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A fresh Message is built per click; its obj is only filled for the confirm and
            // search buttons.
            Message m = new Message();

            // The confirm button sends event 1 and the search or done button sends event 2, each
            // with the last decoded result.
            if (view == confirmButton) {
                m.obj = lastResult;
                if (scanListener != null)
                    scanListener.onEvent(1, m);
            } else if (view == searchButton || (doneButton != null && view == doneButton)) {
                m.obj = lastResult;
                if (scanListener != null)
                    scanListener.onEvent(2, m);
            } else if (view == closeCameraButton) {
                BarcodeReaderView.this.closeScanner();
            } else if (view == takePhotoButton) {
                takePhoto();
            } else if (view == switchCameraButton) {
                // toggleCameraFacing only restarts the camera; the preview is started again here
                // explicitly.
                toggleCameraFacing();
                startPreview();
            } else if (view == zoomOutButton) {
                // Zoom buttons move by 5 points; setZoomRate clamps to 0..100, so 98 + 5 gives 103
                // and is stored as 100.
                int rate = getZoomRate();
                setZoomRate(rate - 5);
                updateZoomText();
            } else if (view == zoomInButton) {
                int rate = getZoomRate();
                setZoomRate(rate + 5);
                updateZoomText();
            } else if (view == cameraSettingButton) {
                showDecodeSelectDialog();
            } else if (view == configButton) {
                // While the settings dialog is open a second tap does nothing; event 18 lets the
                // listener take over before the dialog is built.
                if (scanDialog != null && scanDialog.isShowing())
                    return;

                if (scanListener != null && scanListener.onEvent(18, m))
                    return;
                showScanDialog();
            } else if (view == infoButton) {
                // Event 8 returning true replaces the built-in about dialog.
                if (scanListener != null && scanListener.onEvent(8, m))
                    return;

                showAboutDialog();
            } else if (view == layoutSwitchButton) {
                // The same toggle state drives both the full-screen layout and the sample size, so
                // checked means full screen with sample size 2.
                boolean checked = layoutSwitchButton.isChecked();
                setFullScreen(checked);
                setLandscape(checked);
            } else if (view == modeToggleButton) {
                // Cycles 0 → 1 → 2 → 0; when the mode is 3, 4 or 5 the click changes no mode but
                // event 24 is still sent.
                if (CameraController.decodeMode == 0) {
                    setDecodeMode(1);
                } else if (CameraController.decodeMode == 1) {
                    setDecodeMode(2);
                } else if (CameraController.decodeMode == 2) {
                    setDecodeMode(0);
                }
                if (scanListener != null) {
                    scanListener.onEvent(24, null);
                }
            }
        }
    };

    // Taps on the preview start the scan, or focus while it is running
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            // The scale detector sees every event first, so pinch zoom works on any view that uses
            // this listener.
            scaleDetector.onTouchEvent(event);
            // Only a finger-down on the preview area acts, and only once a camera controller
            // exists.
            if ((view == centerControllerLayout || view == previewContainer)
                    && event.getAction() == MotionEvent.ACTION_DOWN && cameraManager != null) {
                // With the preview stopped, a tap starts scanning unless event 28 returns true.
                if (!cameraManager.previewing) {
                    if (scanListener != null && scanListener.onEvent(28, null))
                        return true;
                    startPreview();
                    return true;
                }
                // While previewing, a tap requests autofocus and then reports event 34.
                cameraManager.triggerAutoFocus();
                if (scanListener != null)
                    scanListener.onEvent(34, null);
            }
            // Every touch is consumed, including those that did nothing, so child views under
            // these layouts do not receive touches.
            return true;
        }
    };

    /**
     * A view created in code builds its controls right away; the XML constructor leaves that to
     * onFinishInflate.
     */
    public BarcodeReaderView(Context context) {
        super(context);
        mContext = context;
        AppConfig.init(context);
        loadSettings();
        registration = new FrameSource(context, this);
        initViews();
    }

    /**
     * Used by layout inflation; settings and registration are prepared here and initViews runs
     * later from onFinishInflate.
     */
    public BarcodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // Skip the setup in the layout editor
        if (isInEditMode()) {
            return;
        }

        loadSettings();
        AppConfig.init(context);
        registration = new FrameSource(context, this);
    }

    /**
     * Each save helper writes one boolean to the package-named preferences with commit, which
     * writes synchronously.
     */
    public static void saveCameraEnable(final Context context, boolean enable) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
        prefs.edit().putBoolean("CaptureEnable", enable).commit();
    }

    public static void saveOptionEnable(final Context context, boolean enable) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
        prefs.edit().putBoolean("OCRSubtypeSelect", enable).commit();
    }

    public static void saveCompositeEnable(final Context context, boolean enable) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
        prefs.edit().putBoolean("CompositeEnable", enable).commit();
    }

    public static void saveDicSelectEnable(final Context context, boolean enable) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
        prefs.edit().putBoolean("DicSelectEnable", enable).commit();
    }

    public static void saveDicSelectSPEnable(final Context context, boolean enable) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
        prefs.edit().putBoolean("DicSelectSPEnable", enable).commit();
    }

    /**
     * Reads ANDROID_ID through the static context, so a view must have been constructed before
     * this is called.
     */
    public static String getTermName() {
        return "term_" + Secure.getString(mContext.getContentResolver(), Secure.ANDROID_ID);
    }

    /**
     * 加载当前配置的Scanner参数<br>
     */
    public final void loadSettings() {
        // Barcode settings are applied globally first, then fresh DecodeSettings and
        // CameraSettings objects replace the current ones, dropping any unsaved field changes.
        BarcodeSettings.apply(mContext);
        this.decodeSettings = DecodeSettings.load(mContext);
        this.cameraSettings = CameraSettings.load(mContext);
    }


    /**
     * 传入scanner的许可码<br>
     */
    public void registerKey(String key) {
        this.registration.registerKey(key);
    }


    /**
     * Clearing surfaceReady and cameraManager makes the next surfaceCreated build a new
     * controller, and clearing decoder makes startPreview build a new scanner.
     */
    public final void releaseCamera() {
        surfaceReady = false;

        if (cameraManager != null) {
            cameraManager.releaseCamera();
        }
        cameraManager = null;

        if (decoder != null) {
            decoder.release();
        }

        decoder = null;
        // The buffer and fps cache belong to the released camera, so they are dropped with it.
        previewBuffer = null;
        supportedFpsRanges = null;
        ScreenInfo.reset();
    }


    /**
     * Releases the camera hardware but keeps the controller object and surfaceReady, unlike
     * releaseCamera.
     */
    public void pauseCamera() {
        if (cameraManager != null) {
            cameraManager.releaseCamera();
        }
    }


    public void restartCamera() {
        // The fps list is tied to the camera, so it is dropped before a restart that may open a
        // different one.
        supportedFpsRanges = null;
        if (cameraManager != null) {
            cameraManager.restartCamera();
        }
    }


    public final void resetLayout(boolean full) {
        // Both panels must exist. During initViews the first call comes from getTopContainer before
        // the bottom panel is built and returns here.
        if (bottomPanel == null || topPanel == null) {
            return;
        }

        LinearLayout.LayoutParams wrapParam = (LinearLayout.LayoutParams) bottomPanel.getLayoutParams();
        LinearLayout.LayoutParams toppWrapParam = (LinearLayout.LayoutParams) topPanel.getLayoutParams();

        if (wrapParam == null) {
            wrapParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        if (toppWrapParam == null) {
            toppWrapParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

        // Half mode splits the height not used by the camera between the enabled panels; with a
        // main height of 1600 and a camera height of 800, each panel gets 400.
        if (!full) {

            int iCameraHeight = cameraHeight;
            // The controller always gets the configured camera height, even when the camera area
            // is hidden and the panels are sized as if it were 0.
            CameraController.sCameraHeight = iCameraHeight;

            // With the camera hidden, the panels share the full height, for example 800 each out
            // of 1600.
            if (!cameraVisible) {
                iCameraHeight = 0;
            }
            wrapParam.weight = 0;
            toppWrapParam.weight = 0;
            if (bottomContainerEnable && topContainerEnable) {
                wrapParam.height = (getMainHeight() - iCameraHeight) / 2;
                toppWrapParam.height = (getMainHeight() - iCameraHeight) / 2;
            } else if (bottomContainerEnable && !topContainerEnable) {
                wrapParam.height = getMainHeight() - iCameraHeight;
                toppWrapParam.height = 0;
            } else if (!bottomContainerEnable && topContainerEnable) {
                wrapParam.height = 0;
                toppWrapParam.height = getMainHeight() - iCameraHeight;
            } else {
                wrapParam.height = 0;
                toppWrapParam.height = 0;
            }
        } else {

            // Full mode gives the camera the whole view height less the status bar and collapses
            // both panels.
            CameraController.sCameraHeight = getMainHeight() - ScreenInfo.getStatusBarHeight(mContext);
            wrapParam.height = 0;
            toppWrapParam.height = 0;
            wrapParam.weight = 0;
            toppWrapParam.weight = 0;
        }

        // The preview is refreshed with the new camera height before the panels are resized.
        surfaceView.refreshPreview();
        bottomPanel.setLayoutParams(wrapParam);
        topPanel.setLayoutParams(toppWrapParam);

        // Event 31 reports the camera height now in effect as the message object.
        if (scanListener != null) {
            Message m = new Message();
            m.obj = CameraController.sCameraHeight;
            scanListener.onEvent(31, m);
        }
    }

    /**
     * Makes the preview container visible again, since applyLayout and initViews leave it GONE,
     * then applies full or half sizing.
     */
    private void setFullHalf(boolean full) {
        previewContainer.setVisibility(View.VISIBLE);
        resetLayout(full);
    }

    /**
     * Function 1 locks decode mode 0 and function 2 locks mode 1, hiding the toggle in both; 3
     * exposes the toggle and any other value removes it from layout.
     */
    private void setupFunction(int function) {
        this.functionType = function;
        switch (function) {
            case 1:
                modeToggleButton.setEnabled(false);
                modeToggleButton.setVisibility(View.INVISIBLE);
                setDecodeMode(0);
                break;
            case 2:
                modeToggleButton.setChecked(true);
                modeToggleButton.setEnabled(false);
                modeToggleButton.setVisibility(View.INVISIBLE);
                setDecodeMode(1);
                break;
            case 3:
                modeToggleButton.setVisibility(View.VISIBLE);
                modeToggleButton.setEnabled(true);
                break;
            default:
                modeToggleButton.setVisibility(View.GONE);
        }
    }

    public void takePhoto() {
        // Only sets a flag; onPreviewFrame takes the picture on the next frame, so nothing happens
        // while no preview is running.
        CameraController.takePictureRequested = true;
    }


    public void closeScanner() {
        // Event 3 returning true cancels the close; otherwise scanning stops and the layout
        // returns to half mode with sample size 1.
        if (scanListener != null && scanListener.onEvent(3, null))
            return;
        scanning = false;
        resultShown = false;
        showStartScreen();

        // The camera height, sample size and layout toggle are reset directly, while
        // cameraSettings.fullScreen keeps its stored value.
        CameraController.sCameraHeight = cameraHeight;
        CameraController.sampleSize = 1;
        layoutSwitchButton.setChecked(false);
        setFullHalf(false);
    }

    public static void setHideStatusBar(boolean hide) {
        hideStatusBar = hide;
    }


    /**
     * hideControls true hides the camera area, stops scanning and resizes the panels; false
     * restores the saved full or half layout and restarts the preview if a scan was running.
     */
    public final void applyLayout(boolean hideControls, boolean clear) {
        cameraVisible = !hideControls;
        if (!cameraVisible) {
            CameraController.sCameraHeight = 0;
            surfaceView.refreshPreview();
            stopScan();
            previewContainer.setVisibility(View.GONE);

            LinearLayout.LayoutParams bLayout = (LinearLayout.LayoutParams) bottomPanel.getLayoutParams();
            LinearLayout.LayoutParams tLayout = (LinearLayout.LayoutParams) topPanel.getLayoutParams();

            // Portrait splits follow fullLayoutMode; in mode 1 with 1600 height and a camera
            // height of 800, bottom gets 400 and top gets the remaining 1200, and mode 2 mirrors
            // this.
            if (ScreenInfo.isPortrait(mContext)) {
                switch (fullLayoutMode) {
                    case 0:
                        bLayout.height = getMainHeight() / 2;
                        tLayout.height = getMainHeight() / 2;
                        break;
                    case 1:
                        bLayout.height = (getMainHeight() - cameraHeight) / 2;
                        tLayout.height = getMainHeight() - bLayout.height;
                        break;
                    case 2:
                        tLayout.height = (getMainHeight() - cameraHeight) / 2;
                        bLayout.height = getMainHeight() - tLayout.height;
                        break;
                    // Mode 3 lets the top panel wrap its content and the bottom panel take the
                    // rest through weight.
                    case 3:
                        tLayout.height = LayoutParams.WRAP_CONTENT;
                        bLayout.height = 0;
                        bLayout.weight = 1;
                        break;
                    default:
                        break;
                }
            } else {
                bLayout.width = LayoutParams.MATCH_PARENT;
                tLayout.width = LayoutParams.MATCH_PARENT;
            }

            // The computed parameters are only applied when clear is true; otherwise the objects
            // are changed but not set back on the views.
            if (clear) {
                bottomPanel.setLayoutParams(bLayout);
                topPanel.setLayoutParams(tLayout);
            }

            // Event 31 reports a camera height of 0 here, because the camera area was just hidden.
            if (scanListener != null) {
                Message m = new Message();
                m.obj = CameraController.sCameraHeight;
                scanListener.onEvent(31, m);
            }
        } else {
            // Re-applies the stored full-screen choice, which also makes the preview container
            // visible again.
            setFullScreen(getFullScreen());

            if (scanning)
                startPreview();
        }
    }


    /**
     * Called with true at the end of initViews, so a new view starts with the camera area hidden
     * until showControls.
     */
    public final void applyFullLayout(boolean close) {
        applyLayout(close, true);
    }


    @SuppressLint({
            "RtlHardcoded", "InflateParams"
    })
    // 将按钮，文字等控件绘制出来啊
    public final void initViews() {
        // The Handler binds to the calling thread's Looper, so initViews has to run on a thread
        // with one, such as the UI thread.
        handler = new Handler();

        restartRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isScanning())
                    pauseCamera();
            }
        };

        // These shared static flags are reset each time a view is built, so settings made on an
        // earlier instance do not carry over.
        currentView = BarcodeReaderView.this;
        unDecodeFlag = false;
        captureMode = false;
        captureLive = false;
        detectMultiBarcode = false;
        dualDecode = false;
        captureType = 0;
        CameraSettings.useFlash = false;
        sameCodeCount = 0;
        noCodeFrames = 0;
        skipFrameCount = 0;
        returnBrokenComposite = false;

        // Both getters also copy the stored values into CameraController's static fields, so they
        // are called here for that side effect.
        getRapidRecognize();
        getTransmitResult();

        // Controls are sized from the screen width in portrait and the height in landscape; with a
        // base of 1080, buttons are 1080/8 = 135 px and margins 1080/48 = 22 px.
        int baseSize = 0;
        if (ScreenInfo.isPortrait(mContext))
            baseSize = ScreenInfo.getWidth(mContext);
        else
            baseSize = ScreenInfo.getHeight(mContext);

        this.setBackgroundColor(Color.BLACK);

        // The pinch listener adjusts zoom by (scale factor − 1) × 50; the compound assignment
        // truncates, so a factor of 1.1 adds 5 while 1.01 gives 40 + 0.5 → 40.
        ScaleGestureDetector.SimpleOnScaleGestureListener listener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return super.onScaleBegin(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // The same step is applied again when the gesture ends, on top of the steps from
                // onScale.
                int current = getZoomRate();
                current += (detector.getScaleFactor() - 1.0f) * 50.0f;
                setZoomRate(current);
                updateZoomText();
                super.onScaleEnd(detector);
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                int current = getZoomRate();
                current += (detector.getScaleFactor() - 1.0f) * 50.0f;
                setZoomRate(current);
                updateZoomText();
                return true;
            }
        };
        scaleDetector = new ScaleGestureDetector(mContext, listener);

        // The SurfaceView
        surfaceView = new MySurfaceView(mContext);
        // In landscape the surface is pinned to the right edge.
        FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (!ScreenInfo.isPortrait(mContext)) {
            surfaceParams.gravity = Gravity.RIGHT;
        }

        surfaceView.setLayoutParams(surfaceParams);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // This view receives surfaceCreated and surfaceDestroyed, which create and release the
        // camera.
        surfaceView.getHolder().addCallback(this);
        this.addView(surfaceView);

        // The preview image shown when a result has been found
        previewImage = new ImageView(mContext);
        previewImage.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        previewImage.setBackgroundColor(Color.TRANSPARENT);
        previewImage.setScaleType(ScaleType.FIT_CENTER);
        previewImage.setTag("skip_height");
        this.addView(previewImage);

        // Everything else
        rootLayout = new LinearLayout(mContext);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        this.addView(rootLayout);

        // Top and bottom panels
        previewContainer = new LinearLayout(mContext);
        previewContainer.setOrientation(LinearLayout.VERTICAL);
        // Weight 1 with height 0 makes the preview area take whatever height the two panels leave.
        previewContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0, 1));
        // The top panel is created before the bottom one, so the first resetLayout call returns
        // early until both exist.
        rootLayout.addView(getTopContainer());
        rootLayout.addView(previewContainer);
        // Hidden until setFullHalf shows it.
        previewContainer.setVisibility(View.GONE);
        rootLayout.addView(getBottomContainer());

        // The start screen image view
        startPictureView = new ImageView(mContext);
        startPictureView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startPictureView.setBackgroundColor(Color.BLACK);
        startPictureView.setScaleType(ScaleType.FIT_CENTER);
        startPictureView.setImageResource(DrawableIds.bcrm_start_picture);
        startPictureView.setTag("skip_height");
        previewContainer.addView(startPictureView);

        topControllerLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(Layouts.bcrm_controller_top, null);
        topControllerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, baseSize / 8));
        previewContainer.addView(topControllerLayout);
        topHolder = topControllerLayout.findViewById(ViewIds.holder_controller_top);
        // The holder inside the inflated top bar gets the same 1/8 height as the bar.
        topHolder.getLayoutParams().height = baseSize / 8;

        confirmButton = topControllerLayout.findViewById(ViewIds.btn_confirm_top);
        confirmButton.getLayoutParams().width = baseSize / 8;
        confirmButton.getLayoutParams().height = baseSize / 8;

        // This params object is given to the confirm button and then receives rules and goes to
        // the info button, so both views share one instance.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(baseSize / 8, baseSize / 8);
        confirmButton.setBackgroundResource(DrawableIds.bcrm_btn_search_camera);
        buttonParams.leftMargin = baseSize / 48;
        confirmButton.setLayoutParams(buttonParams);

        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        infoButton = new ImageButton(mContext);
        infoButton.setBackgroundResource(DrawableIds.bcrm_btn_info);
        topControllerLayout.addView(infoButton, buttonParams);
        showResultText = true;

        modeLabel = new TextView(mContext);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        modeLabel.setTextColor(Color.WHITE);
        modeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize / 20);
        modeLabel.setText("");
        // updateModeText reads the stored decode mode, so the label is correct before any mode
        // change.
        updateModeText();
        modeLabel.setSingleLine();
        modeLabel.setBackgroundColor(Color.TRANSPARENT);
        modeLabel.setGravity(Gravity.CENTER);
        labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        modeLabel.setVisibility(View.VISIBLE);
        topHolder.addView(modeLabel, labelParams);

        // Result text starts hidden; showResultScreen shows it and startPreview hides it again.
        codeText = new TextView(mContext);
        RelativeLayout.LayoutParams textdataParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        codeText.setTextColor(Color.RED);
        codeText.setText("");
        codeText.setSingleLine();
        codeText.setBackgroundColor(Color.WHITE);
        codeText.setGravity(Gravity.CENTER);
        textdataParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textdataParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        codeText.setVisibility(View.GONE);
        topHolder.addView(codeText, textdataParams);

        configButton = topControllerLayout.findViewById(ViewIds.btn_config_top);
        configButton.getLayoutParams().width = baseSize / 8;
        configButton.getLayoutParams().height = baseSize / 8;
        configButton.setBackgroundResource(DrawableIds.bcrm_camera_setting);

        middleLayout = new RelativeLayout(mContext);
        // The middle row takes the space between the top and bottom control bars.
        middleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1.0f));
        previewContainer.addView(middleLayout);

        centerControllerLayout = new LinearLayout(mContext);
        centerControllerLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        middleLayout.addView(centerControllerLayout);

        switchCameraButton = new ImageButton(mContext);
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(baseSize / 8, baseSize / 8);
        switchCameraButton.setBackgroundResource(DrawableIds.bcrm_switch_camera_btn);

        switchParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        middleLayout.addView(switchCameraButton, switchParams);
        // The camera switch button stays invisible until setControlVisibility turns it on.
        switchCameraButton.setVisibility(View.INVISIBLE);

        countText = new TextView(mContext);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams
                (baseSize / 8, baseSize / 8);
        int margin = baseSize / 48;
        textParams.rightMargin = margin;
        textParams.leftMargin = margin;
        textParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        countText.setTextColor(Color.WHITE);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // useTopLayout has to be set before initViews, because it decides once which parent
        // receives the counter and the photo button.
        if (useTopLayout)
            topControllerLayout.addView(countText, textParams);
        else
            middleLayout.addView(countText, textParams);

        takePhotoButton = new ImageButton(mContext);
        takePhotoButton.setBackgroundResource(DrawableIds.bcrm_btn_take_photo);
        RelativeLayout.LayoutParams photoParams = new RelativeLayout.LayoutParams(baseSize / 8, baseSize / 8);
        photoParams.rightMargin = baseSize / 48;
        photoParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        if (useTopLayout)
            topControllerLayout.addView(takePhotoButton, photoParams);
        else
            middleLayout.addView(takePhotoButton, photoParams);

        LinearLayout topRightOptionArea = new LinearLayout(mContext);

        topRightOptionArea.setOrientation(LinearLayout.VERTICAL);
        topRightOptionArea.setGravity(Gravity.CENTER_VERTICAL);

        // The right column holds the layout toggle and the mode toggle, stacked and centred
        // vertically.
        RelativeLayout.LayoutParams rightlayout = new RelativeLayout.LayoutParams(baseSize / 8, LayoutParams.MATCH_PARENT);
        margin = baseSize / 48;
        rightlayout.rightMargin = margin;
        rightlayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rightlayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        middleLayout.addView(topRightOptionArea, rightlayout);

        cameraSettingButton = new ImageButton(mContext);
        cameraSettingButton.setBackgroundResource(DrawableIds.bcrm_btn_setting_camera);

        // These params are used when the layout toggle is added and then replaced by modeParams.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(baseSize / 8, baseSize / 8);

        bottomControllerLayout = new RelativeLayout(mContext);
        bottomControllerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, baseSize / 8));
        previewContainer.addView(bottomControllerLayout);

        closeCameraButton = new ImageButton(mContext);
        RelativeLayout.LayoutParams buttonParams3 = new RelativeLayout.LayoutParams(baseSize / 8, baseSize / 8);
        closeCameraButton.setBackgroundResource(DrawableIds.bcrm_btn_close_camera);
        buttonParams3.rightMargin = margin;
        buttonParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        buttonParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomControllerLayout.addView(closeCameraButton, buttonParams3);

        searchButton = new ImageButton(mContext);
        searchParams = new RelativeLayout.LayoutParams(baseSize / 8, baseSize / 8);
        searchButton.setBackgroundResource(DrawableIds.bcrm_btn_search_camera);
        // The search button stays invisible until setControlVisibility turns it on.
        searchButton.setVisibility(View.INVISIBLE);
        searchParams.leftMargin = margin;
        searchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        searchParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomControllerLayout.addView(searchButton, searchParams);

        zoomLayout = new LinearLayout(mContext);
        zoomLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams zoomParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        zoomParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bottomControllerLayout.addView(zoomLayout, zoomParams);

        LinearLayout.LayoutParams modeParams = new LinearLayout.LayoutParams(baseSize / 8, baseSize / 8);
        modeParams.gravity = Gravity.LEFT;
        layoutSwitchButton = new ToggleButton(mContext);
        if (ScreenInfo.isPortrait(mContext))
            layoutSwitchButton.setBackgroundResource(DrawableIds.bcrm_portrait_layout_switch_btn);
        else
            layoutSwitchButton.setBackgroundResource(DrawableIds.bcrm_landscape_layout_switch_btn);

        layoutSwitchButton.setTextColor(Color.TRANSPARENT);
        layoutSwitchButton.setTextOff("");
        layoutSwitchButton.setTextOn("");
        topRightOptionArea.addView(layoutSwitchButton, layoutParams);
        layoutSwitchButton.setLayoutParams(modeParams);

        RelativeLayout.LayoutParams buttonParams4 = new RelativeLayout.LayoutParams(baseSize / 8, baseSize / 8);
        buttonParams4.rightMargin = margin;
        buttonParams4.bottomMargin = margin;
        buttonParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomControllerLayout.addView(cameraSettingButton, buttonParams4);

        // Inflated without attaching so it can be added to zoomLayout as a child next.
        percentLayout = LayoutInflater.from(mContext).inflate(Layouts.bcrm_percent_controller, zoomLayout, false);
        zoomLayout.addView(percentLayout);
        zoomInButton = percentLayout.findViewById(ViewIds.btn_plus);
        zoomInButton.getLayoutParams().height = baseSize / 15;
        zoomOutButton = percentLayout.findViewById(ViewIds.btn_minus);
        zoomOutButton.getLayoutParams().height = baseSize / 15;
        percentText = percentLayout.findViewById(ViewIds.text_percent);
        // Shows the zoom value for the current capture mode at start-up.
        percentText.setText(getZoomRate() + "%");

        modeToggleButton = new ToggleButton(mContext);
        modeToggleButton.setTextColor(Color.TRANSPARENT);
        modeToggleButton.setTextOff("");
        modeToggleButton.setTextOn("");
        modeToggleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize / 24);
        LinearLayout.LayoutParams modeToggleParams = new LinearLayout.LayoutParams(baseSize / 8, baseSize / 8);
        modeToggleParams.gravity = Gravity.RIGHT;
        modeToggleButton.setLayoutParams(modeToggleParams);
        topRightOptionArea.addView(modeToggleButton);
        modeToggleButton.setOnClickListener(buttonClickListener);
        // Loads the stored mode into CameraController.decodeMode before the toggle background is
        // chosen from it.
        getDecodeMode();
        updateModeButtonBackground();

        previewContainer.setOnTouchListener(touchListener);
        takePhotoButton.setOnClickListener(buttonClickListener);
        switchCameraButton.setOnClickListener(buttonClickListener);
        zoomOutButton.setOnClickListener(buttonClickListener);
        zoomInButton.setOnClickListener(buttonClickListener);
        confirmButton.setOnClickListener(buttonClickListener);


        searchButton.setOnClickListener(buttonClickListener);


        closeCameraButton.setOnClickListener(buttonClickListener);

        layoutSwitchButton.setOnClickListener(buttonClickListener);

        infoButton.setOnClickListener(buttonClickListener);

        cameraSettingButton.setOnClickListener(buttonClickListener);
        configButton.setOnClickListener(buttonClickListener);

        centerControllerLayout.setOnTouchListener(touchListener);
        // Long press sends event 32, and the listener's answer decides whether the press is
        // consumed.
        infoButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (scanListener != null)
                    return scanListener.onEvent(32, null);
                return false;
            }
        });
        // Converts the stored preview percentage into pixels before the initial layout, then
        // starts with the camera area hidden.
        setCameraHeight(getCameraHeight());
        applyFullLayout(true);
    }


    @Override
    public void onFinishInflate() {

        if (this.isInEditMode())
            return;
        initViews();
        super.onFinishInflate();
    }


    public void applyDecoderSettings() {
        // Only flags the decode settings as changed; nothing is saved or reloaded here.
        decodeSettings.setChanged(true);
    }


    public boolean isScanning() {
        // A shown result counts as not scanning, even if the scanning flag were still set.
        return scanning && !resultShown;
    }


    public boolean isResultShown() {
        return resultShown;
    }


    public void startPreview() {

        // Any pending delayed camera release is cancelled first, so a scan that starts in time
        // keeps the camera.
        handler.removeCallbacks(restartRunnable);

        // Without a camera, a ready surface or registration state 1, only the intent is recorded;
        // surfaceCreated calls this again while scanning is true.
        if (cameraManager == null || !surfaceReady || registration.registeredState != 1) {
            scanning = true;

            return;
        }

        // Re-applies barcode settings, and rebuilds formats and prefs when a decoder already
        // exists.
        restartDecoder();

        if (decoder == null) {
            decoder = new CodeScanner(mContext, cameraManager, getHandler(), registration);
            decoder.setCallback(this);
        }
        // The modifier callback is re-attached on each start, so a later setCallBack takes effect
        // on the next start.
        decoder.setModifierCallback(resultCallback);

        // Clears rectangles left from the previous scan before the overlay is redrawn.
        surfaceView.setPreviewRect(null);
        surfaceView.setPreviewRectArray(null);
        surfaceView.postInvalidate();

        if (showResultText)
            modeLabel.setVisibility(View.VISIBLE);
        codeText.setVisibility(View.GONE);
        startPictureView.setVisibility(View.GONE);
        previewImage.setVisibility(View.GONE);
        // On API level 10 and below the surface is hidden and shown along with the start and
        // result screens.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
            surfaceView.setVisibility(View.VISIBLE);

        updateModeText();

        // One retry is made after restarting the camera; a second failure stops the scan, sends
        // event 33 and shows a toast.
        boolean success = cameraManager.startPreview();

        if (!success) {
            cameraManager.restartCamera();
            success = cameraManager.startPreview();
            if (!success) {
                stopScan();
                if (scanListener != null)
                    scanListener.onEvent(33, null);
                Toast.makeText(mContext, mContext.getResources().getString(StringIds.camera_start_error), Toast.LENGTH_LONG).show();
                return;
            }
        }

        noCodeFrames = 0;

        Point theCameraResolution = cameraManager.getCameraResolution();

        // The buffer is sized as width × height × bits per pixel / 8; for 1280 × 720 at 12 bits
        // per pixel that is 1,382,400 bytes, and it is reallocated only when the resolution
        // changes.
        if (previewBuffer == null || bufferSize == null ||
                theCameraResolution.x != bufferSize.x || theCameraResolution.y != bufferSize.y) {
            previewBuffer = new byte[(theCameraResolution.x * theCameraResolution.y
                    * ImageFormat.getBitsPerPixel(cameraManager.getPreviewFormat())) / 8];
            bufferSize = new Point(theCameraResolution);
        }
        // The buffer has to be queued before frames arrive; onResult and onPreviewFrame re-queue
        // it after each frame they finish with.
        cameraManager.addCallbackBuffer(previewBuffer);

        cameraManager.setPreviewCallback(this);
        scanning = true;

        resultShown = false;
        // Event 16 reports the preview buffer width in arg1 and height in arg2.
        if (scanListener != null) {
            Message m = new Message();
            m.arg1 = bufferSize.x;
            m.arg2 = bufferSize.y;
            scanListener.onEvent(16, m);
        }
    }


    public final void showStartScreen() {
        // An enabled view with no custom image shows the default start picture, a custom image
        // wins when set, and a disabled view with no custom image keeps the cleared picture.
        if (startPictureView.isEnabled() && !closedImageSet)
            startPictureView.setImageResource(DrawableIds.bcrm_start_picture);
        else if (closedImageSet)
            startPictureView.setImageDrawable(closedImage);
        startPictureView.setVisibility(View.VISIBLE);
        previewImage.setVisibility(View.GONE);
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
            surfaceView.setVisibility(View.GONE);

        // Stops frames and detaches the callback, then sends event 17 only when a camera exists.
        if (cameraManager != null) {
            cameraManager.stopPreview();
            cameraManager.setPreviewCallback(null);
            if (scanListener != null)
                scanListener.onEvent(17, null);
        }

        // Release the camera if the scan is not restarted in time
        if (BuildFlags.restartEnabled) {
            // The camera is released after RELEASE_TIME unless startPreview cancels the runnable
            // first.
            handler
                    .postDelayed(
                            restartRunnable, BarcodeReaderView.RELEASE_TIME);
        }
    }


    public void setClosedImage(Drawable closedImage) {
        // Once a closed image is set, showStartScreen and setEnabled stop using the default
        // picture.
        startPictureView.setImageDrawable(closedImage);
        this.closedImageSet = true;
        this.closedImage = closedImage;
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Only enables or disables the start picture and the preview container; with no custom
        // image, disabling also clears the picture.
        startPictureView.setEnabled(enabled);
        previewContainer.setEnabled(enabled);
        if (!closedImageSet) {
            if (enabled) {
                startPictureView.setImageResource(DrawableIds.bcrm_start_picture);
            } else {
                startPictureView.setImageBitmap(null);
            }
        }
    }


    public void setSaveLastFullImage(boolean forceCapture) {
        // This is a static CodeScanner flag and affects every scanner; when set, onResult hands
        // the full frame bitmap to the surface view.
        CodeScanner.setForceCapture(forceCapture);
    }


    public void setSaveLastFullImageAtRapid(boolean forceCapture) {
        CodeScanner.setSaveCapture(forceCapture);
    }


    public void setTorch(boolean on) {
        // Does nothing when no camera controller exists.
        if (cameraManager != null) {
            if (on)
                cameraManager.turnOnTorch();
            else
                cameraManager.turnOffTorch();
        }

    }


    public void setInterface(BarcodeReaderCallback m_listener) {
        // Stored statically, so the last listener set is used by all instances.
        scanListener = m_listener;
    }


    public void setUserColorFlag(boolean unSupportColor) {
        CodeScanner.userColorFlag = unSupportColor;
    }


    public void setSurfaceInterface(OverlayDrawer m_listener) {
        surfaceView.setSurfaceInterface(m_listener);
    }


    public void setDemoMode(boolean on) {
        surfaceView.setDemoMode(on);
    }


    public void setOcrImageFilter(int ocrImageFilter) {
        // Saves the filter without reloading decoder prefs, unlike setImageFilter.
        decodeSettings.imageFilter = ocrImageFilter;
        decodeSettings.save(mContext);
    }


    public void setCaptureType(int captureType) {
        BarcodeReaderView.captureType = captureType;
    }


    public void setFocusMode(int mode) {
        // updateZoomText also pushes camera parameters, so the new focus mode reaches the camera
        // at once when one is open.
        cameraSettings.focusModeSetting = mode;
        cameraSettings.save(mContext);
        updateZoomText();
    }


    public void setUseFlash(boolean flash) {
        CameraSettings.useFlash = flash;
    }


    public int getCaptureType() {
        return captureType;
    }


    public void setFlashMode(boolean flash) {
        cameraSettings.flashMode = flash;
        cameraSettings.save(mContext);
        updateZoomText();
    }


    public void setBeepSystem(boolean beepEnabled) {
        this.beepEnabled = beepEnabled;
    }


    public void setCaptureLive(boolean captureLive) {
        BarcodeReaderView.captureLive = captureLive;
    }


    public void setConLevel(int conLevel) {
        // Calls the decoder directly, so startPreview must have created it.
        decoder.setScanStep(conLevel);
    }


    private boolean getCaptureMode() {
        return captureMode;
    }


    private void setCaptureMode(boolean mode) {
        // Switching capture mode swaps which zoom value is active, so the camera parameters and
        // zoom text are refreshed.
        captureMode = mode;
        updateZoomText();
    }


    public void setDecodeSubMode(int subMode) {
        decodeSubMode = subMode;
    }


    /**
     * Values outside 0..5 are ignored with no change; accepted values are stored in
     * CameraController, persisted under DECODE_MODE and shown on the label.
     */
    public void setDecodeMode(int mode) {
        if (mode == 0 ||
                mode == 1 ||
                mode == 2 ||
                mode == 3 ||
                mode == 4 ||
                mode == 5) {
            CameraController.decodeMode = mode;
        } else
            return;

        // Modes 3 and 4 turn capture mode on and every other mode turns it off, which also swaps
        // the active zoom value.
        if (mode == 3 || mode == 4) {
            if (!getCaptureMode()) {

                setCaptureMode(true);
            }
        } else if (getCaptureMode()) {
            setCaptureMode(false);
        }

        updateModeButtonBackground();

        surfaceView.postInvalidate();

        SharedPreferences preferences = mContext.getSharedPreferences(mContext.getPackageName(), 0);
        Editor editor = preferences.edit();
        editor.putInt("DECODE_MODE", mode);
        editor.commit();

        updateModeText();
    }


    public void setLimitedCheckedFlag(boolean limit) {
        limitedCheckedFlag = limit;
    }


    public void setFullLayoutMode(int mode) {
        fullLayoutMode = mode;
    }


    public void setOCRSubtype(int subType) {
        // The label shows the subtype at once, and a running decoder reloads the saved prefs.
        decodeSettings.subtypeIndex = subType;
        updateModeText();

        decodeSettings.save(mContext);
        if (decoder != null)
            decoder.loadPrefs();
    }


    public void setOCRSpecialSubType(int subType) {
        ocrSpecialSubType = subType;
    }


    public int getDecodeMode() {
        SharedPreferences preferences = mContext.getSharedPreferences(mContext.getPackageName(), 0);
        // Reading the mode also overwrites CameraController.decodeMode with the stored value,
        // defaulting to 0.
        CameraController.decodeMode = preferences.getInt("DECODE_MODE", 0);
        return CameraController.decodeMode;
    }


    public void toggleCameraFacing() {
        // Flips between facing 0 and 1, saves, and restarts the camera without starting the
        // preview.
        if (cameraSettings.cameraFacing == 0) {
            cameraSettings.cameraFacing = 1;
        } else {
            cameraSettings.cameraFacing = 0;
        }
        cameraSettings.save(mContext);
        if (decoder != null)
            decoder.loadPrefs();
        restartCamera();
    }


    public void setCameraFacing(int cameraFacing) {
        // Any value other than 1 is stored as 0.
        if (cameraFacing == 1)
            cameraSettings.cameraFacing = 1;
        else
            cameraSettings.cameraFacing = 0;

        cameraSettings.save(mContext);

        if (decoder != null)
            decoder.loadPrefs();

        restartCamera();
    }


    public int getCameraFacing() {
        return cameraSettings.cameraFacing;
    }


    public void setAutoExposureLock(boolean enabled) {
        if (cameraManager != null) {
            cameraManager.setAutoExposureLock(enabled);
        }
    }


    public void setUseRedCircle(boolean use) {
        useRedCircle = use;
        if (surfaceView != null)
            surfaceView.postInvalidate();
    }


    public void setUnDecodeFlag(boolean unDecode) {
        // The overlay is only redrawn when the flag actually changes.
        if (unDecodeFlag != unDecode) {
            unDecodeFlag = unDecode;
            if (surfaceView != null)
                surfaceView.postInvalidate();
        }
    }


    public void updateZoomText() {

        if (cameraManager == null)
            return;

        cameraManager.applyParameters();

        if (surfaceView != null)
            surfaceView.refreshPreview();

        int captureZoomRate = getZoomRate();
        percentText.setText(captureZoomRate + "%");
    }


    /**
     * Set the zoom rate. This is a value of a range 0~100
     */
    public void setZoomRate(int zoomRate) {
        // Values are clamped into 0..100, so −3 becomes 0, and saved under the zoom field that
        // matches the current capture mode.
        if (zoomRate > 100) {
            zoomRate = 100;
        }

        if (zoomRate < 0) {
            zoomRate = 0;
        }

        if (captureMode) {
            cameraSettings.captureZoom = zoomRate;
        } else {
            cameraSettings.zoom = zoomRate;
        }
        cameraSettings.save(mContext);
        if (cameraManager != null)
            cameraManager.applyParameters();
    }


    /**
     * Return the zoom rate. This is a value of a range 0~100
     */
    public int getZoomRate() {
        int rate = 0;
        if (captureMode) {
            rate = cameraSettings.captureZoom;
        } else {
            rate = cameraSettings.zoom;
        }
        return rate;
    }


    public boolean getFullScreen() {
        return cameraSettings.fullScreen;
    }


    public void setFullScreen(boolean full) {

        cameraSettings.fullScreen = full;
        setFullHalf(full);
        layoutSwitchButton.setChecked(full);
    }


    public boolean getLandscape() {
        return layoutSwitchButton.isChecked();
    }


    public void setLandscape(boolean landscape) {
        // Only changes the sample size (2 when true, 1 when false) and refreshes the preview; the
        // screen orientation is untouched.
        if (landscape) {
            CameraController.sampleSize = 2;
        } else {
            CameraController.sampleSize = 1;
        }
        surfaceView.refreshPreview();
    }


    public int getFocusMode() {
        return cameraSettings.focusModeSetting;
    }


    public boolean getFlashMode() {
        return cameraSettings.flashMode;
    }


    public void setPictureResolutionMode(int pictureResolutionMode) {
        // Resolution changes need a camera restart to take effect.
        cameraSettings.pictureResolution = pictureResolutionMode;
        cameraSettings.save(mContext);
        if (cameraManager != null)
            cameraManager.restartCamera();
    }


    public void setCameraResolutionMode(int resolutionMode) {
        cameraSettings.resolution = resolutionMode;
        cameraSettings.save(mContext);
        if (cameraManager != null)
            cameraManager.restartCamera();
    }


    public void setDetectMultiBarcode(boolean detect) {
        detectMultiBarcode = detect;
    }


    public void setDualDecode(boolean dual) {
        dualDecode = dual;
    }


    public void setGrassScreenMode(boolean grass) {
        grassScreenMode = grass;
    }


    public void setReturnBrokenComposite(boolean enable) {
        returnBrokenComposite = enable;
    }


    public int getCurrentFpsIndex() {
        // Returns the index of the range equal to the current fps range, 0 when the list is empty,
        // and the last index when nothing matches; for [[15000,15000],[7500,30000]] and current
        // [7500,30000] it returns 1.
        supportedFpsRanges = this.getSupportedFpsList();
        if (supportedFpsRanges == null || supportedFpsRanges.size() == 0)
            return 0;
        int[] currentFps = getCurrentFps();
        int index = -1;
        for (int i = 0; i < supportedFpsRanges.size(); i++) {
            if (currentFps[0] == supportedFpsRanges.get(i)[0] && currentFps[1] == supportedFpsRanges.get(i)[1]) {

                index = i;
                return index;
            }
        }

        // Fall back to the last supported range
        if (index == -1) {
            index = supportedFpsRanges.size() - 1;
        }
        return index;
    }


    private int[] getCurrentFps() {
        // Stays {0, 0} when no camera is open.
        int[] currentFps = {
                0, 0
        };
        try {
            cameraManager.getCamera().getParameters().getPreviewFpsRange(currentFps);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return currentFps;
    }


    public List<int[]> getSupportedFpsList() {
        // With no camera the null pointer is caught and an empty list is returned, leaving the
        // cache null.
        try {
            // The supported list is read once per camera and cached; restartCamera and
            // releaseCamera drop it.
            if (supportedFpsRanges == null)
                supportedFpsRanges = cameraManager.getCamera().getParameters().getSupportedPreviewFpsRange();
            return supportedFpsRanges;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }


    public Camera getCamera() {
        // Returns null when no controller exists.
        try {
            return cameraManager.getCamera();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }


    public int getOCRType() {
        return decodeSettings.ocrType;
    }


    public int getOCRDicType() {
        return decodeSettings.dictionaryType;
    }


    public int getOCRCharType() {
        return decodeSettings.charType;
    }


    public final void updateModeButtonBackground() {
        // Only modes 0, 1 and 2 have a background; other modes keep whatever was set before.
        if (CameraController.decodeMode == 0) {
            modeToggleButton.setBackgroundResource(DrawableIds.bcrm_bar_btn);
        } else if (CameraController.decodeMode == 1) {
            modeToggleButton.setBackgroundResource(DrawableIds.bcrm_ocr_btn);
        } else if (CameraController.decodeMode == 2) {
            modeToggleButton.setBackgroundResource(DrawableIds.bcrm_ocrbar_btn);
        }
    }


    public final void updateModeText() {
        // The label starts from the decode type entry for the mode; mode 5 uses entry 4, and mode
        // 4 has no case, so it keeps entry 0.
        String[] modes = mContext.getResources().getStringArray(StringArrays.decode_type_string);
        String value = modes[0];
        // getDecodeMode re-reads the stored mode and writes it into CameraController.decodeMode.
        int state = getDecodeMode();
        switch (state) {
            case 0:
                value = modes[0];
                break;
            case 1:
                value = modes[1];
                break;
            case 2:
                value = modes[2];
                break;
            case 3:
                value = modes[3];
                break;
            case 5:
                value = modes[4];
                break;
        }

        modeLabel.setText(value);

        // Modes 1 and 2 append the OCR type name; types 0..8 use their own entry and any other
        // value uses entry 9, so type 12 shows entry 9.
        if (state == 1 ||
                state == 2) {
            modes = mContext.getResources().getStringArray(StringArrays.ocr_type_string);
            int sIndex = this.getOCRType();

            if (sIndex >= 0 && sIndex < 9)
                value += " " + modes[sIndex];
            else
                value += " " + modes[9];

            modeLabel.setText(value);
        }

        // Mode 5 appends the first image type entry.
        if (state == 5) {
            modes = mContext.getResources().getStringArray(StringArrays.img_type_string);
            value += " " + modes[0];
            modeLabel.setText(value);
        }
    }


    public void showControls() {
        // Restores the camera area hidden by applyFullLayout(true).
        applyFullLayout(false);
    }


    public void setControlVisibility(int v, boolean turnOn) {
        // Each bit selects one control; for example 0x0103 selects the confirm button, the
        // search/done button and the photo button, and turnOn chooses between showing and hiding
        // them.
        boolean okbutton = (v & 0x1) == 0x1;
        boolean detailbutton = (v & 0x2) == 0x2;
        // Bit 0x4 is only acted on when hiding, while 0x4000 hides and shows the same zoom
        // controls.
        boolean hidezoom = (v & 0x4) == 0x4;
        boolean hidecamconfig = (v & 0x8) == 0x8;
        boolean hideclose = (v & 0x10) == 0x10;
        boolean hideDetailCtr = (v & 0x4000) == 0x4000;
        boolean hideFullhalf = (v & 0x200) == 0x200;
        boolean hideInfo = (v & 0x80) == 0x80;
        boolean photoButton = (v & 0x100) == 0x100;
        boolean modeToggle = (v & 0x800) == 0x800;
        boolean modeConfig = (v & 0x400) == 0x400;
        boolean resultText = (v & 0x2000) == 0x2000;
        boolean cameraSwitch = (v & 0x1000) == 0x1000;
        boolean countButton = (v & 0x8000) == 0x8000;

        // The function type from registration is applied first; any exception leaves the mode
        // toggle as it was.
        try {
            setupFunction(registration.getFunctionType());
        } catch (Exception ex) {
        }
        if (turnOn) {
            if (okbutton)
                confirmButton.setVisibility(View.VISIBLE);
            if (detailbutton) {
                searchButton.setVisibility(View.VISIBLE);
                if (doneButton != null)
                    doneButton.setVisibility(View.VISIBLE);
            }
            if (hidecamconfig)
                cameraSettingButton.setVisibility(View.VISIBLE);
            if (hideclose)
                closeCameraButton.setVisibility(View.VISIBLE);
            if (hideDetailCtr)
                percentLayout.setVisibility(View.VISIBLE);
            if (hideFullhalf)
                layoutSwitchButton.setVisibility(View.VISIBLE);
            if (hideInfo)
                infoButton.setVisibility(View.VISIBLE);
            // Showing the counter hides the photo button, and the photo button only appears when
            // the counter is not visible.
            if (countButton) {
                countText.setVisibility(View.VISIBLE);
                takePhotoButton.setVisibility(View.INVISIBLE);
            }
            if (photoButton) {
                photoMode = true;
                if (countText.getVisibility() != View.VISIBLE)
                    takePhotoButton.setVisibility(View.VISIBLE);
            }
            if (cameraSwitch)
                switchCameraButton.setVisibility(View.VISIBLE);
            if (modeToggle) {
                modeToggleButton.setVisibility(View.VISIBLE);
            }
            if (modeConfig) {
                configButton.setVisibility(View.VISIBLE);
            }
            if (resultText) {
                this.showResultText = true;
                if (!resultShown)
                    modeLabel.setVisibility(View.VISIBLE);
            }
        } else {
            if (okbutton)
                confirmButton.setVisibility(View.INVISIBLE);
            if (detailbutton) {
                searchButton.setVisibility(View.INVISIBLE);
                if (doneButton != null)
                    doneButton.setVisibility(View.INVISIBLE);
            }
            if (hidezoom)
                percentLayout.setVisibility(View.INVISIBLE);
            if (hidecamconfig)
                cameraSettingButton.setVisibility(View.INVISIBLE);
            if (hideclose)
                closeCameraButton.setVisibility(View.INVISIBLE);
            if (hideDetailCtr)
                percentLayout.setVisibility(View.INVISIBLE);
            if (hideFullhalf)
                layoutSwitchButton.setVisibility(View.INVISIBLE);
            if (hideInfo)
                infoButton.setVisibility(View.INVISIBLE);
            // Hiding the counter brings the photo button back if photo mode was turned on earlier.
            if (countButton) {
                countText.setVisibility(View.INVISIBLE);
                if (photoMode)
                    takePhotoButton.setVisibility(View.VISIBLE);
            }
            if (photoButton) {
                photoMode = false;
                takePhotoButton.setVisibility(View.INVISIBLE);
            }
            if (cameraSwitch)
                switchCameraButton.setVisibility(View.INVISIBLE);
            if (modeToggle)
                modeToggleButton.setVisibility(View.INVISIBLE);
            if (modeConfig)
                configButton.setVisibility(View.INVISIBLE);
            if (resultText) {
                this.showResultText = false;
                modeLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the camera settings dialog
     */
    public final void showScanDialog() {
        // Uses the camera controller directly for white balance and scene lists, so a camera has
        // to exist when this is called.
        restartOnResume = isScanning() && !isResultShown();
        scanDialog = new ScanResultDialog(mContext, cameraManager.getSupportedWhiteBalance(), cameraManager.getSupportedSceneModes());
        scanDialog.setListener(new ScanResultDialog.SettingsListener() {
            @Override
            public void onConfirm() {
                // On confirm the saved camera settings are reloaded and applied, and the zoom,
                // white balance, scene and resolution are sent as an int array in event 15, then
                // event 13.
                reloadSettingsAndRestart();
                Message m = new Message();
                m.obj = new int[]
                        {
                                captureMode ? cameraSettings.captureZoom : cameraSettings.zoom,
                                cameraSettings.whiteBalanceMode,
                                cameraSettings.sceneModeIndex,
                                cameraSettings.resolution
                        };
                if (scanListener != null) {
                    // A true return from event 15 skips event 13 and the preview restart.
                    if (scanListener.onEvent(15, m))
                        return;
                }

                if (scanListener != null)
                    scanListener.onEvent(13, m);
                if (restartOnResume)
                    startPreview();
            }

            @Override
            public void onHeightChanged() {
                reloadSettingsAndRestart();
                // The newly saved height percentage is applied again through setCameraHeight.
                setCameraHeight(cameraPreviewHeight);
            }

            @Override
            public void onRefresh() {
                reloadSettingsAndRestart();
                if (cameraManager != null)
                    cameraManager.restartCamera();
            }

            @Override
            public void onStop() {
                // The scan is stopped only when it was running as the dialog opened.
                if (restartOnResume)
                    BarcodeReaderView.this.stopScan();
            }
        });
        scanDialog.show();
    }


    public void stopScan() {
        // Clears both flags before showing the start screen, which stops the preview and arms the
        // release timer.
        scanning = false;
        resultShown = false;
        showStartScreen();
    }


    public void refreshDecoder() {
        if (decoder != null)
            decoder.loadPrefs();
    }


    public void restartDecoder() {
        // Barcode settings are applied first so that buildFormats sees the current ones.
        BarcodeSettings.apply(mContext);
        if (decoder != null) {
            decoder.buildFormats();
            decoder.loadPrefs();
        }
    }


    public void reloadSettingsAndRestart() {
        // Replaces the settings object with a freshly loaded one, then pushes it to the camera and
        // the decoder.
        cameraSettings = CameraSettings.load(mContext);
        updateZoomText();
        if (cameraManager != null) {
            cameraManager.reloadSettings();
        }
        if (decoder != null) {
            decoder.loadPrefs();
        }
    }


    /**
     * Shows the barcode type dialog or the OCR option dialog, depending on the decode mode
     */
    public final void showDecodeSelectDialog() {
        // Mode 0, or mode 3 with a sub-mode other than 1, opens the barcode dialog; modes 1, 2, 4,
        // and 3 with sub-mode 1, open the option dialog; mode 5 opens neither.
        if (CameraController.decodeMode == 0 ||
                (CameraController.decodeMode == 3 &&
                        decodeSubMode != 1)) {
            // Event 26 returning true replaces the barcode dialog with the listener's own
            // handling.
            if (scanListener != null && scanListener.onEvent(26, null))
                return;

            if (modeDialog != null && modeDialog.isShowing())
                return;

            modeDialog = new DecodeModeDialog(mContext);
            modeDialog.setListener(new DecodeModeDialog.DecodeModeListener() {

                @Override
                public void onApply() {

                    // Applying stops a running scan, and onRestart resumes it after the decoder
                    // has been rebuilt.
                    restartOnResume = isScanning() && !isResultShown();
                    if (restartOnResume)
                        stopScan();
                }


                @Override
                public void onRestart() {
                    restartDecoder();
                    if (restartOnResume)
                        startPreview();
                }
            });
            modeDialog.show();
        } else if (CameraController.decodeMode == 2 ||
                CameraController.decodeMode == 4 ||
                CameraController.decodeMode == 1 ||
                (CameraController.decodeMode == 3 &&
                        decodeSubMode == 1)) {

            // Event 25 returning true replaces the option dialog with the listener's own handling.
            if (scanListener != null && scanListener.onEvent(25, null))
                return;

            if (optionDialog != null && optionDialog.isShowing())
                return;

            optionDialog = new OptionDialog(mContext);
            optionDialog.setListener(new OptionDialog.OptionListener() {

                @Override
                public void onApply() {


                    restartOnResume = isScanning() && !isResultShown();
                    if (restartOnResume)
                        stopScan();
                }


                @Override
                public void onRefresh() {
                    // The option dialog only reloads decoder prefs, without rebuilding formats as
                    // the barcode dialog does.
                    refreshDecoder();

                    if (restartOnResume)
                        startPreview();
                }
            });
            optionDialog.show();
        }
    }


    public void setAlphabetList(String alphabet) {
        // The dirty flag is set before saving so the decoder rebuilds its character list when it
        // reloads prefs.
        decodeSettings.letterChars = alphabet;
        decodeSettings.whitelistDirty = true;
        decodeSettings.save(mContext);

        if (decoder != null) {
            decoder.loadPrefs();
        }
    }


    public void setNumberList(String num) {
        decodeSettings.digitChars = num;
        decodeSettings.whitelistDirty = true;
        decodeSettings.save(mContext);

        if (decoder != null) {
            decoder.loadPrefs();
        }
    }


    public void setDetectEnable(boolean enable) {
        surfaceView.overlayEnabled = enable;
    }


    public void setRemoveColorMode(boolean removeColor) {
        decodeSettings.autoFilterOn = removeColor;
        decodeSettings.save(mContext);

        if (decoder != null) {
            decoder.loadPrefs();
        }
    }


    public boolean getRemoveColorMode() {
        return decodeSettings.autoFilterOn;
    }


    public void setFontType(int fontType) {
        // Only 1 and 2 are kept; every other value is stored as 0.
        if (fontType == 1)
            decodeSettings.fontFlag = 1;
        else if (fontType == 2)
            decodeSettings.fontFlag = 2;
        else
            decodeSettings.fontFlag = 0;
        decodeSettings.save(mContext);
    }


    public int getFontType() {
        return decodeSettings.fontFlag;
    }


    public void setExtraOCRDic(String num) {
        // Only stored on the registration object; nothing is reloaded here.
        registration.extraOcrDic = num;
    }


    public void setCompositeEnable(boolean value) {
        // Writes the same key as the static saveCompositeEnable.
        SharedPreferences preferences = mContext.getSharedPreferences(mContext.getPackageName(), 0);
        Editor editor = preferences.edit();
        editor.putBoolean("CompositeEnable", value);
        editor.commit();
    }


    public void setDicSelectEnable(boolean value) {
        SharedPreferences preferences = mContext.getSharedPreferences(mContext.getPackageName(), 0);
        Editor editor = preferences.edit();
        editor.putBoolean("DicSelectEnable", value);
        editor.commit();
    }


    public void setDicSPName(String name) {
        // Marks the dictionary for reload so that loadPrefs picks up the new name.
        decodeSettings.dictionaryName = name;
        decodeSettings.reloadDictionary = true;
        decodeSettings.save(mContext);

        if (decoder != null) {
            decoder.loadPrefs();
        }
    }


    public void setOCRSubtypeSelectEnable(boolean value) {
        SharedPreferences preferences = mContext.getSharedPreferences(mContext.getPackageName(), 0);
        Editor editor = preferences.edit();
        editor.putBoolean("OCRSubtypeSelect", value);
        editor.commit();
    }


    public void setOCRDicType(int index) {
        decodeSettings.dictionaryType = index;
        decodeSettings.reloadDictionary = true;
        decodeSettings.save(mContext);

        if (decoder != null) {
            decoder.loadPrefs();
        }
    }


    public void setOCRType(int ocrType) {
        decodeSettings.ocrType = ocrType;
        decodeSettings.whitelistDirty = true;
        decodeSettings.save(mContext);

        if (decoder != null) {
            decoder.loadPrefs();
        }

        updateModeText();
    }


    public void setLineFlag(int lineFlag) {
        decodeSettings.lineFlag = lineFlag;
        decodeSettings.save(mContext);

        if (decoder != null) {
            decoder.loadPrefs();
        }
    }


    public int getLineFlag() {
        return decodeSettings.lineFlag;
    }


    public void setImageFilter(int imageFilter) {
        decodeSettings.imageFilter = imageFilter;
        decodeSettings.save(mContext);

        if (decoder != null) {
            decoder.loadPrefs();
        }
    }


    public void setRevFlag(boolean revFlag) {
        decodeSettings.checkRev = revFlag;
        decodeSettings.save(mContext);

        if (decoder != null) {
            decoder.loadPrefs();
        }
    }


    public boolean getRevFlag() {
        return decodeSettings.checkRev;
    }


    public void setGS1Enable(boolean gs1Enable) {
        // Stored inverted: enabling GS1 clears gs1Off.
        gs1Off = !gs1Enable;
    }


    public void setTryHarder(boolean tryHarder) {
        // Static, so it affects every scanner; a running decoder rebuilds its formats at once.
        CodeScanner.tryHarder = tryHarder;
        if (decoder != null) {
            decoder.buildFormats();
        }
    }


    public void setRapidRecognize(boolean rapid) {
        CameraController.rapidRecognize = rapid;

        SharedPreferences preferences = mContext.getSharedPreferences(mContext.getPackageName(), 0);
        Editor editor = preferences.edit();

        // The preference key comes from a string resource; getRapidRecognize reads it back with a
        // default of true.
        editor.putBoolean(getContext().getString(StringIds.setting_rapid_rec), rapid);
        editor.commit();
    }


    public boolean getRapidRecognize() {
        SharedPreferences preferences = mContext.getSharedPreferences(mContext.getPackageName(), 0);
        // Reading also overwrites CameraController.rapidRecognize with the stored value.
        CameraController.rapidRecognize = preferences.getBoolean(getContext().getString(StringIds.setting_rapid_rec), true);//快速识别
        return CameraController.rapidRecognize;
    }


    public void setTransmitResult(boolean transmitResult) {
        CameraController.transmitResult = transmitResult;
        SharedPreferences preferences = mContext.getSharedPreferences(mContext.getPackageName(), 0);
        Editor editor = preferences.edit();

        editor.putBoolean(getContext().getString(StringIds.setting_transmit), transmitResult);
        editor.commit();
    }


    public boolean getTransmitResult() {
        SharedPreferences preferences = mContext.getSharedPreferences(mContext.getPackageName(), 0);
        // Defaults to false and overwrites CameraController.transmitResult as a side effect.
        CameraController.transmitResult = preferences.getBoolean(getContext().getString(StringIds.setting_transmit), false);//快速识别发送
        return CameraController.transmitResult;
    }


    public String getLiveCheckString() {
        // Calls the decoder directly, so startPreview must have created it.
        return decoder.getOcrText();
    }


    public void setLargeOkButtonMode(boolean largeOk) {
        // Does nothing when the mode is already in the requested state.
        if (largeOk == largeOkButtonMode)
            return;

        if (largeOk) {
            // The search button is removed and the done button, created once and reused, takes its
            // place.
            bottomControllerLayout.removeView(searchButton);

            if (doneButton == null) {
                doneButton = new Button(mContext);
                doneButton.setText(StringIds.button_done);
                doneButton.setOnClickListener(buttonClickListener);
            }

            int baseSize = 0;
            if (ScreenInfo.isPortrait(mContext))
                baseSize = ScreenInfo.getWidth(mContext);
            else
                baseSize = ScreenInfo.getHeight(mContext);


            // The done button is half a screen wide. It takes the search button's place and sends
            // the same event 2. This local parameter object is separate from the searchParams
            // field, which restores the search button.
            RelativeLayout.LayoutParams doneParams = new RelativeLayout.LayoutParams(baseSize / 2, baseSize / 8);
            doneParams.leftMargin = baseSize / 48;
            doneParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            doneParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            bottomControllerLayout.addView(doneButton, doneParams);

            largeOkButtonMode = largeOk;
        } else {
            // Restores the search button using its original params.
            bottomControllerLayout.removeView(doneButton);
            bottomControllerLayout.addView(searchButton, searchParams);
            largeOkButtonMode = largeOk;
        }
    }


    public void setBlockSize(int blockSize) {
        // Both block-size calls reach the decoder directly, so it must exist.
        decoder.setDecodeLimit(blockSize);
    }


    public int getBlockSize() {
        return decoder.getDecodeLimit();
    }


    public String getLastBestbyStandard() {
        if (decoder != null) {
            return decoder.getBestbyStandard();
        }
        return null;
    }


    public boolean getDetectMultiBarcode() {
        return detectMultiBarcode;
    }


    public boolean getDualDecode() {
        return dualDecode;
    }


    public RectF getScanRect() {
        // Returns null when there is no camera controller.
        try {
            return cameraManager.computePreviewFramingRect(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }


    public RectF getScanRectRaw() {
        try {
            return cameraManager.computeFramingRect(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }


    public int getLastSubType() {
        // The subtype is a static on CodeScanner; 0 is returned while this view has no decoder.
        if (decoder != null)
            return CodeScanner.lastSubType;
        return 0;
    }


    public Bitmap getLastDecodeBitmap() {
        return decoder.getResultBitmap();
    }


    public Bitmap getLastSuccessBitmap() {
        return lastSuccessBitmap;
    }


    public Bitmap getLastFullImage() {
        // Returns null while there is no decoder.
        if (decoder == null)
            return null;
        else
            return decoder.getFullBitmap();
    }


    public void setOutputFNC1(boolean output) {
        outputFnc1 = output;
    }


    public boolean getOutputFNC1() {
        return outputFnc1;
    }


    public android.hardware.Camera.Size getPictureSize() {
        return cameraManager.getPictureSize();
    }


    public int getImageContrast() {
        return decoder.getContrast();
    }


    public int getConLevel() {

        return decoder.getScanStep();
    }


    public int getCaptureLiveWidth() {

        return decoder.frameWidth;
    }


    public int getCaptureLiveHeight() {
        return decoder.frameHeight;
    }


    public int getCaptureImageWidth() {
        return decoder.getMarginX();

    }


    public int getCaptureImageHeight() {
        return decoder.getMarginY();
    }


    public boolean getCaptureLive() {
        return captureLive;
    }


    public int getRealCodeScanRegisted() {
        return registration.registeredState;
    }


    public LinearLayout getBottomContainer() {
        // Created once; the enable setter calls resetLayout, which returns early until both panels
        // exist, and then the preview is refreshed at sample size 1.
        if (bottomPanel == null) {
            bottomPanel = new LinearLayout(mContext);
            bottomPanel.setBackgroundColor(0xffe0e0e0);
            this.setContainerEnable(bottomContainerEnable);

            CameraController.sampleSize = 1;
            surfaceView.refreshPreview();
        }
        return bottomPanel;
    }


    public LinearLayout getTopContainer() {
        // Created once, like the bottom panel; surfaceView must already exist, which initViews
        // ensures by creating it first.
        if (topPanel == null) {
            topPanel = new LinearLayout(mContext);
            topPanel.setBackgroundColor(0xffe0e0e0);
            this.setUpContainerEnable(topContainerEnable);

            CameraController.sampleSize = 1;
            surfaceView.refreshPreview();
        }
        return topPanel;
    }


    /**
     * Show or Hide the bottom container
     */
    public void setContainerEnable(final boolean enabled) {
        // The flag is static and shared by every instance; the layout is recomputed for the saved
        // full-screen setting.
        bottomContainerEnable = enabled;
        if (bottomPanel != null) {
            if (enabled)
                bottomPanel.setVisibility(View.VISIBLE);
            else
                bottomPanel.setVisibility(View.GONE);
        }
        resetLayout(cameraSettings.fullScreen);
    }


    /**
     * Show or Hide the top container
     */
    public void setUpContainerEnable(final boolean enabled) {
        // Same rules as setContainerEnable, for the top panel.
        topContainerEnable = enabled;
        if (topPanel != null) {
            if (enabled)
                topPanel.setVisibility(View.VISIBLE);
            else
                topPanel.setVisibility(View.GONE);
        }
        resetLayout(cameraSettings.fullScreen);
    }


    public int getCameraHeight() {
        // Portrait and landscape keep separate percentages, each defaulting to
        // AppConfig.defaultHeight.
        SharedPreferences preferences = mContext.getSharedPreferences(mContext.getPackageName(), 0);

        if (ScreenInfo.isPortrait(mContext)) {
            return preferences.getInt(this.getContext().getString(StringIds.setting_camera_preview_height_portrait), AppConfig.defaultHeight);
        } else
            return preferences.getInt(this.getContext().getString(StringIds.setting_camera_preview_height_landscape), AppConfig.defaultHeight);
    }


    public void setCameraHeight(int height) {
        // A height of 0 is replaced by the default before it is stored.
        if (height == 0) {
            height = AppConfig.defaultHeight;
        }
        SharedPreferences preferences = mContext.getSharedPreferences(mContext.getPackageName(), 0);
        Editor editor = preferences.edit();
        if (ScreenInfo.isPortrait(mContext)) {
            editor.putInt(getContext().getString(StringIds.setting_camera_preview_height_portrait), height);
        } else {
            editor.putInt(getContext().getString(StringIds.setting_camera_preview_height_landscape), height);
        }
        this.cameraPreviewHeight = height;
        editor.commit();

        // The stored value is a percentage of the view height
        cameraHeight = height * getMainHeight() / 100;
        CameraController.sCameraHeight = cameraHeight;
        surfaceView.refreshPreview();
        resetLayout(cameraSettings.fullScreen);
    }


    public boolean getUseRedCircle() {
        return useRedCircle;
    }


    @Override
    @SuppressLint("SetTextI18n")
    public boolean onResult(final DecodeResult result,
                                 final Bitmap matrixBitmap, float digitalZoom) {

        // A frame with no result re-queues the buffer so the next frame arrives, counts the miss
        // and returns false.
        if (result == null) {
            if (captureMode && captureLive && !unDecodeFlag) {
                if (scanListener != null)
                    scanListener.onEvent(36, null);
            }

            if (cameraManager != null)
                cameraManager.addCallbackBuffer(previewBuffer);
            noCodeFrames++;
            return false;
        }

        noCodeFrames = 0;

        // Consecutive equal results raise the count, so three identical hits show 3, and any
        // different result starts again at 1.
        if (this.lastResult != null && this.lastResult.equals(result))
            sameCodeCount++;
        else
            sameCodeCount = 1;

        this.countText.setText(sameCodeCount + "");

        this.lastResult = result;
        this.lastSuccessBitmap = matrixBitmap;

        if (showLargeResult) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageBitmap(matrixBitmap);
            imageView.setScaleType(ScaleType.FIT_XY);

            // The dialog image is two thirds of the screen width with its height scaled to the
            // bitmap's ratio: on a 1080 px screen a 300 × 150 bitmap becomes 720 × 360.
            int width = ScreenInfo.getWidth(mContext) * 2 / 3;
            int height = matrixBitmap.getHeight() * width / matrixBitmap.getWidth();
            imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));

            // The context is cast to Activity, so this dialog needs an Activity context.
            AlertHelper dialog = AlertHelper.create((Activity) mContext);
            String resultpre = result.getText();
            // Occurrences of the gomi_string resource are removed from the text before display.
            resultpre = resultpre.replace(mContext.getString(StringIds.gomi_string), "");
            dialog.showWithImage(resultpre, ScreenInfo.getWidth(mContext) * 7 / 10, imageView);
        }

        // When rapid recognition is off, a hit stops the preview
        // and shows the result screen with sound effect 25. When it is on, scanning continues
        // and sound effect 24 is played instead.
        if (!CameraController.rapidRecognize) {
            // The label uses the CODE01 product code result when the result has one, otherwise the
            // plain text.
            if ((MySurfaceView.resultLabel = result.getFormatResult(BarcodeFormat.CODE01_PRODUCT_CODE)) == null)
                MySurfaceView.resultLabel = result.text;


            showResultScreen();

            if (beepEnabled) {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // The player releases itself on completion, and each setup failure releases it in
                // its catch.
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                try {
                    mediaPlayer.setDataSource(mContext, notification);
                    mediaPlayer.setVolume(0.5f, 0.5f);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.stop();
                            mp.release();
                        }
                    });
                    mediaPlayer.setLooping(false);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                    mediaPlayer.release();
                } catch (SecurityException e) {
                    e.printStackTrace();
                    mediaPlayer.release();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    mediaPlayer.release();
                } catch (IOException e) {
                    e.printStackTrace();
                    mediaPlayer.release();
                }
            } else if (!suppressSound)
                ContextUtils.playEffect(25);

            // With forced capture on, the full frame is handed to the surface view for display.
            if (CodeScanner.forceCapture) {
                surfaceView.setLastFullBitmap(decoder.getFullBitmap());
            }
        } else {
            // In rapid mode the buffer goes back to the camera so scanning continues; the other
            // branch stops the preview, and startPreview re-queues the buffer later.
            cameraManager.addCallbackBuffer(previewBuffer);
            if (beepEnabled) {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(mContext, notification);
                r.play();
            } else if (!suppressSound)
                ContextUtils.playEffect(24);
        }

        Message m = new Message();
        m.obj = result;

        // Event 12 carries the result, and the listener's answer becomes this method's return
        // value.
        return scanListener != null && scanListener.onEvent(12, m);
    }


    public void setCallBack(ResultModifier callback) {
        resultCallback = callback;
    }


    public void showResultScreen() {
        // Result text is sized at 1/16 of the base size, 67 px for a base of 1080, and is only
        // shown when a label exists.
        if (MySurfaceView.resultLabel != null) {
            codeText.setText(" " + MySurfaceView.resultLabel + " ");

            int baseSize = 0;
            if (ScreenInfo.isPortrait(mContext))
                baseSize = ScreenInfo.getWidth(mContext);
            else
                baseSize = ScreenInfo.getHeight(mContext);
            codeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize / 16);

            codeText.setVisibility(View.VISIBLE);
        }
        modeLabel.setVisibility(View.GONE);

        if (cameraManager != null) {
            cameraManager.stopPreview();
        }
        // These flags make isScanning false and isResultShown true until the next startPreview or
        // stopScan.
        scanning = false;
        resultShown = true;


        // Event 17 returning true lets the listener keep its own view instead of the preview
        // image.
        if (scanListener == null || !scanListener.onEvent(17, null)) {
            this.previewImage.setVisibility(View.VISIBLE);
            this.startPictureView.setVisibility(View.GONE);
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD_MR1)
                surfaceView.setVisibility(View.GONE);
        }
    }


    public final void showAboutDialog() {
        // The dialog is seven eighths of the screen width and needs an Activity context; OK only
        // dismisses it.
        int width = ScreenInfo.getWidth(mContext) * 7 / 8;
        Button okBtn = AlertHelper.makeButton("OK", mContext);
        final AlertHelper dialog = AlertHelper.create((Activity) mContext);
        dialog.setCancelable(true);
        dialog.setContent(mContext.getString(StringIds.version_name), mContext.getString(StringIds.bottom_copyright), width, okBtn);

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
    }


    private int getMainHeight() {
        // Before the first layout the view height is 0, so the screen height is used instead.
        int mainHeight = getHeight();
        if (mainHeight == 0)
            mainHeight = ScreenInfo.getHeight(mContext);
        return mainHeight;
    }


    @Override
    @SuppressLint("NewApi")
    public void onPreviewFrame(byte[] data, Camera camera) {
        // A local copy of the decoder is used, so a release during this call does not change which
        // scanner receives the frame.
        CodeScanner scanner = decoder;
        if (scanner == null
                || registration.registeredState != 1
                || !scanning) {
            return;
        }
        // A pending photo request is consumed once, and the picture is taken with the camera
        // controller as the JPEG callback.
        if (CameraController.takePictureRequested) {
            CameraController.takePictureRequested = false;
            camera.takePicture(null, null, cameraManager);
        }
        // Energy mode 2, or unDecodeFlag, turns skipping off; mode 1 allows runs of 5 skipped
        // frames and any other mode runs of 10.
        int frameMode = cameraSettings.energySaving;
        if (frameMode != 2 && !unDecodeFlag) {
            int maxFrame = frameMode == 1 ? 5 : 10;

            // Skipping starts when the miss count is 3, 7, 11 and so on: at 3 in mode 0, ten
            // frames are skipped, the eleventh is decoded, and a miss moves the count to 4, which
            // stops skipping.
            if (noCodeFrames % 4 == 3 && skipFrameCount < maxFrame) //按门限值跳过
            {
                skipFrameCount++;
                if (cameraManager != null)
                    cameraManager.addCallbackBuffer(previewBuffer);
                return;
            } else
                skipFrameCount = 0;
        }

        // Frames are decoded at the controller's preview size, not the buffer size.
        scanner.onPreviewFrame(data, cameraManager.getPreviewWidth(), cameraManager.getPreviewHeight());
    }


    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (isInEditMode()) {
            return;
        }
        // Recomputes the camera height in pixels from the stored percentage for the new view size.
        setCameraHeight(cameraPreviewHeight);
        invalidate();
    }


    public boolean getUnDecodeFlag() {
        return unDecodeFlag;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The first creation after a release builds a controller with freshly loaded settings; a
        // pending scan then starts.
        if (!surfaceReady) {
            surfaceReady = true;
            if (cameraManager == null) {
                loadSettings();
                cameraManager = new CameraController(mContext, surfaceView, handler);
                surfaceView.setCameraManager(cameraManager);
            }
        }
        if (scanning) {
            startPreview();
        }
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera, decoder and buffers, then lets ContextUtils free its resources
        // through the application context.
        releaseCamera();
        ContextUtils.release(mContext.getApplicationContext());
    }


    /**
     * Nothing is done here; size changes reach the layout through onSizeChanged.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

}
