/*
 * Draws one barcode with ZXing's writers or okapibarcode, puts it in the centre of a 640x480 NV21
 * frame and passes that frame to CodeScanner.decodeBarcode, then checks the text, the format and
 * derived parts such as the product code. The tests go one format family at a time, covering
 * linear and matrix codes, UPC-A, GS1-128, the RSS family, MaxiCode and MicroPDF417. Others check
 * that EAN-8 waits for repeated reads and that a disabled format or a frame with no code gives
 * null. Each test builds its own scanner, and EAN-8 reuses one scanner because it counts repeated
 * reads between calls. Static flags that change decoding are reset in a finally block so they
 * cannot reach other tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.RectF;

import com.google.zxing.MultiFormatWriter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.solnono.realcodescan.BarcodeReaderView;

import uk.org.okapibarcode.backend.Composite;
import uk.org.okapibarcode.backend.DataBar14;
import uk.org.okapibarcode.backend.DataBarExpanded;
import uk.org.okapibarcode.backend.DataBarLimited;
import uk.org.okapibarcode.backend.HumanReadableLocation;
import uk.org.okapibarcode.backend.MaxiCode;
import uk.org.okapibarcode.backend.Pdf417;
import uk.org.okapibarcode.backend.Symbol;
import uk.org.okapibarcode.graphics.Color;
import uk.org.okapibarcode.output.Java2DRenderer;

/**
 * Barcodes drawn into camera frames (NV21) and read by CodeScanner.decodeBarcode, one format family
 * at a time, through the readers MultiReader routes each format to.
 */
@RunWith(RobolectricTestRunner.class)
public class DecodingTest {
    static final int W = 640;
    static final int H = 480;
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * initOcr is given the same frame size that every scan passes to decodeBarcode.
     */
    CodeScanner scanner() {
        CodeScanner scanner = new CodeScanner(app, null, null, null);
        scanner.initOcr(W, H);
        return scanner;
    }

    /** The image centred in a white frame: the Y plane is the image, the chroma plane neutral. */
    static byte[] frame(BufferedImage image) {
        BufferedImage canvas = new BufferedImage(W, H, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = canvas.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, W, H);
        g.drawImage(image, (W - image.getWidth()) / 2, (H - image.getHeight()) / 2, null);
        // NV21 is W*H luma bytes followed by W*H/2 interleaved chroma bytes, 460800 bytes in all
        // for 640x480.
        byte[] nv21 = new byte[W * H * 3 / 2];
        // A TYPE_BYTE_GRAY raster is one byte per pixel, row by row, so this fills exactly the
        // luma plane.
        canvas.getRaster().getDataElements(0, 0, W, H, nv21);
        // 128 is zero chroma, so the frame carries grey levels only.
        java.util.Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
        return nv21;
    }

    static DecodeResult scan(CodeScanner scanner, BufferedImage image) {
        // The region of interest is the whole frame.
        return scanner.decodeBarcode(frame(image), W, H, new RectF(0, 0, W, H), false);
    }

    /** A symbol drawn by a ZXing writer; linear symbols are 100 pixels high. */
    static BufferedImage zxing(String text, com.google.zxing.BarcodeFormat format) throws Exception {
        // Asking for 0 by 0 gives the symbol at its smallest size, one pixel per module; a linear
        // code comes back one row high.
        com.google.zxing.common.BitMatrix m = new MultiFormatWriter().encode(text, format, 0, 0);
        boolean linear = m.getHeight() == 1;
        // The scale fits the symbol inside a 20 px margin on each side, capped at 4. A symbol 200
        // modules wide gets min(4, 600/200 = 3) = 3, so it is drawn 600 px wide.
        int scale = Math.min(4, Math.min((W - 40) / m.getWidth(), (H - 40) / (linear ? 1 : m.getHeight())));
        BufferedImage image = new BufferedImage(m.getWidth() * scale, linear ? 100 : m.getHeight() * scale, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Every row of a linear symbol samples matrix row 0, stretching the bars to 100
                // px; a set module paints black (0) and a clear one white (255).
                image.getRaster().setSample(x, y, 0, m.get(x / scale, linear ? 0 : y / scale) ? 0 : 255);
            }
        }
        return image;
    }

    /** A symbol drawn by okapibarcode, without human readable text. */
    static BufferedImage okapi(Symbol symbol, String content, double magnification) {
        // Human readable text is turned off so no printed digits sit in the frame next to the
        // bars.
        symbol.setHumanReadableLocation(HumanReadableLocation.NONE);
        symbol.setQuietZoneHorizontal(10);
        symbol.setQuietZoneVertical(10);
        symbol.setContent(content);
        // The image is the symbol's size, quiet zones included, times magnification; the renderer
        // fills it white and draws the symbol in black.
        BufferedImage image = new BufferedImage((int) (symbol.getWidth() * magnification), (int) (symbol.getHeight() * magnification),
                BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = image.createGraphics();
        new Java2DRenderer(g, magnification, Color.WHITE, Color.BLACK).render(symbol);
        return image;
    }

    static void assertRead(String text, BarcodeFormat2 format, DecodeResult result) {
        // A null result fails with the format's name instead of a NullPointerException on the next
        // line.
        assertNotNull(format + " not read", result);
        assertEquals(format + " text", text, result.text);
        assertEquals(format, result.format);
    }

    @Test
    public void linearFormatsReadThroughZxingCore() throws Exception {
        // Each row holds the text written, the ZXing format, the text expected back and the
        // reported format. Codabar's start and stop characters A and B are dropped from the
        // result.
        Object[][] table = {
                {"4006381333931", com.google.zxing.BarcodeFormat.EAN_13, "4006381333931", BarcodeFormat2.EAN_13},
                {"01234565", com.google.zxing.BarcodeFormat.UPC_E, "01234565", BarcodeFormat2.UPC_E},
                {"CODE39 TEST", com.google.zxing.BarcodeFormat.CODE_39, "CODE39 TEST", BarcodeFormat2.CODE_39},
                {"CODE93-TEST", com.google.zxing.BarcodeFormat.CODE_93, "CODE93-TEST", BarcodeFormat2.CODE_93},
                {"Code 128 text", com.google.zxing.BarcodeFormat.CODE_128, "Code 128 text", BarcodeFormat2.CODE_128},
                {"12345678901231", com.google.zxing.BarcodeFormat.ITF, "12345678901231", BarcodeFormat2.ITF},
                {"A40156B", com.google.zxing.BarcodeFormat.CODABAR, "40156", BarcodeFormat2.CODABAR},
        };
        CodeScanner scanner = scanner();
        for (Object[] row : table) {
            DecodeResult result = scan(scanner, zxing((String) row[0], (com.google.zxing.BarcodeFormat) row[1]));
            assertRead((String) row[2], (BarcodeFormat2) row[3], result);
            // None of these formats carries a product code.
            assertNull(result.getFormatResult(BarcodeFormat.CODE01_PRODUCT_CODE));
        }
    }

    @Test
    public void matrixFormatsReadThroughZxingCore() throws Exception {
        Object[][] table = {
                {com.google.zxing.BarcodeFormat.QR_CODE, BarcodeFormat2.QR_CODE},
                {com.google.zxing.BarcodeFormat.DATA_MATRIX, BarcodeFormat2.DATA_MATRIX},
                {com.google.zxing.BarcodeFormat.AZTEC, BarcodeFormat2.AZTEC},
                {com.google.zxing.BarcodeFormat.PDF_417, BarcodeFormat2.PDF_417},
        };
        CodeScanner scanner = scanner();
        for (Object[] row : table) {
            assertRead("Matrix 0123", (BarcodeFormat2) row[1], scan(scanner, zxing("Matrix 0123", (com.google.zxing.BarcodeFormat) row[0])));
        }
    }

    @Test
    public void upcAReadThroughUpcAReader() throws Exception {
        // The 12 digits come back as UPC_A rather than as EAN-13 with a leading zero.
        assertRead("036000291452", BarcodeFormat2.UPC_A, scan(scanner(), zxing("036000291452", com.google.zxing.BarcodeFormat.UPC_A)));
    }

    /** Code 128 starting with FNC1 (written as \u00f1) is GS1-128; its product code is picked out of the text. */
    @Test
    public void gs1128ReportedWithProductCode() throws Exception {
        DecodeResult result = scan(scanner(), zxing("\u00f10104912345678904", com.google.zxing.BarcodeFormat.CODE_128));
        assertRead("0104912345678904", BarcodeFormat2.GS1_128, result);
        assertEquals("04912345678904", result.getFormatResult(BarcodeFormat.CODE01_PRODUCT_CODE));
    }

    /** RSS-14 (ZXing core), linked or not, and RSS Limited (RSSLimitedReader) all give "01" and 14 digits. */
    @Test
    public void rssFamilyReads() {
        CodeScanner scanner = scanner();
        DataBar14 rss14 = new DataBar14();
        rss14.setMode(DataBar14.Mode.LINEAR);
        // okapibarcode adds the check digit 4 to the 13 digits given, and the reader puts "01" in
        // front.
        assertRead("0104912345678904", BarcodeFormat2.RSS_LIMITED, scan(scanner, okapi(new DataBarLimited(), "0491234567890", 3)));
        DecodeResult linear = scan(scanner, okapi(rss14, "0491234567890", 2));
        assertRead("0104912345678904", BarcodeFormat2.RSS_14, linear);
        assertFalse(linear.getRawResult().hasComposite());
        // With a composite part above it, the linkage flag is taken off the GTIN and the composite
        // step runs (it finds no part here; the linear code is then returned as broken composites are).
        Composite composite = new Composite();
        composite.setSymbology(Composite.LinearEncoding.DATABAR_14);
        composite.setLinearContent("0491234567890");
        // Static, so it is reset in finally even when the assert fails, or every later test would
        // see it.
        BarcodeReaderView.returnBrokenComposite = true;
        try {
            DecodeResult linked = scan(scanner, okapi(composite, "[21]ABC123", 2));
            assertRead("0104912345678904", BarcodeFormat2.RSS_14, linked);
            assertTrue(linked.getRawResult().hasComposite());
        } finally {
            BarcodeReaderView.returnBrokenComposite = false;
        }
        DecodeResult expanded = scan(scanner, okapi(new DataBarExpanded(), "[01]98898765432106[3202]012345[15]991231", 2));
        // The expanded text puts each application identifier in parentheses, and the product code
        // is the value after (01).
        assertRead("(01)98898765432106(3202)012345(15)991231", BarcodeFormat2.RSS_EXPANDED, expanded);
        assertEquals("98898765432106", expanded.getFormatResult(BarcodeFormat.CODE01_PRODUCT_CODE));
    }

    /**
     * MaxiCode through CodeDecoder: a damaged patch is corrected by Reed-Solomon over GF(64); in
     * mode 2 the primary message (postal code, country, service) follows the "[)>RS01GSyy" header.
     */
    @Test
    public void maxiCodeReadThroughCodeDecoder() {
        CodeScanner scanner = scanner();
        MaxiCode standard = new MaxiCode();
        standard.setMode(4);
        BufferedImage image = okapi(standard, "MaxiCode test 0123456789", 4);
        Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.BLACK);
        // A solid 30x30 black patch a quarter across and two thirds down, which the decoder must
        // correct for.
        g.fillRect(image.getWidth() / 4, image.getHeight() * 2 / 3, 30, 30);
        assertRead("MaxiCode test 0123456789", BarcodeFormat2.MAXICODE, scan(scanner, image));
        MaxiCode carrier = new MaxiCode();
        carrier.setMode(2);
        carrier.setPrimary("123456789840001");
        // The primary "123456789840001" splits into postal code "123456789", country "840" and
        // service "001", each followed by GS, and all of it goes straight after "96" and before
        // "Data".
        assertRead("[)>\u001E01\u001D96123456789\u001D840\u001D001\u001DData", BarcodeFormat2.MAXICODE,
                scan(scanner, okapi(carrier, "[)>\u001E01\u001D96Data", 4)));
    }

    /** MicroPDF417 reaches MicroPdf417Reader and its native row decoder, which finds nothing here. */
    @Test
    public void microPdf417EndsInNotFound() {
        Pdf417 micro = new Pdf417();
        micro.setMode(Pdf417.Mode.MICRO);
        assertNull(scan(scanner(), okapi(micro, "Micro 417", 3)));
    }

    /** EAN-8 is accepted only once the same text was read sameResultLimit times in a row. */
    @Test
    public void ean8AcceptedAfterRepeatedReads() throws Exception {
        CodeScanner scanner = scanner();
        BufferedImage image = zxing("96385074", com.google.zxing.BarcodeFormat.EAN_8);
        // The same scanner counts the reads: with a limit of 3, reads 1 and 2 give null and read 3
        // gives the result.
        for (int i = 1; i < scanner.sameResultLimit; i++) {
            assertNull("read " + i, scan(scanner, image));
        }
        assertRead("96385074", BarcodeFormat2.EAN_8, scan(scanner, image));
    }

    @Test
    public void disabledFormatOrEmptyFrameGivesNothing() throws Exception {
        BarcodeSettings settings = BarcodeSettings.load(app);
        // Saved before the scanner is built.
        settings.qrCodeEnabled = false;
        settings.save(app);
        CodeScanner scanner = scanner();
        assertNull(scan(scanner, zxing("Matrix 0123", com.google.zxing.BarcodeFormat.QR_CODE)));
        // A new TYPE_BYTE_GRAY image is all zeros, so this is a small black square in a white
        // frame, with no code to find.
        assertNull(scan(scanner, new BufferedImage(10, 10, BufferedImage.TYPE_BYTE_GRAY)));
    }
}
