/*
 * Robolectric tests that draw text or an EAN-13 into a grey AWT image, turn it into an NV21 frame
 * laid out as the back camera at 90° would deliver it, and pass it to CodeScanner.decodeFrame with
 * a chosen OCR type. setUp registers that camera, resets ScreenInfo and gives the CameraController
 * the same framing area in all five slots, so the drawn content always falls where the scanner
 * crops. CameraController.decodeMode is static and some tests change it, which is why setUp sets
 * it back to 1 before each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.Surface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import jp.solnono.ocr.jni.OCRIMG;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;

import static org.robolectric.Shadows.shadowOf;

/**
 * Camera frames (NV21) showing printed text or an EAN-13, read by CodeScanner.decodeFrame in the
 * OCR modes of the keyboard's OCR keys: the native stand-in finds the area, Tesseract reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrTest {
    /** The camera frame is landscape; the back camera is mounted a quarter turn from the display. */
    static final int W = 640;
    static final int H = 480;
    /**
     * The area is in the upright picture's coordinates, x 40 to 440 and y 240 to 340, a 400×100
     * band; the text and the barcode are drawn inside it.
     */
    static final RectF AREA = new RectF(40, 240, 440, 340);
    final Application app = RuntimeEnvironment.getApplication();
    CodeScanner scanner;

    @Before
    public void setUp() {
        // Headless mode is set before any AWT image is made, so BufferedImage and Graphics2D work
        // without a display.
        System.setProperty("java.awt.headless", "true");
        AppConfig.init(app);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // An orientation of 90 puts the sensor a quarter turn from the display, which is why
        // frame() turns portrait pictures before copying them.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // The reset makes the scanner see this test's display state;
        // displayTurnedAQuarterStillGivesText repeats it after changing the rotation.
        ScreenInfo.reset();
        CameraController camera = new CameraController(app, null, null);
        // All five slots hold the same area, so whichever slot the scanner uses, it crops the band
        // the frames draw into.
        camera.framingRects = new RectF[5];
        Arrays.fill(camera.framingRects, AREA);
        scanner = new CodeScanner(app, camera, null, null);
        scanner.ocrProfile.doubleCheck = 0;
        CameraController.decodeMode = 1;
    }

    /** The upright picture as the camera delivers it: turned back by the display orientation. */
    static byte[] frame(BufferedImage upright, boolean portrait) {
        // NV21 is a full-size luma plane followed by interleaved chroma at half the size: 640×480
        // gives 307200 luma bytes plus 153600, or 460800 in all.
        byte[] nv21 = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // For a portrait picture (480 wide, 640 high), frame pixel (x, y) takes the
                // upright sample at column H−1−y, row x; for example, frame (0, 0) reads upright
                // (479, 0), the top-right corner. A landscape picture is copied unchanged.
                nv21[y * W + x] = (byte) (portrait ? upright.getRaster().getSample(H - 1 - y, x, 0) : upright.getRaster().getSample(x, y, 0));
            }
        }
        // A value of 128 in every chroma byte means no colour, so the frame is pure grey.
        Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
        return nv21;
    }

    static BufferedImage page(boolean portrait) {
        // Portrait pages are 480×640 and landscape pages 640×480, one grey byte per pixel, and
        // both are filled white.
        BufferedImage image = portrait ? new BufferedImage(H, W, BufferedImage.TYPE_BYTE_GRAY)
                : new BufferedImage(W, H, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        return image;
    }

    /** A frame showing one printed line in the framing area. */
    static byte[] textFrame(String text, boolean portrait) {
        BufferedImage image = page(portrait);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 36));
        // The baseline sits 62 pixels below the area's top and 20 pixels in from its left: for
        // both page shapes that is x 60, y 302, inside the 100-pixel band.
        g.drawString(text, (int) AREA.left + 20, (int) AREA.top + 62);
        return frame(image, portrait);
    }

    /** A frame showing an EAN-13 (three pixels a module) filling the framing area's height. */
    static byte[] ean13Frame(String code) throws Exception {
        // With width and height 0, the writer makes the barcode at its smallest size, one pixel
        // per module, so row 0 alone holds the whole pattern.
        BitMatrix bits = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, 0, 0);
        BufferedImage image = page(true);
        for (int y = (int) AREA.top; y < AREA.bottom; y++) {
            for (int x = 0; x < bits.getWidth() * 3; x++) {
                // x / 3 widens each module to three pixels, and the same column is painted on
                // every row from y 240 to 339: black where the bit is set, white otherwise.
                image.getRaster().setSample((int) AREA.left + 20 + x, y, 0, bits.get(x / 3, 0) ? 0 : 255);
            }
        }
        return frame(image, true);
    }

    DecodeResult read(int ocrType, byte[] frame) {
        // The OCR type is set on the profile before each decode; the size passed is the landscape
        // W×H, which matches how frame() lays out the bytes.
        scanner.ocrProfile.ocrType = ocrType;
        return scanner.decodeFrame(frame, W, H);
    }

    @Test
    public void numberLineReadWithOcrType0() {
        DecodeResult result = read(0, textFrame("12345678", true));
        assertNotNull(result);
        assertEquals("12345678", result.text);
        // the reader's release ends Tesseract with the scanner
        scanner.release();
        assertNull(scanner.tessApi);
    }

    @Test
    public void medicalTextFilterReadsEveryByteOfNonAsciiText() {
        // With the digits as the alphabet, the two inputs begin with the non-ASCII degree sign,
        // yet exactly "123" comes out; the returned count, 3, bounds the string read back from
        // out.
        OCRIMG ocr = new OCRIMG();
        ocr.setAlphabetList("0123456789".getBytes());
        byte[] out = new byte[16];
        assertEquals("123", new String(out, 0, ocr.analyzeMedical2String(out, "\u00b012", "3")));
    }

    @Test
    public void phoneNumberReadWithOcrType2AfterANumberLine() {
        // as the keyboard's OCR keys drive the reader: decode mode 1, then the key's OCR type
        jp.solnono.realcodescan.BarcodeReaderView reader = new jp.solnono.realcodescan.BarcodeReaderView(app);
        scanner.ocrProfile.doubleCheck = 0;
        // The reader's setters are the only change between the two decodes, so setOCRType(2) must
        // reach the scanner made in setUp.
        reader.setDecodeMode(1);
        reader.setOCRType(0);
        assertEquals("12345678", scanner.decodeFrame(textFrame("12345678", true), W, H).text);
        reader.setOCRType(2);
        assertEquals("03-1234-5678", scanner.decodeFrame(textFrame("03-1234-5678", true), W, H).text);
    }

    @Test
    public void whitelistKeepsOutOtherCharacters() {
        // The line also shows "TEL ", which type 2 must leave out of the result.
        assertEquals("03-1234-5678", read(2, textFrame("TEL 03-1234-5678", true)).text);
    }

    @Test
    public void missingDictionaryGivesNoResult() {
        // Dictionary type 2 with a name that has no traineddata file makes Tesseract's init fail,
        // so the decode gives null and no Tesseract handle is kept.
        scanner.ocrProfile.dictionaryType = 2;
        scanner.ocrProfile.dictionaryName = "missing";
        assertNull(read(0, textFrame("12345678", true)));
        assertNull(scanner.tessApi);
    }

    @Test
    public void isbnModeAcceptsOnlyIsbnBarcodes() throws Exception {
        // In decode mode 2, type 5 gives the 978-prefixed code and null for the 400-prefixed
        // EAN-13, which type 0 still reads.
        CameraController.decodeMode = 2;
        assertEquals("9784873115658", read(5, ean13Frame("9784873115658")).text);
        assertNull(read(5, ean13Frame("4006381333931")));
        assertEquals("4006381333931", read(0, ean13Frame("4006381333931")).text);
    }

    @Test
    public void displayTurnedAQuarterStillGivesText() {
        // The display is turned a quarter and ScreenInfo is reset, while the text is drawn
        // landscape and copied unturned; the scanner must still read it.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        ScreenInfo.reset();
        assertEquals("12345678", read(0, textFrame("12345678", false)).text);
    }
}
