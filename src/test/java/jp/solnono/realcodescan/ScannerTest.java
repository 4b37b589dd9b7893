/*
 * Robolectric tests of the BarcodeReaderView that InputIME builds. setUp registers one back camera
 * and attaches the IME's input view to an activity. listenAndCreateSurface records every event
 * type with its payload and fires surfaceCreated. Most tests then send the same key to start the
 * camera, and deliverFrame paints an EAN-13 into the reader's queued buffer and runs the preview
 * callback. DeviceCamera gives the shadow camera focus and flash modes, and idle advances the main
 * looper so posted work runs before the asserts.
 */
package jp.solnono.realcodescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.zxing.oned.EAN13Writer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import jp.solnono.realcodescan.keyboard.InputIME;
import unnamed.CameraController;
import unnamed.DecodeResult;

/**
 * The reader view as the keyboard builds it, with Robolectric's camera as the device and preview
 * frames handed in by the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScannerTest.DeviceCamera.class)
public class ScannerTest {
    /**
     * The code drawn into every frame and expected back in the results.
     */
    static final String EAN13 = "4006381333931";

    /** Robolectric's camera, reporting focus modes as every device does, and a torch. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            // Focus modes are seeded only while no focus mode is set, so a mode the reader chose
            // is not put back to auto by a later getParameters; the flash list is set on every
            // call.
            Camera.Parameters parameters = super.getParameters();
            if (parameters.get("focus-mode") == null) {
                parameters.set("focus-mode-values", "auto,continuous-video");
                parameters.set("focus-mode", "auto");
            }
            ((ShadowCamera.ShadowParameters) Shadow.extract(parameters)).setSupportedFlashModes("off", "torch");
            return parameters;
        }
    }

    InputIME ime;
    BarcodeReaderView view;
    final List<Integer> events = new ArrayList<>();
    final List<Object> payloads = new ArrayList<>();

    @Before
    public void setUp() {
        // One back camera at id 0, turned 90 degrees, is the only camera the device reports, which
        // the switch test relies on.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // The IME is created and started as the system would do it, and its input view is placed
        // in an activity so the reader view sits in a window and can be shown and touched.
        ime = Robolectric.buildService(InputIME.class).create().get();
        ime.onInitializeInterface();
        ime.onStartInput(new EditorInfo(), false);
        Activity window = Robolectric.buildActivity(Activity.class).setup().get();
        window.setContentView(ime.onCreateInputView());
        view = ime.bcrView;
    }

    /** Takes the reader's events from here on, and creates the camera surface as Android does. */
    void listenAndCreateSurface() {
        // Type and payload are added together, so an index into events is also the index of its
        // payload.
        view.setInterface((type, message) -> {
            events.add(type);
            payloads.add(message == null ? null : message.obj);
            return false;
        });
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(BarcodeReaderView.surfaceView).getFakeSurfaceHolder();
        // A copy is walked, so a callback that adds or removes callbacks during surfaceCreated
        // does not break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * A 640x480 NV21 frame from a back camera turned 90 degrees: after the turn every row holds
     * the EAN-13 symbol, 2 pixels a module, centred.
     */
    static void drawEan13(byte[] nv21) {
        // EAN-13 has 95 modules, so left is 145 and the bars cover columns 145 to 334, leaving 145
        // white columns on each side of the 480-wide turned frame.
        boolean[] modules = new EAN13Writer().encode(EAN13);
        int left = 240 - modules.length;
        // Luma 255 makes the 640x480 Y plane white; the chroma bytes after it are set to 128,
        // meaning no colour.
        Arrays.fill(nv21, (byte) 255);
        Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        for (int column = left; column < left + modules.length * 2; column++) {
            // Each pixel column maps to module (column - left) / 2, so columns 145 and 146 both
            // draw module 0.
            if (modules[(column - left) / 2]) {
                // the turned frame's column c is the sensor's row 479 - c
                Arrays.fill(nv21, (479 - column) * 640, (480 - column) * 640, (byte) 0);
            }
        }
    }

    /** The camera delivers one frame into the buffer the reader queued, then the decoder runs. */
    void deliverFrame() {
        Camera camera = view.cameraManager.getCamera();
        List<byte[]> buffers = shadowOf(camera).getAddedCallbackBuffers();
        // The last callback buffer added is the one the reader queued most recently, so the frame
        // lands where the reader looks.
        byte[] buffer = buffers.get(buffers.size() - 1);
        drawEan13(buffer);
        shadowOf(camera).invokePreviewCallback(buffer);
        idle();
    }

    void tapPreview() {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) is sent with no ACTION_UP after it.
        view.previewContainer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void unregisteredReaderStartsNoCameraAndDecodesNothing() {
        listenAndCreateSurface();
        // Key code -10000 is the key every camera test sends.
        ime.onKey(-10000, null);
        idle();

        // With registeredState, mode and function type all 0, no camera is opened and no decoder
        // exists.
        assertEquals(0, view.registration.registeredState);
        assertEquals(0, view.registration.mode);
        assertEquals(0, view.registration.getFunctionType());
        assertNull(view.cameraManager.getCamera());
        assertNull(view.decoder);
        // The frame goes straight to onPreviewFrame with a null camera, and neither event 16 nor
        // event 12 may follow.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        drawEan13(frame);
        view.onPreviewFrame(frame, null);
        idle();
        assertFalse(events.contains(16));
        assertFalse(events.contains(12));
    }

    @Test
    public void registeredReaderReportsEan13AndCountsRepeats() {
        // The registration is set before the surface exists, so camera start-up already sees it.
        view.registration.registeredState = 1;
        view.registration.mode = 1;
        listenAndCreateSurface();
        ime.onKey(-10000, null);
        idle();
        assertTrue(events.contains(16));

        deliverFrame();
        // Event 12 carries the DecodeResult; its index in events finds it in payloads.
        int hit = events.indexOf(12);
        assertTrue("no event 12 in " + events, hit >= 0);
        assertEquals(EAN13, ((DecodeResult) payloads.get(hit)).getText());
        // The first read counts 1 and shows the code with one space on each side.
        assertEquals("1", view.countText.getText().toString());
        assertEquals(" " + EAN13 + " ", view.codeText.getText().toString());
        assertTrue(view.isResultShown());

        // a tap on the stopped preview starts it again; the same code then counts up
        tapPreview();
        assertTrue(view.cameraManager.previewing);
        // The same code read again counts on to 2 instead of starting over.
        deliverFrame();
        assertEquals("2", view.countText.getText().toString());
    }

    @Test
    public void flashLightsTheTorchOfACameraThatHasOne() {
        view.registration.registeredState = 1;
        view.registration.mode = 1;
        // Flash is enabled before the camera opens; DeviceCamera lists off and torch, the two
        // values asserted below.
        view.setFlashMode(true);
        listenAndCreateSurface();
        ime.onKey(-10000, null);
        idle();
        view.setTorch(true);
        assertEquals("torch", view.cameraManager.getCamera().getParameters().getFlashMode());
        view.setTorch(false);
        assertEquals("off", view.cameraManager.getCamera().getParameters().getFlashMode());
    }

    @Test
    public void zoomButtonsStepByFiveWithinZeroToHundred() {
        listenAndCreateSurface();
        view.setZoomRate(0);
        // Zoom out at 0 stays at 0, and each zoom in adds 5, so two clicks give 10; 98 plus 5 is
        // capped at 100 and shown as 100%.
        view.zoomOutButton.performClick();
        assertEquals(0, view.getZoomRate());
        view.zoomInButton.performClick();
        view.zoomInButton.performClick();
        assertEquals(10, view.getZoomRate());
        view.setZoomRate(98);
        view.zoomInButton.performClick();
        assertEquals(100, view.getZoomRate());
        assertEquals("100%", view.percentText.getText().toString());
    }

    @Test
    public void modeButtonIsOnScreenWithBothFunctionsAndCyclesBarcodeOcrAndBoth() {
        view.registration.registeredState = 1;
        view.registration.mode = 1;
        view.registration.functionType = 3;
        listenAndCreateSurface();
        // any control flag call applies the function type; 0x200 shows the switch beside it
        view.setControlVisibility(0x200, true);
        ime.onKey(-10000, null);
        idle();
        Rect onScreen = new Rect();
        // isShown only checks visibility flags up the tree, so a non-empty global visible rect is
        // also required to show that part of the button is drawn in the window.
        assertTrue(view.modeToggleButton.isShown());
        assertTrue(view.modeToggleButton.getGlobalVisibleRect(onScreen));
        assertFalse(onScreen.isEmpty());

        // Starting from decode mode 0, each click steps one mode on, 0 to 1 to 2 and back to 0,
        // and the static CameraController.decodeMode and the view agree.
        int[] expected = {1, 2, 0};
        for (int mode : expected) {
            view.modeToggleButton.performClick();
            assertEquals(mode, CameraController.decodeMode);
            assertEquals(mode, view.getDecodeMode());
        }
        // One event 24 per click.
        assertEquals(3, events.stream().filter(type -> type == 24).count());
    }

    @Test
    public void photoButtonDuringPreviewGivesTheListenerThePicture() {
        view.registration.registeredState = 1;
        view.registration.mode = 1;
        listenAndCreateSurface();
        // Flag 0x100 shows the photo button before the camera opens.
        view.setControlVisibility(0x100, true);
        ime.onKey(-10000, null);
        idle();

        // The press alone reports nothing; event 29, carrying a byte array, follows once the next
        // frame is delivered.
        view.takePhotoButton.performClick();
        deliverFrame();
        int picture = events.indexOf(29);
        assertTrue("no event 29 in " + events, picture >= 0);
        assertTrue(payloads.get(picture) instanceof byte[]);
    }

    @Test
    public void switchButtonOnAOneCameraPhoneKeepsThePreviewOnCameraZero() {
        view.registration.registeredState = 1;
        view.registration.mode = 1;
        listenAndCreateSurface();
        ime.onKey(-10000, null);
        idle();

        // With only camera 0 registered in setUp, a switch has no other camera to go to, and the
        // preview keeps running on 0.
        view.switchCameraButton.performClick();
        idle();
        assertTrue(view.cameraManager.previewing);
        assertEquals(0, view.cameraManager.getCameraId());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void controlVisibilityFlagsShowAndHideTheirControls() {
        // as the keyboard left them: close and result text shown, confirm and info hidden
        assertEquals(View.VISIBLE, view.closeCameraButton.getVisibility());
        assertEquals(View.INVISIBLE, view.confirmButton.getVisibility());
        assertEquals(View.INVISIBLE, view.infoButton.getVisibility());

        // Flags can be combined: 0x1 and 0x80 show confirm and info in one call.
        view.setControlVisibility(0x1 | 0x80, true);
        assertEquals(View.VISIBLE, view.confirmButton.getVisibility());
        assertEquals(View.VISIBLE, view.infoButton.getVisibility());
        view.setControlVisibility(0x10, false);
        assertEquals(View.INVISIBLE, view.closeCameraButton.getVisibility());

        // 0x4 only hides the zoom control; 0x4000 shows it again
        view.setControlVisibility(0x4, false);
        view.setControlVisibility(0x4, true);
        assertEquals(View.INVISIBLE, view.percentLayout.getVisibility());
        view.setControlVisibility(0x4000, true);
        assertEquals(View.VISIBLE, view.percentLayout.getVisibility());

        // the counter takes the photo button's place, which returns when the counter goes
        view.setControlVisibility(0x100, true);
        view.setControlVisibility(0x8000, true);
        assertEquals(View.VISIBLE, view.countText.getVisibility());
        assertEquals(View.INVISIBLE, view.takePhotoButton.getVisibility());
        view.setControlVisibility(0x8000, false);
        assertEquals(View.VISIBLE, view.takePhotoButton.getVisibility());
    }

    @Test
    public void ocrModeLabelNamesATypeBeyondTheNamedOnesOther() {
        // With decode mode 1, OCR type 10 is expected to end the label with " Other".
        view.setDecodeMode(1);
        view.setOCRType(10);
        assertTrue(view.modeLabel.getText().toString().endsWith(" Other"));
    }

    @Test
    public void focusMode2FocusesWhilePreviewingAndReleasesCleanly() throws Exception {
        view.registration.registeredState = 1;
        view.registration.mode = 1;
        view.setFocusMode(2);
        listenAndCreateSurface();
        CameraController controller = view.cameraManager;
        // a preview started on a closed camera opens it and runs
        controller.releaseCamera();
        assertTrue(controller.startPreview());
        assertTrue(controller.isRunning());
        Camera camera = controller.getCamera();
        // Waits in real time, not looper time, for up to 300 sleeps of 10 ms, three seconds in
        // all.
        for (int wait = 0; wait < 300 && !shadowOf(camera).hasRequestedAutoFocus(); wait++) {
            Thread.sleep(10);
        }
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());

        // stopPreview after releaseCamera must not throw and leaves the controller stopped;
        // startCamera then opens the camera again on the same holder.
        controller.releaseCamera();
        controller.stopPreview();
        assertFalse(controller.isRunning());
        assertTrue(controller.startCamera(BarcodeReaderView.surfaceView.getHolder()));
        controller.releaseCamera();
    }

    @Test
    public void beepPlaysTheNotificationSoundAndReleasesItsPlayer() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The default notification sound is given a 200 ms length and no preparation delay, so
        // ShadowMediaPlayer can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(view.getContext(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(200, 0));
        view.registration.registeredState = 1;
        view.registration.mode = 1;
        view.setBeepSystem(true);
        listenAndCreateSurface();
        ime.onKey(-10000, null);
        idle();
        deliverFrame();
        // One decoded frame makes exactly one player.
        assertEquals(1, players.size());
        // 500 ms outlasts the 200 ms sound, and END is the state of a released MediaPlayer, so the
        // reader released the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }
}
