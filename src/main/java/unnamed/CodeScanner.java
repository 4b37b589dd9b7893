/*
 * Turns camera preview frames into barcode or OCR text results and hands them to a registered
 * callback. onPreviewFrame stores the latest frame and, when no pass is pending and the frame
 * source is in mode 1, posts decodeTask to the handler. The task either counts code areas in live
 * capture mode or runs decodeFrame, which rotates the YUV frame through the native OCRIMG helper
 * and lets decodeWithRect choose barcode decoding, OCR with Tesseract, or character icon detection
 * by CameraController.decodeMode. Passes share static tuning flags, reusable buffers grown on
 * demand, the hint maps built by buildFormats, and counters that demand repeated identical
 * readings before a result is reported. initOcr must run before any OCRIMG call, and initTess
 * before any Tesseract read.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.googlecode.tesseract.android.TessBaseAPI;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import jp.solnono.ocr.jni.OCRIMG;
import jp.solnono.realcodescan.BarcodeReaderView;
import jp.solnono.realcodescan.camera.MySurfaceView;

public final class CodeScanner
{
    public static int captureState;
    /**
     * Static, so shared by all scanners; passed as the area limit to OCRImageFindMulti2DCodeArea
     * in capture type 2, and read and written through getDecodeLimit and setDecodeLimit.
     */
    public static int decodeFrameLimit = 16;
    /**
     * Static step value passed to the multi-area searches of capture types 1 and 2; set through
     * setScanStep.
     */
    public static int frameSearchStep = 1;
    /**
     * When set, toRect and decodeBarcode measure the framing rect from the right edge of the frame
     * instead of the left.
     */
    public static boolean mirrored;
    /**
     * Size of the area last handed to SetAreaBitmap, written by setAreaBitmap; cropBitmap only
     * widens a crop while it stays inside these bounds.
     */
    public static int areaWidth;
    public static int areaHeight;
    /**
     * Reset to false by each constructor; buildFormats adds the TRY_HARDER hint only while it is
     * set.
     */
    public static boolean tryHarder;
    /**
     * When set and EAN_8 is enabled, buildFormats drops EAN_8, UPC_A, UPC_E and the UPC/EAN
     * extension from the formats the reader looks for.
     */
    public static boolean eanFilterEnabled;
    /**
     * Level passed to the native RemoveColor step in setAreaBitmap, used only while the OCR
     * profile has autoFilterOn.
     */
    public static int removeColorLevel = 18;
    /**
     * Turns on the colour flag of every rotation in findCodeAreas and decodeFrame, and lets
     * decodeFrame build a full-frame bitmap.
     */
    public static boolean forceCapture;
    public static boolean userColorFlag;
    /**
     * With forceCapture, allows the full-frame bitmap after a result even while
     * CameraController.keepPreview is set.
     */
    public static boolean saveCapture;
    public static int lastSubType;
    /**
     * Receives the line label results of FindMultiLineLabel in capture type 6; the 100 passed as
     * its limit matches this length.
     */
    public static int[] lineLabelResults = new int[100];
    /**
     * Both rects are created by initOcr. decodeCharIcon uses firstRect for the icon found now and
     * secondRect for its tracked position; readExterior uses them for the left and right text
     * parts.
     */
    public Rect firstRect;
    public Rect secondRect;
    public TessBaseAPI tessApi;
    public Bitmap resultBitmap;
    public ResultCallback callback;
    public HashMap<DecodeHintType, Object> maxicodeHints;
    /**
     * Reallocated by findCodeAreas and decodeFrame whenever its length differs from the incoming
     * frame.
     */
    public byte[] rotatedData; // Buffer Image Rotated Data
    /**
     * Grows only, through ensureCaptureBuffer. Besides ARGB capture pixels it serves as scratch
     * for the colour filter image, dot images, grey areas rotated by readRotated and the rotated
     * MaxiCode area.
     */
    public byte[] captureData; // Buffer Image Data
    /**
     * Grown together with mTempBuf2 by ensureGreyBuffers, so both always have the same length.
     */
    public byte[] mTempBuf1; // OCR Temp grey
    public byte[] mTempBuf2; // OCR Temp grey 2line
    /**
     * frameWidth, frameHeight and frameData hold the latest preview frame written by
     * onPreviewFrame and read by decodeTask on the handler's thread.
     */
    public int frameWidth;
    public int frameHeight;
    public byte[] frameData;
    /**
     * Reported by getMarginX and getMarginY only while scanning is set and the native helper
     * exists; otherwise those getters return 0.
     */
    public int marginY;
    public int marginX;
    /**
     * Count of matching OCR reads for the doubleCheck rule in decodeOcr.
     */
    public int ocrResultCount;
    /**
     * The hint map the reader normally uses; decodeBarcode and decodeMaxicode put it back after
     * switching to another map, unless the ISBN map is active.
     */
    public Map<DecodeHintType, Object> hintsMain;
    public Map<DecodeHintType, Object> compositeHints;
    public Map<DecodeHintType, Object> isbnHints;
    public Map<DecodeHintType, Object> dataMatrixHints;
    /**
     * Snapshot of the user-enabled formats taken before composite partners are added and the EAN
     * filter removes formats; decodeBarcode accepts a linear result only if its format is in this
     * list.
     */
    public Collection<BarcodeFormat2> formatsList;
    /**
     * OCR settings loaded by loadPrefs; initTess and decodeOcr also write its reload and whitelist
     * flags.
     */
    public DecodeSettings ocrProfile;
    /**
     * Enabled formats, reused across buildFormats calls; the same set object is the
     * POSSIBLE_FORMATS value of hintsMain.
     */
    public Collection<BarcodeFormat2> formats;
    public CameraSettings readerConfig;
    public Collection<BarcodeFormat2> compositeFormats;
    /**
     * frameRotatedWidth and frameRotatedHeight are the frame size after rotation, set by
     * decodeWithRect and used for its capture crop.
     */
    public int frameRotatedWidth;
    public Collection<BarcodeFormat2> isbnFormats;
    public int frameRotatedHeight;
    public Collection<BarcodeFormat2> dataMatrixFormats;
    public Collection<BarcodeFormat2> maxicodeFormats;
    /**
     * Set by decodeWithRect after it makes a capture bitmap; decodeFrame then clears
     * CameraController's captureFrame and saveCaptureFile flags.
     */
    public boolean captureDone;
    /**
     * Full rotated frame made under forceCapture; kept and reused while fullWidth and fullHeight
     * match the new frame.
     */
    public Bitmap fullBitmap;
    public int fullWidth;
    /**
     * Current decode area in frame pixels, even-aligned by toRect. decodeOcr, decodeBarcode and
     * decodeMaxicode reset it, and OCR readers shrink or move it to the text they find.
     */
    public Rect mOCRRect;
    public int fullHeight;
    /**
     * Last MaxiCode position found by OCRFindCenter2DBarcode, in the coordinates of the area set
     * by setAreaBitmap.
     */
    public Rect maxicodeRect;
    /**
     * Area used by decodeCharIcon; its left and top offset the icon rect into frame coordinates.
     */
    public Rect iconAreaRect;
    // ScanResultがRSS_xxxな場合に利用するフラグ
    public boolean compositeMode = false;
    /**
     * Shared by the EAN-8 repeat check in decodeBarcode and the OCR repeat check in decodeOcr, and
     * holds the final OCR result that decodeOcr returns.
     */
    public DecodeResult lastResult = null;
    /**
     * Check character read on the previous passport frame; cleared once two frames agree.
     */
    public String lastPassportText = null;
    /**
     * sameResultCount counts identical EAN-8 reads; sameResultLimit is overwritten from
     * CameraController.checkCount in the constructor.
     */
    public int sameResultCount = 1;
    public int sameResultLimit = 4;
    /**
     * Secondary rect: the other date line in one-date mode, the region passed to
     * FindMultiLineLabel, and the suffix area below the number in readNumberCode.
     */
    public Rect subRect = new Rect();
    /**
     * Three part rects for the QA code, created with their 8-byte part buffers by ensureQaRects.
     */
    public Rect[] qaRects = null;
    public Rect dotLineRect1 = new Rect();
    public Rect dotLineRect2 = new Rect();
    public byte[] mQaPartBufNum1 = null;
    public byte[] mQaPartBufNum2 = null;
    public byte[] mQaPartBufNum3 = null;
    /**
     * Number of consecutive frames in which the character icon stayed near its tracked position.
     */
    public int icoCount = 0;
    public OCRIMG mOCRIMG = null;
    /**
     * Largest width × height the native helper was initialised for; initOcr calls Init again only
     * for a larger frame.
     */
    public int mOCRBufSize = 0;
    /**
     * True while the reader holds isbnHints rather than hintsMain; buildFormats resets it because
     * it installs hintsMain.
     */
    public boolean isbnHintsSet = false;
    /**
     * 96-byte output buffer for the native text filters; every reader turns its content into a new
     * String right away, because the next filter call overwrites it.
     */
    public byte[] textBuffer = new byte[96];
    /**
     * Character boundary pairs written by DivideBestbyString, which is asked for at most 16
     * characters.
     */
    public int[] divideBuffer = new int[32];
    public Rect[] isbnRects = null;
    public Bitmap ocrBitmap = null;
    public long decodeTimestamp = 0L;
    /**
     * Read only by getMarginX and getMarginY.
     */
    public boolean scanning = false;
    /**
     * 128 rects and type slots made by ensureBuffers and filled by the multi-area searches in
     * findCodeAreas.
     */
    public Rect[] mTextRectList = null;
    public int[] mTextTypeList = null;
    /**
     * Area count of the last search, returned by findCodeAreas between searches.
     */
    public int foundCount = 0;
    /**
     * Text read in capture type 5, or null when the last read was rejected; returned by
     * getOcrText.
     */
    public String ocrResultText = null;
    /**
     * 16 character rects created on first use by readLedCode.
     */
    public Rect[] mLedRectList = null;
    /**
     * Decodes one stored frame on the handler's thread, sets readyFlag again, and reports the
     * outcome, with any bitmap carried in the result's bundle, to the callback.
     */
    public final Runnable decodeTask = new Runnable() {
        @Override
        public void run()
        {
            Bitmap bitmap = null;
            DecodeResult result;
            // Live capture mode only counts code areas through findCodeAreas and never produces a
            // result.
            if (!BarcodeReaderView.unDecodeFlag) {
                if (BarcodeReaderView.captureMode) {
                    if (BarcodeReaderView.captureLive) {
                        try {
                            findCodeAreas(frameData, frameWidth, frameHeight);
                        } catch (Exception e) {
                        }
                    }
                    result = null;
                } else {
                    try {
                        result = decodeFrame(frameData, frameWidth, frameHeight);
                    } catch (Exception e) {
                        result = null;
                    }
                }
            } else {
                result = null;
            }

            // onPreviewFrame clears readyFlag before posting; setting it back before the callback
            // lets the next frame be queued while the listener handles this one.
            readyFlag = true;

            float scaledFactor;
            if (callback != null && result != null) {
                Bundle bundle = result.getBundle();
                result.getRawResult();
                // Stays 1.0 when there is no bundle or the bundle holds no factor.
                scaledFactor = 1.0F;
                if (bundle != null) {
                    try {
                        // sendBitmap stores a JPEG under this key; it is decoded and copied into a
                        // mutable ARGB_8888 bitmap for the listener.
                        byte[] compressedBitmap = bundle.getByteArray("barcode_bitmap");
                        if (compressedBitmap != null) {
                            bitmap = BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.length, null);
                            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        }
                        // Defaults to 1.0 when the bundle has no factor under this key.
                        scaledFactor = bundle.getFloat("barcode_scaled_factor", 1.0F);
                    } catch (OutOfMemoryError e) {
                        // An out-of-memory error leaves the factor at 1.0 and the bitmap null, or
                        // the immutable decoded bitmap if only the copy failed.
                        e.printStackTrace();
                    }
                }
            } else {
                // A factor of 0 goes with a null result or a missing callback.
                scaledFactor = 0.0F;
            }

            // Send the result to the listener.
            if (callback != null) {
                // Called after every pass while a callback is set, also with a null result, so the
                // listener sees failed frames too.
                callback.onResult(result, bitmap, scaledFactor);
            }
        }
    };
    /**
     * Dot line search mode for best-before dates: 2 and 3 use the two-line search, and 3 then
     * reads the second line instead of the first.
     */
    public int dotLineMode = 0;
    public int bestbyFormat = 0;
    public int bestbyType = 0;
    public int bestbyYearType = 0;
    public int bestbyDirection = 0;
    public int bestbyStandard = 0;
    public boolean strictDate = false;
    /**
     * Above 0 the best-before readers use the one-date path; the value 2 also raises the accepted
     * character count by two.
     */
    public int oneDateMode = 0;
    public boolean leftMarkMode = false;
    public int dotAreaMode = 0;
    /**
     * Non-zero values shift the middle third of the area by slipFactor × 10 before a best-before
     * read in OCR type 8.
     */
    public int slipFactor = 0;
    public int bestbyStyle = 0;
    public boolean longDotMode = false;
    /**
     * Dot positions passed to the dot area search when dotAreaMode is -1, and to
     * OCRDivCharAreaData when spacing characters.
     */
    public int[] dotPositions = null;
    /**
     * Number of dot characters found by the last area search when above 1, else 0; recogBestbyDot
     * then spaces the characters apart.
     */
    public int dotCharCount = 0;
    /**
     * Optional hook that rewrites OCR text before it becomes a result; decodeOcr skips it in
     * decodeMode 0.
     */
    public ResultModifier resultModifier = null;
    public FrameSource frameSource;
    public final MultiReader reader;
    public CameraController cameraController;
    public Context context;
    public Handler handler;
    /**
     * True when no decode task is pending; onPreviewFrame posts a new task only then.
     */
    public boolean readyFlag;

    /**
     * Statics are reset before buildFormats so the hints are built without TRY_HARDER and without
     * the EAN filter. Zeroing the capture size makes decodeWithRect create a new capture bitmap on
     * its first capture.
     */
    public CodeScanner(Context context, CameraController cameraController, Handler handler, FrameSource frameSource) {
        this.frameSource = frameSource;
        this.reader = new MultiReader();
        this.cameraController = cameraController;
        tryHarder = false;
        eanFilterEnabled = false;
        this.sameResultLimit = CameraController.checkCount;
        this.context = context;
        this.handler = handler;
        readyFlag = true;
        loadPrefs();
        buildFormats();
        CameraController.captureWidth = 0;
        CameraController.captureHeight = 0;
        CameraController.capturedBitmap = null;
    }

    public static void setForceCapture(boolean enabled) {
        forceCapture = enabled;
    }

    public static void setSaveCapture(boolean enabled) {
        saveCapture = enabled;
    }

    /**
     * Finds code areas in the frame for the live capture mode and returns the number found.
     */
    public final int findCodeAreas(byte[] data, int width, int height) {
        // The rect lists must exist before a search writes into them, and initOcr must size the
        // native helper for this frame.
        ensureBuffers();
        initOcr(width, height);
        if (rotatedData == null || rotatedData.length != data.length) {
            rotatedData = new byte[data.length];
        }
        ScreenInfo.getCameraDisplayOrientation(context, cameraController.getCameraId());
        int result = 0;
        // The flag given to each rotation is set for capture type 4, which later reads colour
        // through SetBitmapColor, and under forced capture.
        boolean isRotateColorFix = BarcodeReaderView.captureType == 4 || forceCapture;

        boolean swapDimension;
        // For 90 and 270 the rotated image is height wide and width high, so swapDimension makes
        // SetSize take the swapped pair; a 640×480 frame at 90 becomes 480×640.
        int orientation = ScreenInfo.getCameraDisplayOrientation(context, cameraController.getCameraId());
        switch (orientation) {
            case 0:
                System.arraycopy(data, 0, rotatedData, 0, data.length);
                swapDimension = false;
                break;

            case 90:
                mOCRIMG.rotateYUV420Degree90(rotatedData, data, width, height, isRotateColorFix);	//90 degree rotation
                swapDimension = true;
                break;

            case 180:
                mOCRIMG.rotateYUV420Degree180(rotatedData, data, width, height, isRotateColorFix);	//180 degree rotation
                swapDimension = false;
                break;

            case 270:
                mOCRIMG.rotateYUV420Degree270(rotatedData, data, width, height, isRotateColorFix);	//270 degree rotation
                swapDimension = true;	//for subsequent call of SetSize, set width and height properly
                break;

            default:
                swapDimension = false;
                break;
        }
        // Between searches the frame is still rotated, but the area count of the last search is
        // returned unchanged.
        long timestamp = System.currentTimeMillis();
        // Search at most once every 40 ms
        if (timestamp > decodeTimestamp + 40L) {

            if (swapDimension) {
                mOCRIMG.SetSize(height, width);
            } else {
                mOCRIMG.SetSize(width, height);
            }

            // Capture types: 1 searches up to 8 barcode areas with their types, 2 searches 2D code
            // areas up to decodeFrameLimit, 4 searches after a colour filter, 5 reads text, 6
            // finds line labels. Other types leave the count at 0.
            int mode = BarcodeReaderView.captureType;
            if (mode == 1) {
                mOCRIMG.SetBitmapData(rotatedData);
                result = mOCRIMG.OCRImageFindMultiBarcodeArea(mTextRectList, mTextTypeList, 8, frameSearchStep, false);
            } else if (mode == 2) {
                mOCRIMG.SetBitmapData(rotatedData);
                result = mOCRIMG.OCRImageFindMulti2DCodeArea(mTextRectList, decodeFrameLimit, frameSearchStep, false);
            } else if (mode == 4) {
                // Sized to width × height for the filtered image that GetImageWithColorFilterAuto
                // writes.
                ensureCaptureBuffer(width * height);
                mOCRIMG.SetBitmapColor(rotatedData, width, height);
                // Areas are searched only when the colour filter reports a positive value;
                // otherwise the count stays 0.
                if (mOCRIMG.GetImageWithColorFilterAuto(captureData, 20) > 0) {
                    result = mOCRIMG.OCRImageFindMultiPTPBarArea(captureData, mTextRectList, null, null);
                }
            } else if (mode == 5) {
                mOCRIMG.SetBitmapData(rotatedData);
                // Only the first area found is read; the count is reported only when its text
                // passes the checks below.
                int count = mOCRIMG.FindMultiOCRString(mTextRectList, BarcodeReaderView.defaultCount);
                if (count != 0) {
                    // Tesseract is loaded only once a text area was actually found.
                    initTess();
                    String text = readArea(mTextRectList[0], 0);
                    int length;
                    if (text != null) {
                        length = text.getBytes().length;
                    } else {
                        length = 0;
                    }
                    // Text of 5 to 48 bytes is reduced to its longest part in textBuffer. A
                    // filtered part under 5 bytes, or text outside that range, clears
                    // ocrResultText and leaves the count at 0, so the frame counts as having no
                    // area.
                    if (length >= 5 && length <= 48) {
                        int filtered = mOCRIMG.FilterGetLongest(text.getBytes(), length, textBuffer, 48, true);
                        if (filtered >= 5) {
                            ocrResultText = new String(textBuffer, 0, filtered);
                            result = count;
                        } else {
                            ocrResultText = null;
                        }
                    } else {
                        ocrResultText = null;
                    }
                } else {
                    result = count;
                }
            } else if (mode == 6) {
                mOCRIMG.SetBitmapData(rotatedData);
                result = mOCRIMG.FindMultiLineLabel(subRect, lineLabelResults, 2, 100);
            }
            if (result != foundCount) {
                foundCount = result;
            }

            // Stored only after a search, so the 40 ms spacing is measured from the last real
            // search.
            decodeTimestamp = timestamp;
        }

        return foundCount;
    }

    /**
     * Moves every edge of rect halfway toward other, in place; integer division truncates, so left
     * edges 10 and 15 give 12.
     */
    public final void averageRect(Rect rect, Rect other) {
        rect.left = (other.left + rect.left) / 2;
        rect.top = (other.top + rect.top) / 2;
        rect.right = (other.right + rect.right) / 2;
        rect.bottom = (other.bottom + rect.bottom) / 2;
    }

    /**
     * Replaces any bundle the result had with one holding the bitmap as a quality 50 JPEG, which
     * decodeTask decodes back for the callback.
     */
    public final void sendBitmap(DecodeResult decodeResult, Bitmap bitmap) {
        Bundle bundle = new Bundle();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        bundle.putByteArray("barcode_bitmap", baos.toByteArray());
        decodeResult.setBundle(bundle);
    }

    /**
     * Keeps an array with at least num rects; a new array gets fresh rects, and the rects of the
     * old one are dropped.
     */
    public final void ensureRects(int num) {
        if (isbnRects == null || isbnRects.length < num) {
            isbnRects = new Rect[num];
            for (int i = 0; i < num; i++) {
                isbnRects[i] = new Rect();
            }
        }
    }

    /**
     * Allocates the 128 rects and type slots once; their content is whatever the last search
     * wrote.
     */
    public final void ensureBuffers() {
        if (mTextRectList == null) {
            mTextRectList = new Rect[128];
            mTextTypeList = new int[128];
            for (int i = 0; i < 128; i++) {
                mTextRectList[i] = new Rect();
            }
            new Rect();
        }
    }

    /**
     * Creates the three part rects and three 8-byte part buffers once; readQaCode overwrites them
     * on every read.
     */
    public final void ensureQaRects() {
        if (qaRects == null) {
            qaRects = new Rect[3];
            for (int i = 0; i < 3; i++) {
                qaRects[i] = new Rect();
            }
            mQaPartBufNum1 = new byte[8];
            mQaPartBufNum2 = new byte[8];
            mQaPartBufNum3 = new byte[8];
        }
    }

    /**
     * OCRに投入するためのバッファ
     */
    public final int ensureGreyBuffers(int size) {
        // Both buffers grow together to the same size and never shrink, so the returned length can
        // exceed size. Callers pass width × height for one grey byte per pixel, or more when
        // mTempBuf2 holds a widened image.
        if (mTempBuf1 == null || mTempBuf1.length < size) {
            mTempBuf1 = new byte[size];
            mTempBuf2 = new byte[size];
        }
        return mTempBuf1.length;
    }

    public final int ensureCaptureBuffer(int size) {
        // Grows captureData to at least size bytes without clearing it and returns the length,
        // which may be larger than asked.
        if (captureData == null || captureData.length < size) {
            String sInfo = "Buffer Decode Capture Memory Target: " + size / 1024 + "KB";
            captureData = new byte[size];
        }
        return captureData.length;
    }

    /**
     * Rotates the frame to display orientation, may first try a second orientation, decodes within
     * the framing rect, slows down on failure, and builds capture bitmaps on request. Returns null
     * when nothing was decoded.
     */
    public final DecodeResult decodeFrame(byte[] data, int width, int height) {
        initOcr(width, height);
        if (rotatedData == null || rotatedData.length != data.length) {
            rotatedData = new byte[data.length];
        }

        // In capture mode the whole frame is searched; otherwise the camera controller supplies
        // the framing rectangle.
        RectF framingRectFromView = BarcodeReaderView.captureMode ? new RectF(0.0F, 0.0F, width, height)
                : cameraController.computeFramingRect(false);

        // Colour is kept by the rotation whenever a later step may need it: automatic colour
        // filtering, file capture, forced capture, the user colour flag or decode mode 5.
        boolean isRotateColorFix = ocrProfile.autoFilterOn || CameraController.saveCaptureFile || forceCapture || userColorFlag
                || CameraController.decodeMode == 5;
        int orientation = ScreenInfo.getCameraDisplayOrientation(context, cameraController.getCameraId());

        // Rotation setting 1 turns the image upside down; 270 becomes 90 and 90 becomes 270.
        if (readerConfig.rotation == 1) {
            orientation += 180;
            orientation %= 360;
        }

        DecodeResult rawResult;
        // The dual pass rotates a quarter turn less than the normal pass (0 uses 270, 90 copies,
        // 180 uses 90, 270 uses 180), so the code is tried in a second direction before the normal
        // pass.
        if (BarcodeReaderView.dualDecode) {
            boolean swapDimension;
            switch (orientation) {
                case 0:
                    mOCRIMG.rotateYUV420Degree270(rotatedData, data, width, height, isRotateColorFix);	//270 degree rotation
                    swapDimension = true;
                    break;

                case 90:
                    System.arraycopy(data, 0, rotatedData, 0, data.length);
                    swapDimension = false;
                    break;

                case 180:
                    mOCRIMG.rotateYUV420Degree90(rotatedData, data, width, height, isRotateColorFix);	//90 degree rotation
                    swapDimension = true;
                    break;

                case 270:
                    mOCRIMG.rotateYUV420Degree180(rotatedData, data, width, height, isRotateColorFix);	//180 degree rotation
                    swapDimension = false;
                    break;

                default:
                    swapDimension = false;
                    break;
            }

            // The framing rect is transposed to match the extra quarter turn. skipOcr is true, so this
            // pass never falls back to OCR.
            rawResult = decodeWithRect(width, height, swapDimension, new RectF(framingRectFromView.top,
                    framingRectFromView.left, framingRectFromView.bottom, framingRectFromView.right), true);
        } else {
            rawResult = null;
        }

        boolean swapDimension;
        // The normal rotation is done when the dual pass found nothing, and always under
        // forceCapture so rotatedData holds the normally rotated frame for the full capture below.
        if (forceCapture || rawResult == null) {
            switch (orientation) {
                case 0:
                    System.arraycopy(data, 0, rotatedData, 0, data.length);
                    swapDimension = false;
                    break;

                case 90:
                    mOCRIMG.rotateYUV420Degree90(rotatedData, data, width, height, isRotateColorFix);	//90 degree rotation
                    swapDimension = true;
                    break;

                case 180:
                    mOCRIMG.rotateYUV420Degree180(rotatedData, data, width, height, isRotateColorFix);	//180 degree rotation
                    swapDimension = false;
                    break;

                case 270:
                    mOCRIMG.rotateYUV420Degree270(rotatedData, data, width, height, isRotateColorFix);	//270 degree rotation
                    swapDimension = true;	//for subsequent call of SetSize, set width and height properly
                    break;

                default:
                    swapDimension = false;
                    break;
            }
        } else {
            swapDimension = false;
        }

        // Reached only when the dual pass is off or failed; this pass may fall back to OCR.
        if (rawResult == null) {
            rawResult = decodeWithRect(width, height, swapDimension, framingRectFromView, false);
        }

        // With decodeInterval 1 or 2 a failed pass sleeps 50 or 200 ms on the decode thread, and
        // since readyFlag is set only afterwards, no new frame is queued meanwhile.
        if (rawResult == null) {
            try {
                int speed = readerConfig.decodeInterval;
                if (speed == 1) {
                    Thread.sleep(50L);
                } else if (speed == 2) {
                    Thread.sleep(200L);
                }
            } catch (Exception e) {
            }
        }

        // The full-frame bitmap is made only under forceCapture, and then either when a result was
        // found and the preview is not kept (or saveCapture is set), or when a capture file was
        // requested.
        if (forceCapture && (rawResult != null && (!CameraController.keepPreview || saveCapture) || CameraController.saveCaptureFile)) {
            int wsSwp = swapDimension ? height : width;
            int hsSwp = swapDimension ? width : height;

            Rect framingRect = new Rect(0, 0, wsSwp, hsSwp);
            // Four bytes per ARGB pixel; a 480×640 frame needs 1,228,800 bytes.
            int iBufNeed = framingRect.width() * 4 * framingRect.height();
            ensureCaptureBuffer(iBufNeed);

            mOCRIMG.Yuv2ARGBPart(captureData, rotatedData, wsSwp, hsSwp, framingRect);
            // The full bitmap is reused while its size is unchanged. When the size changes, the
            // old one is recycled before a new one is made.
            if (fullBitmap == null || fullWidth != framingRect.width() || fullHeight != framingRect.height()) {
                if (fullBitmap != null) {
                    fullBitmap.recycle();
                    fullBitmap = null;
                }
                fullBitmap = Bitmap.createBitmap(framingRect.width(), framingRect.height(), Bitmap.Config.ARGB_8888);
                fullWidth = framingRect.width();
                fullHeight = framingRect.height();
            }
            fullBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(captureData, 0, iBufNeed));

            // The file name carries the time in milliseconds and the rotated size.
            if (CameraController.saveCaptureFile) {
                String sFileName = "Capture" + System.currentTimeMillis() + "_" + wsSwp + "x" + hsSwp + ".jpg";
                ContextUtils.saveBitmap(context, fullBitmap, sFileName);
            }
        }

        // Capture requests are one-shot: once decodeWithRect has made a capture bitmap, both
        // CameraController flags are cleared here.
        if (captureDone) {
            CameraController.captureFrame = false;
            CameraController.saveCaptureFile = false;
        }

        return rawResult;
    }

    /**
     * Dispatches on CameraController.decodeMode. 0 is barcode only, 1 is OCR only, 2 is barcode
     * then OCR, and 5 is character icon. Other values decode nothing but may still capture a
     * bitmap. skipOcr set means the OCR fallback is skipped.
     */
    public final DecodeResult decodeWithRect(int width, int height, boolean swapDimension, RectF framingRect, boolean skipOcr) {
        // Rotated frame size, also used for the capture crop below.
        frameRotatedWidth = swapDimension ? height : width;
        frameRotatedHeight = swapDimension ? width : height;
        DecodeResult rawResult;
        int mode = CameraController.decodeMode;
        // Barcode decoding runs only in decode modes 0 and 2.
        if (mode != 0 && mode != 2) {
            rawResult = null;
        } else {
            rawResult = decodeWithHints(rotatedData, width, height, swapDimension, framingRect);
        }

        if (rawResult == null) {
            mode = CameraController.decodeMode;
            // OCR runs in modes 1 and 2 only when no barcode was found, and never in the dual
            // pass.
            if ((mode == 1 || mode == 2) && !skipOcr) {
                rawResult = decodeOcr(rotatedData, width, height, swapDimension, framingRect);
            }
        }

        // In mode 5 the icon result replaces anything found before.
        if (CameraController.decodeMode == 5) {
            rawResult = decodeCharIcon(rotatedData, width, height, swapDimension, framingRect);
        }

        // toRect mirrors and even-aligns the rect; in capture mode the whole frame is used.
        Rect rect = toRect(width, BarcodeReaderView.captureMode ? new RectF(0.0F, 0.0F, width, height) : framingRect);
        int wc = rect.width();
        int hc = rect.height();
        // CameraController.capturedBitmap is static, so the capture is shared with every reader of
        // that field.
        if (CameraController.saveCaptureFile || CameraController.captureFrame) {
            long timestamp = System.currentTimeMillis();
            int iBufNeed = wc * 4 * hc;
            ensureCaptureBuffer(iBufNeed);
            // The capture bitmap is recreated only when the crop size changes.
            if (CameraController.captureWidth != wc || CameraController.captureHeight != hc) {
                CameraController.captureWidth = wc;
                CameraController.captureHeight = hc;
                CameraController.capturedBitmap = Bitmap.createBitmap(wc, hc, Bitmap.Config.ARGB_8888);
                String debugString = "Buffer Create New Bitmap " + wc + "," + hc + " bmpData=" + captureData.length;
            }
            // The crop starts at the framing rect's own left and top but uses the even-aligned
            // width and height of rect.
            Rect framingOCR = new Rect((int) framingRect.left, (int) framingRect.top, (int) framingRect.left + wc,
                    (int) framingRect.top + hc);
            mOCRIMG.Yuv2ARGBPart(captureData, rotatedData, frameRotatedWidth, frameRotatedHeight, framingOCR);
            CameraController.capturedBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(captureData, 0, iBufNeed));

            if (CameraController.saveCaptureFile) {
                String sFileName = "Capture" + timestamp + "_" + wc + "x" + hc + ".jpg";
                ContextUtils.saveBitmap(context, CameraController.capturedBitmap, sFileName);
            }

            // Tells decodeFrame to clear the capture flags after this pass.
            captureDone = true;
        }
        return rawResult;
    }

    /**
     * Frame events dispatcher.
     */
    public void onPreviewFrame(byte[] frameData, int width, int height) {
        // decodeTask reads these fields when it runs, so it decodes the latest frame, which may be
        // newer than the one that posted it.
        this.frameData = frameData;
        this.frameWidth = width;
        this.frameHeight = height;

        // Frames arriving while a task is pending, or outside frame source mode 1, are only
        // stored.
        if (readyFlag && frameSource.mode == 1) {
            readyFlag = false;
            handler.post(decodeTask);
        }
    }

    /**
     * Filters OCR text into a best-before date using bestbyFormat and bestbyYearType; strict mode
     * is passed only when both longDotMode and strictDate are set. Null, empty text or a
     * non-positive filter length give null.
     */
    public final String filterBestby(String text) {
        String result = null;
        if (text != null && text.getBytes() != null && text.length() != 0) {
            int length = mOCRIMG.FilterBestbyDate(textBuffer, text.getBytes(), text.getBytes().length, bestbyFormat, bestbyYearType,
                    longDotMode && strictDate);
            if (length > 0) {
                result = new String(textBuffer, 0, length);
                String sInfo = "[BESTBY] getBestbyCondStr(" + bestbyFormat + "," + bestbyYearType + ") " + text + "->" + result;
            }
        }
        return result;
    }

    public int getDecodeLimit() {
        return decodeFrameLimit;
    }

    /**
     * Maps the linear part to the format reported for a combined result: RSS_14 and RSS_LIMITED
     * give GS1_COMPOSITE_CCA, CODE_128 and GS1_128 give GS1_COMPOSITE_CCC, any other format is
     * returned unchanged.
     */
    public final BarcodeFormat2 compositeFormat(BarcodeFormat2 format) {
        BarcodeFormat2 rssFormat = format != BarcodeFormat2.RSS_LIMITED && format != BarcodeFormat2.RSS_14 ? format
                : BarcodeFormat2.GS1_COMPOSITE_CCA;
        return format == BarcodeFormat2.CODE_128 || format == BarcodeFormat2.GS1_128 ? BarcodeFormat2.GS1_COMPOSITE_CCC
                : rssFormat;
    }

    /**
     * Returns 0 unless the native helper exists and scanning is set.
     */
    public int getMarginX() {
        return mOCRIMG != null && scanning ? marginX : 0;
    }

    public int getMarginY() {
        return mOCRIMG != null && scanning ? marginY : 0;
    }

    public int getScanStep() {
        return frameSearchStep;
    }

    /**
     * Requires initOcr to have created the native helper first.
     */
    public int getContrast() {
        return mOCRIMG.GetImageContrast();
    }

    /**
     * Decimal text of the date standard stored by the best-before readers.
     */
    public String getBestbyStandard() {
        return new String("" + bestbyStandard);
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public Bitmap getFullBitmap() {
        return fullBitmap;
    }

    public String getOcrText() {
        return ocrResultText;
    }

    /**
     * Extracts OCR data into the tessdata folder under the storage path: dictionary type 1 uses
     * the ocrb folder, type 2 the profile's dictionaryName folder, other types the storage root.
     * The bundled asset is tried first; if that throws IOException, a zip under downloads in
     * storage is extracted instead, and a second failure is only printed.
     */
    public void prepareTessData() {
        String dataPath = ContextUtils.getStoragePath();
        if (1 == ocrProfile.dictionaryType) {
            dataPath += "ocrb" + "/";
            try {
                String sInfo = "tessdata path " + dataPath;
                InputStream istr = context.getResources().getAssets().open("ocrb.dat");
                ZipExtractor ziper = new ZipExtractor(istr, dataPath + "tessdata" + "/");
                ziper.extract();
                istr.close();
            } catch (IOException e) {
                // Fallback to a downloaded archive for the same target folder.
                try {
                    String sDic = ContextUtils.getStoragePath();
                    sDic += "downloads/ocrb.zip";
                    InputStream is = new BufferedInputStream(new FileInputStream(new File(sDic)));
                    ZipExtractor ze = new ZipExtractor(is, dataPath + "tessdata" + "/");
                    ze.extract();
                    is.close();
                } catch (IOException ee) {
                    e.printStackTrace();
                    ee.printStackTrace();
                }
            }
        } else if (2 == ocrProfile.dictionaryType) {
            dataPath += ocrProfile.dictionaryName + "/";
            try {
                String sInfo = "tessdata path " + dataPath;
                InputStream istr = context.getResources().getAssets().open(ocrProfile.dictionaryName + ".dat");

                ZipExtractor ziper = new ZipExtractor(istr, dataPath + "tessdata" + "/");
                ziper.extract();
                istr.close();
            } catch (IOException e) {
                try {
                    String sDic = ContextUtils.getStoragePath();
                    sDic += "downloads/" + ocrProfile.dictionaryName + ".zip";
                    InputStream is = new BufferedInputStream(new FileInputStream(new File(sDic)));
                    ZipExtractor ze = new ZipExtractor(is, dataPath + "tessdata" + "/");
                    ze.extract();
                    is.close();
                } catch (IOException ee) {
                    e.printStackTrace();
                    ee.printStackTrace();
                }
            }
        } else {

            try {
                String sInfo = "tessdata path " + dataPath;
                InputStream istr = context.getResources().getAssets().open("tessdata.dat");
                ZipExtractor ziper = new ZipExtractor(istr, dataPath + "tessdata" + "/");
                ziper.extract();
                istr.close();
            } catch (IOException e) {
                try {
                    String sDic = ContextUtils.getStoragePath();
                    sDic += "downloads/ocrdic.zip";
                    InputStream is = new BufferedInputStream(new FileInputStream(new File(sDic)));
                    ZipExtractor ze = new ZipExtractor(is, dataPath + "tessdata" + "/");
                    ze.extract();
                    is.close();
                } catch (IOException ee) {
                    e.printStackTrace();
                    ee.printStackTrace();
                }
            }
        }
    }

    /**
     * True when both rects differ by less than a tenth of the first rect's size on every edge.
     */
    public final boolean isNearRect(Rect rect, Rect other) {
        // Tolerance is a tenth of rect's size and the bounds are strict: for a 200 px wide rect,
        // left edges 100 and 119 match but 100 and 120 do not. Below 10 px the tolerance is 0, so
        // no pair matches.
        int toleranceX = rect.width() / 10;
        int toleranceY = rect.height() / 10;
        if (other.left > rect.left - toleranceX && other.left < rect.left + toleranceX) {
            if (other.right > rect.right - toleranceX && other.right < rect.right + toleranceX) {
                if (other.top > rect.top - toleranceY && other.top < rect.top + toleranceY) {
                    if (other.bottom > rect.bottom - toleranceY && other.bottom < rect.bottom + toleranceY) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Converts the framing rect to an even-aligned pixel rect, mirrored horizontally when needed.
     */
    public final Rect toRect(int width, RectF framingRect) {
        Rect rect = new Rect();
        int top = (int) framingRect.top;
        rect.top = top;
        int bottom = (int) framingRect.bottom;
        rect.bottom = bottom;
        // Mirroring measures from the right edge: width 640 with a rect from 100 to 300 gives 340
        // to 540.
        if (mirrored) {
            rect.left = width - (int) framingRect.right;
            rect.right = width - (int) framingRect.left;
        } else {
            rect.left = (int) framingRect.left;
            rect.right = (int) framingRect.right;
        }
        // Left and top round up to even and right and bottom round down, so the rect only shrinks;
        // 101 to 299 becomes 102 to 298.
        int left = rect.left;
        if (left % 2 != 0) {
            left++;
            rect.left = left;
        }
        int right = rect.right;
        if (right % 2 != 0) {
            right--;
            rect.right = right;
        }
        if (top % 2 != 0) {
            top++;
            rect.top = top;
        }
        if (bottom % 2 != 0) {
            bottom--;
            rect.bottom = bottom;
        }
        return rect;
    }

    /**
     * Crops the current OCR area around rect into a new bitmap. Both margins derive from rect's
     * height: half of it with wideMargin, a sixteenth otherwise, and extraWidth adds another half
     * height sideways. A 32 px high rect gets 2 px margins, or 16 px vertical and 32 px horizontal
     * with both flags set.
     */
    public final Bitmap cropBitmap(Rect rect, Boolean wideMargin, Boolean extraWidth) {
        Rect cropRect = new Rect(rect);
        int marginV;
        if (wideMargin) {
            marginV = rect.height() / 2;
        } else {
            marginV = rect.height() / 16;
        }
        int marginH;
        if (wideMargin) {
            marginH = rect.height() / 2;
        } else {
            marginH = rect.height() / 16;
        }
        if (extraWidth) {
            marginH += rect.height() / 2;
        }
        // An edge that would leave the area keeps its original value rather than stopping at the
        // bound.
        int left = cropRect.left;
        if (left > marginH) {
            cropRect.left = left - marginH;
        }
        int top = cropRect.top;
        if (top > marginV) {
            cropRect.top = top - marginV;
        }
        int right = cropRect.right;
        if (right + marginH < areaWidth) {
            cropRect.right = right + marginH;
        }
        int bottom = cropRect.bottom;
        if (bottom + marginV < areaHeight) {
            cropRect.bottom = bottom + marginV;
        }
        Bitmap bitmap = null;
        // Crops under 40×20 give null, as does an out-of-memory error; the native call fills four
        // bytes per pixel.
        if (cropRect.width() >= 40 && cropRect.height() >= 20) {
            try {
                byte[] pixels = new byte[cropRect.width() * 4 * cropRect.height()];
                mOCRIMG.GetBufferBRGA(pixels, cropRect);
                bitmap = Bitmap.createBitmap(cropRect.width(), cropRect.height(), Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Reads a best-before date inside rect, either as dot-printed characters (bestbyType 9) or as
     * printed text, and returns the filtered date or null.
     */
    public final String readBestbyDate(Rect rect) {
        String result = null;
        if (bestbyType == 9) {
            dotCharCount = 0;
            int found;
            // Long dot mode searches without counting characters, so dotCharCount stays 0.
            if (longDotMode) {
                found = mOCRIMG.OCRFindDotStringLong(rect, captureData);
            } else {
                int mode = dotLineMode;
                // Dot line modes 2 and 3 use the two-line search; other modes search one dot
                // string area, with dotPositions only when dotAreaMode is -1.
                if (mode != 2 && mode != 3) {
                    found = mOCRIMG.OCRFindDotStringArea(rect, captureData, mode == 3, dotAreaMode == -1 ? dotPositions : null);
                } else {
                    // With more than one line found, rect is narrowed to the second line for mode
                    // 3 and to the first line for mode 2.
                    found = mOCRIMG.OCRFindDot2LineArea(rect, dotLineRect1, dotLineRect2, captureData);
                    String sInfo = "OCR readBestbyDate 2 Line res=" + found;
                    if (found > 1) {
                        rect.set(dotLineMode == 3 ? dotLineRect2 : dotLineRect1);
                    }
                }
                if (found > 1) {
                    dotCharCount = found;
                }
            }
            if (found <= 0) {
                return null;
            }
            // Both grey buffers get twice the area so the widened images made in recogBestbyDot
            // fit.
            int width = rect.width();
            int height = rect.height();
            ensureGreyBuffers(width * 2 * height);
            // Link level 3 first, then the remaining levels 1 to 5
            String text = recogBestbyDot(3, width, height);
            if (text != null) {
                return text;
            }
            // Tries levels 1, 2, 4 and 5 after level 3 and returns null when all fail.
            for (int level = 1; level <= 5; level++) {
                if (level != 3) {
                    text = recogBestbyDot(level, width, height);
                    if (text != null) {
                        return text;
                    }
                }
            }
            return text;
        }
        // Style setting 1, 2, 3 maps to native style 3, 4, 5; anything else uses 0.
        int style;
        if (bestbyStyle == 1) {
            style = 3;
        } else if (bestbyStyle == 2) {
            style = 4;
        } else if (bestbyStyle == 3) {
            style = 5;
        } else {
            style = 0;
        }
        // One-date mode also writes a second date line into subRect.
        if ((oneDateMode > 0 ? mOCRIMG.OCRImageBestbyOneDate(subRect, rect, bestbyDirection, leftMarkMode, style)
                : mOCRIMG.OCRImageBestbyDate(rect, bestbyDirection, leftMarkMode, style)) <= 0) {
            return null;
        }
        if (oneDateMode > 0) {
            result = readBestbyOneDate(rect, "JPDate(1)");
            // When the first line fails in dot line mode 3, the second line is tried if it is
            // wider.
            if (result == null && dotLineMode == 3 && subRect.width() > rect.width()) {
                result = readBestbyOneDate(subRect, "JPDate(2)");
            }
        } else {
            // Standard path: the area is read through the inverted grey filter and then filtered
            // as a date.
            int width = rect.width();
            int height = rect.height();
            ensureGreyBuffers(width * height);
            mOCRIMG.GetBufferGreyFilter(mTempBuf1, rect, true);
            String text = recognize(mTempBuf1, width, height);
            if (text != null) {
                result = filterBestby(text);
                String sInfo = "OCR readBestbyDate STANDARD: " + text + "->" + result;
            }
        }
        // The date standard is stored only on success. getBestbyStandard reports it.
        if (result != null) {
            bestbyStandard = mOCRIMG.FilterBestbyGetStandard();
        }
        return result;
    }

    /**
     * Creates the native helper and the two shared rects on first use, then calls Init again only
     * when width × height grows; 640×480 followed by 320×240 keeps the first Init, 1280×720 calls
     * it again.
     */
    public final void initOcr(int width, int height) {
        int iOCRBufNeed = width * height;
        if (mOCRIMG == null) {
            mOCRIMG = new OCRIMG();
            mOCRBufSize = 0;
            firstRect = new Rect(0, 0, 0, 0);
            secondRect = new Rect(0, 0, 0, 0);
        }
        // A frame with the same pixel count but swapped sides reuses the earlier Init.
        if (iOCRBufNeed > mOCRBufSize) {
            mOCRIMG.Init(width, height);
            mOCRBufSize = iOCRBufNeed;
            String sInfo = "mOCRIMG.Init width=" + width + " height=" + height;
        }
    }

    /**
     * Splits the date line into characters and accepts counts from minCount up to minCount + 4.
     * minCount is bestbyYearType + 3, or + 5 when oneDateMode is 2; year type 2 with oneDateMode 1
     * accepts 5 to 9 characters. Narrows rect in place to the accepted characters.
     */
    public final String readBestbyOneDate(Rect rect, String label) {
        ensureGreyBuffers(rect.width() * rect.height());
        boolean twoDigitYear = oneDateMode == 2;
        int minCount = bestbyYearType + (twoDigitYear ? 5 : 3);
        int maxCount = minCount + 5;
        int count = mOCRIMG.DivideBestbyString(rect, divideBuffer, 16);
        String result;
        if (count < maxCount && count >= minCount) {
            int last = count - 1;
            int left = rect.left;
            int index = last * 2;
            // The right edge is the midpoint of the boundary pair around index 2 × (count − 1),
            // then trimmed so the width is a multiple of 4. Boundaries 118 and 124 with left 20
            // give 141, width 121, trimmed to 140.
            int right = (divideBuffer[index - 1] + divideBuffer[index]) / 2 + left;
            rect.right = right;
            rect.right = right - (right - left) % 4;
            int width = rect.width();
            int height = rect.height();
            // The year, month and date parts are joined into mTempBuf1, which is then read at the
            // narrowed size.
            if (mOCRIMG.FillYearMonthDateDot(mTempBuf1, rect, divideBuffer, last, bestbyYearType, twoDigitYear) > 0) {
                String text = recognize(mTempBuf1, width, height);
                if (text != null) {
                    result = filterBestby(text);
                    String sInfo = "OCR readBestby " + label + ": " + text + "->" + result;
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
        } else {
            result = null;
        }
        String sInfo = "OCR readBestbyDate JPYearMonthDay textResult=" + result;
        return result;
    }

    /**
     * Creates Tesseract once, or again when the profile asks to reload; returns false with tessApi
     * null when init fails.
     */
    public final boolean initTess() {
        // With the DicSelectEnable preference off the default dictionary is forced; data is
        // extracted only when eng.traineddata is missing under the chosen folder.
        if (tessApi == null || ocrProfile.reloadDictionary) {
            boolean bUseDic = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("DicSelectEnable", true);
            if (!bUseDic) {
                ocrProfile.dictionaryType = 0;
            }
            ocrProfile.reloadDictionary = false;
            String dataPath = ContextUtils.getStoragePath();
            if (1 == ocrProfile.dictionaryType) {
                dataPath += "ocrb" + "/";
            } else if (2 == ocrProfile.dictionaryType) {
                dataPath += ocrProfile.dictionaryName + "/";
            }
            String sInfo = "tessdata path " + dataPath;
            File tessdata = new File(dataPath + "tessdata/eng.traineddata");
            if (!tessdata.exists() || ocrProfile.reloadDictionary) {
                prepareTessData();
            }
            if (tessApi != null) {
                tessApi.end();
            }
            tessApi = new TessBaseAPI();
            if (!tessApi.init(dataPath, "eng", 0)) {
                tessApi = null;
                return false;
            }
            // A new instance has no whitelist, so decodeOcr must apply it again.
            ocrProfile.whitelistDirty = true;
            tessApi.setPageSegMode(TessBaseAPI.PageSegMode.PSM_SINGLE_LINE);
            ocrProfile.setChanged(false);
            // Capture sub mode 1 limits reading to digits, hyphen and capital letters without O.
            if (BarcodeReaderView.captureMode && BarcodeReaderView.decodeSubMode == 1) {
                tessApi.setVariable("tessedit_char_whitelist", "0123456789-ABCDEFGHIJKLMNPQRSTUVWXYZ");
            }
        }
        return true;
    }

    /**
     * Joins the dots of rect at the given level into a solid image in mTempBuf1 and reads it. Text
     * of 6 or more characters, or 4 or more with bestbyFormat 2, is filtered as a date; the date
     * standard is stored even when the filter returns null.
     */
    public final String recogBestbyDot(int level, int width, int height) {
        if (mOCRIMG.OCRLinkDotImage(mTempBuf1, captureData, width, height, level) < 0) {
            return null;
        }
        String text;
        // One-date mode reads only the numeric part that OCRNumDotImage builds, at its returned
        // width.
        if (oneDateMode > 0) {
            int numWidth = mOCRIMG.OCRNumDotImage(mTempBuf2, mTempBuf1, width, height);
            if (numWidth > 0) {
                text = recognize(mTempBuf2, numWidth, height);
            } else {
                text = null;
            }
        } else {
            // Left mark mode strips the mark and reads the remaining width.
            int leftWidth;
            if (leftMarkMode && (leftWidth = mOCRIMG.OCRLeftDotImage(mTempBuf2, mTempBuf1, width, height, bestbyYearType > 2)) > 0) {
                text = recognize(mTempBuf2, width - leftWidth, height);
            } else {
                text = null;
            }
            if (text == null) {
                // With a known dot character count, 8 px gaps are put between characters, widening
                // the image by count × 8: 120 px with 6 characters becomes 168 px.
                if (dotCharCount > 0) {
                    ensureGreyBuffers((dotCharCount * 8 + width) * height);
                    mOCRIMG.OCRDivCharAreaData(mTempBuf2, mTempBuf1, width, height, dotPositions, dotCharCount, 8);
                    text = recognize(mTempBuf2, width + dotCharCount * 8, height);
                } else {
                    text = recognize(mTempBuf1, width, height);
                }
            }
        }
        if (text != null && (text.length() >= 6 || bestbyFormat == 2 && text.length() >= 4)) {
            String result = filterBestby(text);
            bestbyStandard = mOCRIMG.FilterBestbyGetStandard();
            String sInfo = "OCR recogBestby DOT: " + text + "->" + result;
            return result;
        }
        return null;
    }

    /**
     * Reads the area and returns the text as a zero-terminated 32-byte buffer.
     */
    public final byte[] readAreaBytes(Rect rect) {
        String text = readArea(rect, 0);
        if (text != null && !TextUtils.isEmpty(text) && text.getBytes().length != 0) {
            byte[] bytes = text.getBytes().clone();
            int length = text.getBytes().length;
            // Longer text is cut to 31 bytes so the zero terminator fits at index 31; 40 bytes
            // keep the first 31.
            if (length >= 31) {
                length = 31;
            }
            byte[] buffer = new byte[32];
            System.arraycopy(bytes, 0, buffer, 0, length);
            buffer[length] = 0;
            return buffer;
        }
        return null;
    }

    /**
     * Frees the native helper, Tesseract and bitmaps and drops the frame buffers; initOcr and
     * initTess create new instances on next use.
     */
    public void release() {
        if (mOCRIMG != null) {
            mOCRIMG.Uninit();
        }
        mOCRIMG = null;
        if (tessApi != null) {
            tessApi.end();
        }
        tessApi = null;
        if (resultBitmap != null) {
            resultBitmap.recycle();
        }
        resultBitmap = null;
        if (ocrBitmap != null) {
            ocrBitmap.recycle();
        }
        ocrBitmap = null;
        // The capture bitmap lives on CameraController, so it is released for every user of that
        // field.
        if (CameraController.capturedBitmap != null) {
            CameraController.capturedBitmap.recycle();
        }
        CameraController.capturedBitmap = null;

        /// Buffer
        rotatedData = null;
        captureData = null;
        frameData = null;
    }

    /**
     * Reads an 8-bit grey image whose rows are width bytes apart; any exception, including a null
     * tessApi, yields null.
     */
    public final String recognize(byte[] data, int width, int height) {
        String utf8Text;
        try {
            tessApi.setImage(data, width, height, 1, width);
            utf8Text = tessApi.getUTF8Text();
        } catch (Exception e) {
            e.printStackTrace();
            utf8Text = null;
        }
        return utf8Text;
    }

    /**
     * Attaches a crop of the decoded area to the result bundle when attachBitmap is set.
     */
    public final void attachResultBitmap(RectF framingRect, DecodeResult decodeResult, ScanResult rawResult) {
        if (!BarcodeReaderView.attachBitmap) {
            return;
        }
        // In area coordinates the crop starts 8 px in and ends 16 px before the right and bottom
        // edges.
        Rect rect = new Rect(8, 8, mOCRRect.width() - 16, mOCRRect.height() - 16);
        // Unless fullHeightImage is set, a tall crop is cut around its centre to half its width:
        // 376×276 becomes 376×188, from 52 to 240.
        if (!BarcodeReaderView.fullHeightImage && rect.height() > rect.width() / 2) {
            int center = (rect.top + rect.bottom) / 2;
            rect.top = center - rect.width() / 4;
            rect.bottom = center + rect.width() / 4;
        }
        if (BarcodeReaderView.attachBitmap) {
            if (resultBitmap != null) {
                resultBitmap.recycle();
            }
            resultBitmap = cropBitmap(rect, Boolean.FALSE, Boolean.FALSE);
            if (resultBitmap != null) {
                sendBitmap(decodeResult, resultBitmap);
            }
        }
    }

    /**
     * For 90 and 270 the grey area is copied to captureData, rotated into mTempBuf1 and read with
     * width and height swapped; other angles are read unrotated.
     */
    public final String readRotated(Rect rect, int angle) {
        ensureGreyBuffers(rect.width() * rect.height());
        String utf8Text;
        try {
            if (angle != 270 && angle != 90) {
                mOCRIMG.GetBufferGrey(mTempBuf1, rect);
                tessApi.setImage(mTempBuf1, rect.width(), rect.height(), 1, rect.width());
            } else {
                mOCRIMG.GetBufferGrey(captureData, rect);
                if (angle == 270) {
                    mOCRIMG.rotateYUV420Degree270(mTempBuf1, captureData, rect.width(), rect.height(), false);
                } else {
                    mOCRIMG.rotateYUV420Degree90(mTempBuf1, captureData, rect.width(), rect.height(), false);
                }
                tessApi.setImage(mTempBuf1, rect.height(), rect.width(), 1, rect.height());
            }
            utf8Text = tessApi.getUTF8Text();
        } catch (Exception e) {
            e.printStackTrace();
            utf8Text = null;
        }
        return utf8Text;
    }

    public void setDecodeLimit(int limit) {
        decodeFrameLimit = limit;
    }

    /**
     * Reads the area as grey (0) or with a filter (1, or -1 for the inverted filter).
     */
    public final String readArea(Rect rect, int filter) {
        // mTempBuf1 is overwritten on every read, so callers must use the returned text before the
        // next read.
        ensureGreyBuffers(rect.width() * rect.height());
        String utf8Text;
        try {
            if (filter == 0) {
                mOCRIMG.GetBufferGrey(mTempBuf1, rect);
            } else {
                mOCRIMG.GetBufferGreyFilter(mTempBuf1, rect, filter == -1);
            }
            tessApi.setImage(mTempBuf1, rect.width(), rect.height(), 1, rect.width());
            utf8Text = tessApi.getUTF8Text();
        } catch (Exception e) {
            e.printStackTrace();
            utf8Text = null;
        }
        return utf8Text;
    }

    public void setModifierCallback(ResultModifier modifier) {
        resultModifier = modifier;
    }

    /**
     * Reads the area and keeps raw text of 5 to 47 bytes, filters it, and checks it with the
     * native validator. useProfile applies the profile's character type and head and foot counts;
     * otherwise digit filtering with default counts is used.
     */
    public final String readAreaString(Rect rect, boolean useProfile) {
        String text = readArea(rect, 0);
        String result = null;
        if (text == null || text.getBytes().length >= 48 || text.getBytes().length < 5) {
            return null;
        }
        DecodeSettings profile = this.ocrProfile;
        int charType = profile.charType;
        // Digit filtering is off only for character type 2.
        boolean filterDigits = charType != 2;
        int length;
        if (useProfile) {
            length = mOCRIMG.filterResultString(textBuffer, text, filterDigits, charType, profile.numAlphaHeadCount, profile.numAlphaFootCount);
        } else {
            length = mOCRIMG.filterResultString(textBuffer, text, true, 0, 0, 0);
        }
        if (length < 1) {
            String sInfo = "OCR ReadAreaString Error Filter " + text;
        } else {
            String filtered = new String(textBuffer, 0, length);
            int valid;
            if (useProfile) {
                valid = mOCRIMG.checkValidCode(filtered, profile.charTypeFilterOn, profile.charType, profile.numAlphaHeadCount, profile.numAlphaFootCount);
            } else {
                valid = mOCRIMG.checkValidCode(filtered, false, 0, 0, 0);
            }
            // A zero from the validator rejects the filtered text.
            if (valid == 0) {
                String sInfo = "OCR ReadAreaString Error CheckValidCode " + text;
            } else {
                String sInfo = "OCR ReadAreaString " + text + "->" + filtered;
                result = filtered;
            }
        }
        return result;
    }

    public void setScanStep(int step) {
        frameSearchStep = step;
    }

    /**
     * Passes the rotated width and height; the data is already rotated.
     */
    public final DecodeResult decodeWithHints(byte[] data, int width, int height, boolean swapDimension, RectF framingRect) {
        return decodeBarcode(data, swapDimension ? height : width, swapDimension ? width : height, framingRect, mirrored);
    }

    public void setCallback(ResultCallback resultCallback) {
        callback = resultCallback;
    }

    /**
     * Decodes a barcode inside the framing rect, with composite, ISBN and MaxiCode handling; any
     * exception or empty rect yields null.
     */
    public final DecodeResult decodeBarcode(byte[] data, int width, int height, RectF framingRect, boolean mirror) {
        if (framingRect.isEmpty()) {
            return null;
        }
        try {
            // The left edge is taken from the right under mirroring, then shifted by the camera
            // crop offset.
            int left = (mirror ? width - (int) framingRect.right : (int) framingRect.left) - CameraController.cropOffsetX;
            int ocrType = ocrProfile.ocrType;
            // Hints are switched only when ocrType moves to or from 5. isbnHintsSet records that
            // the EAN-only isbnHints set is active, so the map is not reset on every frame.
            if (ocrType == 5 && !isbnHintsSet) {
                reader.setHints(isbnHints);
                isbnHintsSet = true;
            } else if (ocrType != 5 && isbnHintsSet) {
                reader.setHints(hintsMain);
                isbnHintsSet = false;
            }
            // The luminance source covers only the framing rect within the full frame.
            LuminanceSource source = new LuminanceSource(data, width, height, left, (int) framingRect.top,
                    (int) framingRect.width(), (int) framingRect.height(), mirror);
            BinaryBitmap bitmap = new BinaryBitmap(new Binarizer(source));
            ScanResult rawResult = null;
            ScanResult compositeResult = null;
            boolean composite = false;
            try {
                rawResult = reader.decode(bitmap);
                // The composite part is decoded from the same binary bitmap, with the PDF417-only
                // hints. The frame's hints (ISBN or main) are put back below.
                if (rawResult != null && rawResult.hasComposite() && compositeMode) {
                    // Decode the composite part with the PDF417 hints
                    composite = true;
                    reader.setHints(compositeHints);
                    compositeResult = reader.decode(bitmap);
                }
            } catch (ReaderException re) {
                // continue
            } finally {
                try {
                    reader.reset();
                } catch (Exception e) {
                    // continue
                }
            }
            // In ISBN mode a barcode whose text the native check does not accept as ISBN is
            // dropped.
            if (ocrProfile.ocrType == 5 && rawResult != null) {
                String text = rawResult.getText();
                if (!mOCRIMG.IsIsbnBarcode(text.getBytes())) {
                    rawResult = null;
                }
            }
            // MaxiCode is searched separately, outside capture mode, when it is enabled and
            // nothing else was found.
            if (rawResult == null && !BarcodeReaderView.captureMode && formatsList.contains(BarcodeFormat2.MAXICODE)) {
                rawResult = decodeMaxicode(data, width, height, framingRect, mirror);
            }
            // Puts back the frame's hint map after the composite pass switched it.
            if (composite) {
                reader.setHints(isbnHintsSet ? isbnHints : hintsMain);
            }
            if (rawResult == null) {
                return null;
            }
            // Result type 2 marks a barcode; the area is set before attachResultBitmap because the
            // crop reads from it.
            CameraController.resultType = 2;
            setAreaBitmap(data, mOCRRect = toRect(width, framingRect), width, height);
            // The combined text is the linear text followed by the composite text, with the format
            // mapped by compositeFormat.
            if (composite && compositeResult != null) {
                String sInfo = "rawResult = " + rawResult.getText();
                String sInfoCc = "rawResult_cc = " + compositeResult.getText();
                ScanResult combined = new ScanResult(rawResult.getText() + compositeResult.getText(), rawResult.getRawBytes(),
                        rawResult.getResultPoints(), compositeFormat(rawResult.getBarcodeFormat()));
                DecodeResult result = new DecodeResult(combined);
                String sResult = "result = " + result.text;
                attachResultBitmap(framingRect, result, rawResult);
                return result;
            }
            // When a composite pass ran but found no composite part, the linear code is accepted
            // only if returnBrokenComposite is set. In every case the format must be in the
            // user-chosen formatsList.
            if ((!composite || BarcodeReaderView.returnBrokenComposite) && formatsList.contains(rawResult.getBarcodeFormat())) {
                String sInfo = "rawResult = " + rawResult.getText();
                DecodeResult result = new DecodeResult(rawResult);
                String sResult = "result = " + result.text;
                if (rawResult.getBarcodeFormat() == BarcodeFormat2.EAN_8) {
                    // EAN-8 is accepted only after the same text was read repeatedly
                    if (lastResult != null && lastResult.getText().matches(result.getText())) {
                        // With a limit of 4, the first read sets the count to 1 and the second and
                        // third raise it and return null; the fourth matching read is accepted and
                        // clears lastResult.
                        if (++sameResultCount < sameResultLimit) {
                            lastResult = result;
                            return null;
                        }
                        lastResult = null;
                    } else {
                        lastResult = result;
                        sameResultCount = 1;
                        return null;
                    }
                }
                attachResultBitmap(framingRect, result, rawResult);
                return result;
            }
        } catch (Exception e) {
        }
        // Also reached when the format is not enabled or a broken composite is not allowed.
        return null;
    }

    /**
     * Strips the left part of the word area in mOCRRect and reads the rest; text is kept only when
     * its length lies between charNumMin and charNumMax.
     */
    public final String readWordWithoutLeft(Rect rect, int width, int height) {
        int found = mOCRIMG.OCRImageWordRemoveLeft(mOCRRect, false);
        String result = null;
        if (found <= 0) {
            return null;
        }
        // The stored image is restored before reading, after the left removal.
        mOCRIMG.RestoreCurrentData();
        tessApi.setPageSegMode(TessBaseAPI.PageSegMode.PSM_SINGLE_COLUMN);
        String text = readAreaString(mOCRRect, true);
        tessApi.setPageSegMode(TessBaseAPI.PageSegMode.PSM_SINGLE_BLOCK);
        if (text == null) {
            return null;
        }
        // readAreaString has already rejected texts outside 5 to 47 bytes.
        if (text.length() >= ocrProfile.charNumMin && text.length() <= ocrProfile.charNumMax) {
            result = text;
        }
        String sInfo = "Read Sample OCR: " + result;
        return result;
    }

    /**
     * Finds a left and a right text part inside mOCRRect, reads the left with the filter and the
     * right with the inverted filter, and joins them natively; null when either part is empty or
     * the join fails.
     */
    public final String readExterior(Rect rect) {
        int found = mOCRIMG.FindLeftRightStr(mOCRRect, firstRect, secondRect);
        if (found > 0) {
            ensureCaptureBuffer(found * 2 * firstRect.width() * secondRect.width());
            String leftText = readArea(firstRect, 1);
            String rightText = readArea(secondRect, -1);
            if (leftText != null && !leftText.isEmpty() && rightText != null && !rightText.isEmpty()) {
                int length = mOCRIMG.CombinLeftRightStr(textBuffer, leftText.getBytes(), leftText.getBytes().length,
                        rightText.getBytes(), rightText.getBytes().length);
                if (length > 0) {
                    String result = new String(textBuffer, 0, length);
                    String sInfo = "OCR ReadExterior: " + leftText + rightText + " -> " + result;
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Sets the area of the frame used for OCR; the area width is cut down to a multiple of 4.
     */
    public final int setAreaBitmap(byte[] data, Rect rect, int width, int height) {
        // Colour removal changes the frame data in place before the area is set.
        if (ocrProfile.autoFilterOn) {
            mOCRIMG.RemoveColor(data, width, height, removeColorLevel);
        }
        // A 130 px wide area loses 2 px on the right and becomes 128 px.
        if (rect.width() % 4 != 0) {
            rect.right -= rect.width() % 4;
        }
        // Static, so cropBitmap in any scanner sees the last area set.
        areaWidth = rect.width();
        areaHeight = rect.height();
        return mOCRIMG.SetAreaBitmap(data, width, rect);
    }

    /**
     * Reads an ISBN from up to three candidate lines and widens rect to cover the line and the
     * part that held the code; returns the first success or null.
     */
    public final String readIsbn(Rect rect) {
        new Rect();
        Rect partRect = new Rect();
        ensureRects(3);
        // Returns how many of the three rects it filled; empty rects are skipped.
        int count = mOCRIMG.OCRImageIsbnLine(isbnRects[0], isbnRects[1], isbnRects[2]);
        for (int i = 0; i < count; i++) {
            if (isbnRects[i].width() != 0 && isbnRects[i].height() != 0) {
                byte[] part1 = readAreaBytes(isbnRects[i]);
                if (part1 != null && mOCRIMG.FilterIsbnPart1(part1) != 0) {
                    Rect lineRect = isbnRects[i];
                    // The second part is searched relative to the line whose first part passed its
                    // filter.
                    if (mOCRIMG.OCRImageIsbnArea(lineRect, partRect) != 0 && partRect.width() != 0 && partRect.height() != 0) {
                        byte[] part2 = readAreaBytes(partRect);
                        if (part2 != null && mOCRIMG.FilterIsbnPart2(part2) != 0) {
                            byte[] code = new byte[64];
                            // The code is built in a 64-byte buffer, then terminated and trimmed.
                            int length = mOCRIMG.GetIsbnCode(code, part1, part2);
                            if (length != 0) {
                                byte[] terminated = new byte[length + 1];
                                System.arraycopy(code, 0, terminated, 0, length);
                                terminated[length] = 0;
                                String result = new String(terminated).trim();
                                // rect spans from the line's top left to the part's bottom right.
                                rect.left = lineRect.left;
                                rect.top = lineRect.top;
                                rect.right = partRect.right;
                                rect.bottom = partRect.bottom;
                                return result;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Format Buffer Set
     */
    public void buildFormats() {
        // Rebuilds the enabled formats and every hint map from the saved barcode settings and
        // installs the main map in the reader.
        if (formats == null) {
            formats = EnumSet.noneOf(BarcodeFormat2.class);
        }
        formats.clear();

        // Each enabled setting adds its whole format group.
        BarcodeSettings formatSettings = BarcodeSettings.load(context);

        if (formatSettings.jan8Enabled) {
            formats.addAll(FormatGroup.UPC_EAN.formats);
        }
        if (formatSettings.jan13Enabled) {
            formats.addAll(FormatGroup.EAN_13.formats);
        }
        if (formatSettings.code39Enabled) {
            formats.addAll(FormatGroup.CODE39.formats);
        }
        if (formatSettings.code93Enabled) {
            formats.addAll(FormatGroup.CODE93.formats);
        }
        if (formatSettings.code128Enabled) {
            formats.addAll(FormatGroup.CODE128.formats);
        }
        if (formatSettings.aztecEnabled) {
            formats.addAll(FormatGroup.AZTEC.formats);
        }
        if (formatSettings.qrCodeEnabled) {
            formats.addAll(FormatGroup.QR_CODE.formats);
        }
        if (formatSettings.dataMatrixEnabled) {
            formats.addAll(FormatGroup.DATA_MATRIX.formats);
        }
        if (formatSettings.maxiCodeEnabled) {
            formats.addAll(FormatGroup.MAXICODE.formats);
        }
        if (formatSettings.pdf417Enabled) {
            formats.addAll(FormatGroup.PDF_417.formats);
        }
        if (formatSettings.itfEnabled) {
            formats.addAll(FormatGroup.ITF_CODABAR.formats);
        }
        if (formatSettings.rss14Enabled) {
            formats.addAll(FormatGroup.RSS14.formats);
        }
        if (formatSettings.rssLimitedEnabled) {
            formats.addAll(FormatGroup.LIMITED.formats);
        }
        if (formatSettings.rssExpandedEnabled) {
            formats.addAll(FormatGroup.EXPANDED.formats);
        }
        if (formatSettings.gs1CompositeEnabled) {
            formats.addAll(FormatGroup.COMPOSITE.formats);
        }
        if (formatSettings.gs1_128Enabled) {
            formats.addAll(FormatGroup.GS1_128.formats);
        }
        if (formatSettings.gs1QrEnabled) {
            formats.addAll(FormatGroup.GS1_QR_CODE.formats);
        }
        if (formatSettings.gs1DatamatrixEnabled) {
            formats.addAll(FormatGroup.GS1_DATA_MATRIX.formats);
        }

        EnumMap<DecodeHintType, Object> hintList = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (formats == null || formats.isEmpty()) {
            formats = EnumSet.noneOf(BarcodeFormat2.class);
        }
        // hintList holds the formats set itself, so the additions and removals below also change
        // what the reader looks for, while formatsList keeps the earlier snapshot.
        hintList.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (tryHarder) {
            hintList.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        // Turning off the CompositeEnable preference removes all three composite formats before
        // the snapshot.
        boolean bCompositeEnable = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("CompositeEnable", true);
        if (!bCompositeEnable) {
            formats.remove(BarcodeFormat2.GS1_COMPOSITE_CCA);
            formats.remove(BarcodeFormat2.GS1_COMPOSITE_CCB);
            formats.remove(BarcodeFormat2.GS1_COMPOSITE_CCC);
        }
        isbnHintsSet = false;
        new HashMap<DecodeHintType, Object>(hintList);

        // Composite partners added below are searched but not accepted on their own unless the
        // user enabled them.
        formatsList = new ArrayList<BarcodeFormat2>(formats);

        // Composite codes also need their linear component
        if (formats.contains(BarcodeFormat2.GS1_COMPOSITE_CCA)) {
            formats.add(BarcodeFormat2.RSS_LIMITED);
            compositeMode = true;
        } else if (formats.contains(BarcodeFormat2.GS1_COMPOSITE_CCB)) {
            formats.add(BarcodeFormat2.RSS_14);
            compositeMode = true;
        } else if (formats.contains(BarcodeFormat2.GS1_COMPOSITE_CCC)) {
            formats.add(BarcodeFormat2.CODE_128);
            formats.add(BarcodeFormat2.GS1_128);
            compositeMode = true;
        } else {
            compositeMode = false;
        }

        // Runs after the snapshot, so these formats stay in formatsList but are no longer
        // searched.
        if (eanFilterEnabled && formats.contains(BarcodeFormat2.EAN_8)) {
            formats.remove(BarcodeFormat2.EAN_8);
            formats.remove(BarcodeFormat2.UPC_A);
            formats.remove(BarcodeFormat2.UPC_E);
            formats.remove(BarcodeFormat2.UPC_EAN_EXTENSION);
        }

        // Installing the main map means isbnHintsSet must be false, as set above.
        reader.setHints(hintList);
        hintsMain = hintList;

        // The four alternate hint maps are shallow copies of hintList. Each replaces only
        // POSSIBLE_FORMATS, so TRY_HARDER carries over when it is set. maxicodeHints also adds
        // PURE_BARCODE.
        compositeHints = new HashMap<DecodeHintType, Object>(hintList);
        compositeFormats = EnumSet.of(BarcodeFormat2.MicroPDF_417, BarcodeFormat2.PDF_417);
        compositeHints.put(DecodeHintType.POSSIBLE_FORMATS, compositeFormats);

        // The ISBN map searches only EAN-8 and EAN-13.
        isbnHints = new HashMap<DecodeHintType, Object>(hintList);
        isbnFormats = EnumSet.of(BarcodeFormat2.EAN_8, BarcodeFormat2.EAN_13);
        isbnHints.put(DecodeHintType.POSSIBLE_FORMATS, isbnFormats);

        dataMatrixHints = new HashMap<DecodeHintType, Object>(hintList);
        dataMatrixFormats = EnumSet.of(BarcodeFormat2.DATA_MATRIX);
        dataMatrixHints.put(DecodeHintType.POSSIBLE_FORMATS, dataMatrixFormats);

        maxicodeHints = new HashMap<DecodeHintType, Object>(hintList);
        maxicodeHints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        maxicodeFormats = EnumSet.of(BarcodeFormat2.MAXICODE);
        maxicodeHints.put(DecodeHintType.POSSIBLE_FORMATS, maxicodeFormats);
    }

    /**
     * Detects a character icon; it is reported after it stayed in place for several frames.
     */
    public final DecodeResult decodeCharIcon(byte[] data, int width, int height, boolean swapDimension, RectF framingRect) {
        int rotatedWidth = swapDimension ? height : width;
        int rotatedHeight = swapDimension ? width : height;
        // The area is set in the rotated frame size.
        setAreaBitmap(data, iconAreaRect = toRect(width, framingRect), rotatedWidth, rotatedHeight);
        DecodeResult result = null;
        // Only sub mode 0 detects icons; other sub modes return null.
        if (BarcodeReaderView.decodeSubMode == 0) {
            if (mOCRIMG.OCRGetCharacterIcon(firstRect) > 0) {
                MySurfaceView view = BarcodeReaderView.surfaceView;
                view.setIconRect(iconAreaRect.left, iconAreaRect.top, firstRect);
                // Starting from icoCount 0, six near detections in a row report on the sixth: the
                // first copies the rect, the next four average it, and the sixth returns it in
                // frame coordinates. A detection that is not near restarts the tracked rect.
                if (isNearRect(secondRect, firstRect)) {
                    if (icoCount >= 5) {
                        String sInfo = "ReadImage Detect " + firstRect.left + "," + firstRect.top + "," + firstRect.right + ","
                                + firstRect.bottom;
                        secondRect.set(iconAreaRect.left + firstRect.left, firstRect.top + iconAreaRect.top,
                                iconAreaRect.left + firstRect.right, iconAreaRect.top + firstRect.bottom);
                        result = new DecodeResult(1, secondRect);
                        icoCount = 0;
                    } else if (icoCount == 0) {
                        secondRect.set(firstRect);
                    } else {
                        averageRect(secondRect, firstRect);
                    }
                    icoCount++;
                } else {
                    secondRect.set(firstRect);
                }
            } else {
                // A missed icon resets the count and clears the overlay.
                icoCount = 0;
                BarcodeReaderView.surfaceView.setIconRect(0, 0, null);
            }
            BarcodeReaderView.surfaceView.postInvalidate();
        }
        return result;
    }

    /**
     * Loads OCR and camera settings; buildFormats loads barcode settings again itself.
     */
    public void loadPrefs() {
        ocrProfile = DecodeSettings.load(context);
        readerConfig = CameraSettings.load(context);
        BarcodeSettings.load(context);
    }

    /**
     * Reads an 8-digit number and the short number below it as "number-suffix".
     */
    public final String readNumberCode(Rect rect, int width, int bottom) {
        // Finds one word, reads it with the filter and keeps its first 8 filtered characters,
        // which must all be digits.
        if (mOCRIMG.OCRImageOneWord(rect, 0) > 0) {
            String text = readArea(rect, 1);
            if (text != null) {
                int length = mOCRIMG.filterResultString(textBuffer, text, true, 0, 0, 0);
                if (length >= 8) {
                    if (length > 8) {
                        length = 8;
                    }
                    for (int i = 0; i < length; i++) {
                        // 48 to 57 are the bytes of 0 to 9.
                        if (textBuffer[i] < 48 || textBuffer[i] > 57) {
                            return null;
                        }
                    }
                    String number = new String(textBuffer, 0, length);
                    // The suffix area sits an eighth of the height below the word, spans a third
                    // of its width and 1.5 heights, and is clipped to bottom. A word from 100 to
                    // 400 and 50 to 90 gives 100, 95, 200, 155.
                    subRect.set(rect.left, rect.bottom + rect.height() / 8, rect.left + rect.width() / 3,
                            rect.bottom + rect.height() * 13 / 8);
                    if (subRect.bottom > bottom) {
                        subRect.bottom = bottom;
                    }
                    String suffixText = readArea(subRect, -1);
                    // Suffix text of up to 4 characters is filtered and only its leading digits
                    // are kept, so 12A gives 12.
                    if (suffixText != null && suffixText.length() <= 4) {
                        int suffixLength = mOCRIMG.filterResultString(textBuffer, suffixText, true, 0, 0, 0);
                        if (suffixLength != 0) {
                            new String(textBuffer, 0, suffixLength);
                            int digits;
                            for (digits = 0; digits < suffixLength; digits++) {
                                if (textBuffer[digits] < 48 || textBuffer[digits] > 57) {
                                    break;
                                }
                            }
                            if (digits == 0) {
                                return null;
                            }
                            // The rect is extended down to include the suffix.
                            String result = number + "-" + new String(textBuffer, 0, digits);
                            rect.bottom = subRect.bottom;
                            return result;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads segment-style digits into textBuffer; text containing a space is rejected.
     */
    public final String readLedCode(Rect rect) {
        if (mLedRectList == null) {
            mLedRectList = new Rect[16];
            for (int i = 0; i < 16; i++) {
                mLedRectList[i] = new Rect();
            }
        }
        int length = mOCRIMG.OCRFindLedStringArea(rect, mLedRectList, textBuffer);
        String result = null;
        if (length > 0) {
            String text = new String(textBuffer, 0, length);
            if (text.indexOf(" ") >= 0) {
                String sInfo = "OCR ReadLedCode (NG) " + text;
            } else {
                String sInfo = "OCR ReadLedCode (OK) " + text;
                result = text;
            }
        }
        return result;
    }

    /**
     * Angle 0 means no code centre was found. The area is decoded as a pure MaxiCode. If that
     * fails and the angle is not 180, a rotated copy in captureData is tried. The frame's hints (ISBN
     * or main) are always restored.
     */
    public final ScanResult decodeMaxicode(byte[] data, int width, int height, RectF framingRect, boolean mirror) {
        Rect rect = new Rect();
        ScanResult rawResult = null;
        if (BarcodeReaderView.captureMode) {
            return null;
        }
        // The area search also resets mOCRRect for the result crop.
        setAreaBitmap(data, mOCRRect = toRect(width, framingRect), width, height);
        // Returns the code angle and writes the code rect in area coordinates.
        int angle = mOCRIMG.OCRFindCenter2DBarcode(rect);
        if (angle == 0) {
            return null;
        }
        // The decode window is the code rect shifted by the framing rect's left and top.
        LuminanceSource source = new LuminanceSource(data, width, height, (int) (framingRect.left + rect.left),
                (int) (framingRect.top + rect.top), rect.width(), rect.height(), mirror);
        reader.setHints(maxicodeHints);
        BinaryBitmap bitmap = new BinaryBitmap(new Binarizer(source));
        try {
            rawResult = reader.decode(bitmap);
        } catch (ReaderException re) {
            // continue
        } finally {
            try {
                reader.reset();
            } catch (Exception e) {
                // continue
            }
        }
        if (rawResult == null && angle != 180) {
            // Retry on the area rotated upright
            int[] size = new int[2];
            // Four bytes per pixel leaves room for the rotated copy; size receives its width and
            // height.
            ensureCaptureBuffer(rect.width() * 4 * rect.height());
            mOCRIMG.GetRollImageNewSize(captureData, rect, angle, true, size);
            LuminanceSource rolledSource = new LuminanceSource(captureData, size[0], size[1], 0, 0, size[0], size[1], mirror);
            BinaryBitmap rolledBitmap = new BinaryBitmap(new Binarizer(rolledSource));
            try {
                rawResult = reader.decode(rolledBitmap);
            } catch (ReaderException re) {
                // continue
            } finally {
                try {
                    reader.reset();
                } catch (Exception e) {
                    // continue
                }
            }
        }
        // Restored on every path after the MaxiCode hints were set.
        reader.setHints(isbnHintsSet ? isbnHints : hintsMain);
        if (rawResult != null) {
            // The rect is copied so later searches do not change the stored position.
            if (maxicodeRect == null) {
                maxicodeRect = new Rect(rect);
            } else {
                maxicodeRect.set(rect);
            }
        }
        return rawResult;
    }

    /**
     * Reads one or two text blocks and analyses them natively; null when no block is found or
     * analysis yields nothing.
     */
    public final String readBlock(Rect rect) {
        Rect upperRect = new Rect();
        Rect lowerRect = new Rect();
        int blocks = mOCRIMG.OCRImageBlock(rect, upperRect, lowerRect);
        if (blocks > 0) {
            int textLength;
            int length;
            String text;
            // Two blocks: upper read with the filter, lower with the inverted filter; both must be
            // 4 to 15 characters.
            if (blocks > 1) {
                String upperText = readArea(upperRect, 1);
                String lowerText = readArea(lowerRect, -1);
                if (upperText != null && lowerText != null && upperText.length() >= 4 && lowerText.length() >= 4
                        && upperText.length() < 16 && lowerText.length() < 16) {
                    textLength = upperText.length() + lowerText.length();
                    length = mOCRIMG.analyzeMedical2String(textBuffer, upperText, lowerText);
                } else {
                    textLength = 0;
                    length = 0;
                }
                text = upperText + "+" + lowerText;
            } else {
                // One block is read as a text block, then segmentation goes back to single line.
                tessApi.setPageSegMode(TessBaseAPI.PageSegMode.PSM_SINGLE_BLOCK);
                text = readRotated(rect, 0);
                if (text != null && text.length() > 8 && text.length() < 24) {
                    textLength = text.length();
                    length = mOCRIMG.analyzeMedicalString(textBuffer, text);
                } else {
                    textLength = 0;
                    length = 0;
                }
                tessApi.setPageSegMode(TessBaseAPI.PageSegMode.PSM_SINGLE_LINE);
            }
            // Text that was read but failed the analysis yields null.
            if (length > 0) {
                String result = new String(textBuffer, 0, length);
                String sInfo = "OCR OCRImageBlock (" + blocks + ")" + text + " -> " + result;
                return result;
            }
            if (textLength > 0) {
                String sInfo = "OCR OCRImageBlock (" + blocks + ")" + text + "-> NG";
            }
        }
        return null;
    }

    /**
     * Sets the area, prepares the image and runs the reader chosen by ocrProfile.ocrType, then
     * applies the repeat rule, the result modifier and the bitmap crop. Returns lastResult or
     * null.
     */
    public final DecodeResult decodeOcr(byte[] data, int width, int height, boolean swapDimension, RectF framingRect) {
        int rotatedWidth = swapDimension ? height : width;
        int rotatedHeight = swapDimension ? width : height;
        Boolean wideMargin = Boolean.FALSE;
        Boolean extraWidth = Boolean.FALSE;
        // Tesseract must be ready before the whitelist or any read.
        if (!initTess()) {
            return null;
        }
        // The whitelist is applied once after each Tesseract init or profile change.
        if (ocrProfile.whitelistDirty) {
            setWhitelist(ocrProfile.charType);
            ocrProfile.whitelistDirty = false;
        }
        setAreaBitmap(data, mOCRRect = toRect(width, framingRect), rotatedWidth, rotatedHeight);
        // Reverse image checking also runs for every ISBN read.
        if (ocrProfile.checkRev || ocrProfile.ocrType == 5) {
            mOCRIMG.CheckRevImage(ocrProfile.reverseMode);
        }
        // Image filter 2 reduces contrast at 95 and filter 1 at 90; other values leave the image
        // as it is.
        int contrast = ocrProfile.imageFilter;
        if (contrast == 2) {
            mOCRIMG.OCRCreateReduceContImage(95);
            mOCRIMG.BackupCurrentData();
            mOCRIMG.RestoreOpeData();
        } else if (contrast == 1) {
            mOCRIMG.OCRCreateReduceContImage(90);
            mOCRIMG.BackupCurrentData();
            mOCRIMG.RestoreOpeData();
        }
        String text = null;
        // Types: 1 one word, 2 phone code, 3 QA code, 4 passport, 5 ISBN, 6 block, 7 expiry, 8
        // best-before, 9 LED, 10 special sub types; others read words by font and line flags.
        switch (ocrProfile.ocrType) {
            case 1:
                if (mOCRIMG.OCRImageOneWord(mOCRRect, 0) >= 1) {
                    text = readAreaString(mOCRRect, false);
                }
                break;
            case 2:
                if (mOCRIMG.OCRImagePhoneCode(mOCRRect, 0) >= 1) {
                    text = readAreaString(mOCRRect, false);
                }
                break;
            case 3:
                text = readQaCode(mOCRRect);
                break;
            case 4:
                text = readPassport();
                break;
            case 5:
                text = readIsbn(mOCRRect);
                break;
            case 6:
                text = readBlock(mOCRRect);
                break;
            case 7: {
                // Expiry area: more than one found area is read with the inverted filter; text
                // outside 5 to 47 bytes rejects the frame.
                boolean blackBackground = mOCRIMG.IsBlackBackground();
                int found = mOCRIMG.OCRImageMedicalExpire(mOCRRect, blackBackground);
                boolean invalidText = false;
                if (found > 0) {
                    String areaText = readArea(mOCRRect, found > 1 ? -1 : 0);
                    if (areaText != null && (areaText.getBytes().length >= 48 || areaText.getBytes().length < 5)) {
                        invalidText = true;
                    } else if (areaText != null) {
                        int length = mOCRIMG.FilterMedicalExpire(textBuffer, areaText.getBytes(), areaText.getBytes().length);
                        if (length > 0) {
                            text = new String(textBuffer, 0, length);
                        }
                    }
                }
                // The dot fallback runs only when no text was rejected, nothing was read and the
                // background is not black; the other cases crop with wide margins.
                if (!invalidText && text == null && !blackBackground) {
                    // Fall back to dot-printed characters
                    ensureCaptureBuffer(rotatedWidth * rotatedHeight);
                    if (mOCRIMG.OCRFindDotStringArea(mOCRRect, captureData, false, null) > 0) {
                        int areaW = mOCRRect.width();
                        int areaH = mOCRRect.height();
                        ensureGreyBuffers(areaW * areaH);
                        // A zero from the dot join ends the pass without a result.
                        if (mOCRIMG.OCRLinkDotImage(mTempBuf1, captureData, areaW, areaH, 3) == 0) {
                            return null;
                        }
                        String dotText = recognize(mTempBuf1, areaW, areaH);
                        if (dotText != null && dotText.getBytes().length < 48 && dotText.getBytes().length >= 5) {
                            String sInfo = "OCR DOT OCRImageYearMonth before:" + dotText;
                            int length = mOCRIMG.FilterMedicalExpire(textBuffer, dotText.getBytes(), dotText.getBytes().length);
                            if (length > 0) {
                                text = new String(textBuffer, 0, length);
                                String sResult = "OCR DOT OCRImageYearMonth after: " + text;
                            }
                        }
                    }
                } else {
                    wideMargin = Boolean.TRUE;
                    extraWidth = Boolean.TRUE;
                }
                break;
            }
            case 8: {
                // The best-before readers use captureData for dot images.
                ensureCaptureBuffer(rotatedWidth * rotatedHeight);
                if (slipFactor != 0) {
                    mOCRIMG.OCRSlipCurrentImage(areaHeight / 3, areaHeight * 2 / 3, slipFactor * 10, captureData);
                }
                text = readBestbyDate(mOCRRect);
                wideMargin = Boolean.TRUE;
                break;
            }
            case 9:
                text = readLedCode(mOCRRect);
                break;
            case 10: {
                int customType = BarcodeReaderView.ocrSpecialSubType;
                if (customType == 1) {
                    text = readNumberCode(mOCRRect, rotatedWidth, rotatedHeight);
                } else if (customType == 2) {
                    text = readWordWithoutLeft(mOCRRect, rotatedWidth, rotatedHeight);
                } else if (customType == 4) {
                    text = readExterior(mOCRRect);
                }
                break;
            }
            default: {
                // fontFlag 2 reads lines, 1 long words and others one word; lineFlag 3 uses the
                // frame search with the same font value.
                int wordReading = ocrProfile.fontFlag;
                int lineMarks = ocrProfile.lineFlag;
                int found;
                if (wordReading == 2) {
                    found = lineMarks == 3 ? mOCRIMG.OCRImageFrame(mOCRRect, 2) : mOCRIMG.OCRImageLineWord(mOCRRect, lineMarks);
                } else if (wordReading == 1) {
                    found = lineMarks == 3 ? mOCRIMG.OCRImageFrame(mOCRRect, 1) : mOCRIMG.OCRImageLongWord(mOCRRect, lineMarks);
                } else {
                    found = lineMarks == 3 ? mOCRIMG.OCRImageFrame(mOCRRect, 0) : mOCRIMG.OCRImageOneWord(mOCRRect, lineMarks);
                }
                if (found > 0) {
                    text = readAreaString(mOCRRect, true);
                }
                // With charNumFilterOn, text outside charNumMin to charNumMax is dropped.
                if (text != null && ocrProfile.charNumFilterOn
                        && (text.length() < ocrProfile.charNumMin || text.length() > ocrProfile.charNumMax)) {
                    text = null;
                }
                break;
            }
        }

        // Result type 4 marks OCR.
        if (text != null) {
            CameraController.resultType = 4;
            String subText = null;
            // Passport text is checked by its own two-frame rule in readPassport instead.
            if (ocrProfile.ocrType != 4) {
                // Accept the text only after it was read the configured number of times
                int repeat = ocrProfile.doubleCheck;
                // With doubleCheck 1 the first read returns null and a matching second read is
                // accepted; after that each matching read is accepted.
                if (repeat == 0) {
                    String sInfo = "OCR One Time Result =" + text;
                } else if (repeat == 1) {
                    if (++ocrResultCount <= repeat) {
                        lastResult = new DecodeResult(text);
                        String sInfo = "OCR First Time Result =" + text;
                        text = null;
                    } else if (lastResult == null || !lastResult.getText().equals(text)) {
                        lastResult = new DecodeResult(text);
                        String sInfo = ">>> Diff. textResult=" + text;
                        ocrResultCount = 1;
                        text = null;
                    } else {
                        String sInfo = "OCR Two Time Result =" + text;
                        ocrResultCount = 1;
                    }
                } else if (ocrResultCount < repeat) {
                    // With doubleCheck 3 the first acceptance comes on the fourth matching read,
                    // as the count reaches 3 with no result, and afterwards on every second
                    // matching read, because acceptance sets the count to 2.
                    if (ocrResultCount != 0 && lastResult != null) {
                        if (!lastResult.getText().equals(text)) {
                            lastResult = new DecodeResult(text);
                            String sInfo = ">>> Diff. textResult=" + text;
                            ocrResultCount = 1;
                        } else {
                            ocrResultCount++;
                        }
                    } else {
                        lastResult = new DecodeResult(text);
                        ocrResultCount = 1;
                    }
                    text = null;
                } else if (lastResult == null || !lastResult.getText().equals(text)) {
                    lastResult = new DecodeResult(text);
                    String sInfo = ">>> Diff. textResult=" + text;
                    ocrResultCount = 1;
                    text = null;
                } else {
                    String sInfo = "OCR Three Time Result =" + text;
                    ocrResultCount = 2;
                }
            } else {
                // Passport text splits on double angle brackets; subText is the first part from
                // index 5 plus the second, with single brackets turned to spaces, so
                // ABCDEFGH<<IJK<L gives FGH IJK L.
                String[] parts = text.split("<<");
                if (parts.length >= 2 && parts[0].length() >= 5) {
                    String first = new String(parts[0].replace('<', ' '));
                    String second = new String(parts[1].replace('<', ' '));
                    subText = new String(first.substring(5)) + " " + second;
                } else {
                    text = null;
                }
            }
            // The modifier is not applied in decode mode 0.
            if (text != null && resultModifier != null && CameraController.decodeMode != 0) {
                String modified = resultModifier.modify(text);
                String sInfo = "OCR Modify Result Before = " + text + " After = " + modified;
                text = modified;
            }
            if (text != null) {
                if (ocrProfile.ocrType == 4) {
                    lastResult = new DecodeResult(text, subText);
                    String sInfo = "OCR Result: " + text;
                } else {
                    lastResult = new DecodeResult(text);
                }
                // wideMargin and extraWidth were set by the expiry and best-before readers.
                if (BarcodeReaderView.attachBitmap) {
                    if (resultBitmap != null) {
                        resultBitmap.recycle();
                    }
                    resultBitmap = cropBitmap(mOCRRect, wideMargin, extraWidth);
                    if (resultBitmap != null) {
                        sendBitmap(lastResult, resultBitmap);
                    }
                }
                return lastResult;
            }
        }
        return null;
    }

    /**
     * Reads the passport machine readable zone; the check character must match on two frames.
     */
    public final String readPassport() {
        // Passport text is accepted only after the same check character is read on two frames; the
        // full two-line text is then returned.
        Rect upperRect = new Rect();
        Rect lowerRect = new Rect();
        int found = mOCRIMG.OCRImagePassport(mOCRRect, upperRect, lowerRect);
        String result = null;
        String text;
        String check;
        // The check character is the third character of a square at the left of the upper line, as
        // wide as mOCRRect is high.
        if (found >= 1 && (text = readArea(new Rect(upperRect.left, upperRect.top, mOCRRect.height() + upperRect.left,
                upperRect.bottom), 1)) != null && text.length() >= 5) {
            check = new String(text.substring(2, 3));
        } else {
            check = null;
        }
        // A new or differing check is stored and this frame returns null.
        if (check != null) {
            if (lastPassportText != null && lastPassportText.equals(check)) {
                String sInfo = "OCR Second Time= " + check;
                lastResult = new DecodeResult(check);
                lastPassportText = null;
            } else {
                if (lastPassportText == null) {
                    String sInfo = "OCR First  Time= " + check;
                } else {
                    String sInfo = ">>>>> Diff.= " + check;
                }
                lastPassportText = new String(check);
                check = null;
            }
        }
        if (check != null) {
            int[] divisions = new int[5];
            mOCRIMG.OCRDivideArea(upperRect, divisions, 4);
            int lowerIndex = 0;
            String lowerText = "";
            String upperText = "";
            int upperIndex = 0;
            while (upperIndex < 4) {
                // Five boundaries give four parts; the index moves inside the expression, so part
                // i spans boundaries i to i + 1, and any unread part aborts.
                String part = readArea(new Rect(divisions[upperIndex], upperRect.top, divisions[++upperIndex],
                        upperRect.bottom), 1);
                if (part == null) {
                    return null;
                }
                upperText = upperText + part;
            }
            mOCRIMG.OCRDivideArea(lowerRect, divisions, 4);
            while (lowerIndex < 4) {
                String part = readArea(new Rect(divisions[lowerIndex], lowerRect.top, divisions[++lowerIndex],
                        lowerRect.bottom), 1);
                if (part == null) {
                    return null;
                }
                lowerText = lowerText + part;
            }
            // Both lines must be 16 to 49 characters; they are joined with a hyphen.
            if (upperText.length() > 15 && lowerText.length() > 15 && upperText.length() < 50 && lowerText.length() < 50) {
                result = upperText + "-" + lowerText;
            }
        } else {
            result = check;
        }
        return result;
    }

    /**
     * Reads a QA code either as three parts or as one long code, and returns null for other part
     * counts.
     */
    public final String readQaCode(Rect rect) {
        ensureQaRects();
        int parts = mOCRIMG.OCRImageQACode(mOCRRect, qaRects);
        String result = null;
        // Three parts need 3 or 4, then 4 and 4 filtered characters, joined as in 123-4567-8901.
        if (parts == 3) {
            String text1 = readArea(qaRects[0], 0);
            if (text1 != null && text1.length() != 0) {
                int length1 = mOCRIMG.FilterQAPartCode(mQaPartBufNum1, text1.getBytes(), text1.getBytes().length);
                if (length1 != 3 && length1 != 4) {
                    return null;
                }
                String text2 = readArea(qaRects[1], 0);
                if (text2 != null && text2.length() != 0) {
                    int length2 = mOCRIMG.FilterQAPartCode(mQaPartBufNum2, text2.getBytes(), text2.getBytes().length);
                    if (length2 != 4) {
                        return null;
                    }
                    String text3 = readArea(qaRects[2], 0);
                    if (text3 != null && text3.length() != 0) {
                        int length3 = mOCRIMG.FilterQAPartCode(mQaPartBufNum3, text3.getBytes(), text3.getBytes().length);
                        if (length3 != 4) {
                            return null;
                        }
                        return new String(mQaPartBufNum1, 0, length1) + "-" + new String(mQaPartBufNum2, 0, length2) + "-"
                                + new String(mQaPartBufNum3, 0, length3);
                    }
                }
            }
            return null;
        }
        if (parts == 1) {
            String text = readAreaString(mOCRRect, false);
            if (text == null) {
                return null;
            }
            int length = mOCRIMG.FilterQALongCode(textBuffer, text.getBytes(), text.getBytes().length);
            // A single part is accepted only when filtered to 12 or 14 characters.
            if (length == 12 || length == 14) {
                result = new String(textBuffer, 0, length);
            }
        }
        return result;
    }

    /**
     * Sets the Tesseract whitelist and the native number and letter lists for the current OCR
     * type; typed profiles use their own digit and letter characters.
     */
    public final void setWhitelist(int charType) {
        DecodeSettings profile = this.ocrProfile;
        int ocrType = profile.ocrType;
        String whiteList = ".0123456789ABCDEFGHIJKLMNPQRSTUVWXYZ";
        // Fixed sets per type: ISBN, numbers with dot and slash, plain numbers, blocks, expiry
        // dates, best-before dates and special codes with brackets.
        if (5 == ocrType) {
            tessApi.setVariable("tessedit_char_whitelist", "-0123456789ISBNX:");
            mOCRIMG.setNumberList("-0123456789".getBytes());
            mOCRIMG.setAlphabetList("-ISBNX:".getBytes());
            whiteList = "-0123456789ISBNX:";
        } else if (1 == ocrType || 2 == ocrType) {
            tessApi.setVariable("tessedit_char_whitelist", "-0123456789./");
            mOCRIMG.setNumberList("-0123456789./".getBytes());
            mOCRIMG.setAlphabetList("-./".getBytes());
            whiteList = "-0123456789./";
        } else if (3 == ocrType) {
            tessApi.setVariable("tessedit_char_whitelist", "-0123456789");
            mOCRIMG.setNumberList("-0123456789".getBytes());
            mOCRIMG.setAlphabetList("-".getBytes());
            whiteList = "-0123456789";
        } else if (6 == ocrType) {
            tessApi.setVariable("tessedit_char_whitelist", ".0123456789ABCDEFGHIJKLMNPQRSTUVWXYZ");
            mOCRIMG.setNumberList("0123456789.".getBytes());
            mOCRIMG.setAlphabetList("ABCDEFGHIJKLMNPQRSTUVWXYZ".getBytes());
        } else if (7 == ocrType) {
            tessApi.setVariable("tessedit_char_whitelist", "./-0123456789");
            mOCRIMG.setNumberList("./-0123456789".getBytes());
            mOCRIMG.setAlphabetList("./-".getBytes());
            whiteList = "./-0123456789";
        } else if (8 == ocrType) {
            tessApi.setVariable("tessedit_char_whitelist", "./-:0123456789ABCDEFGHIJKLMNPQRSTUVWXYZ");
            mOCRIMG.setNumberList(".-/:0123456789".getBytes());
            mOCRIMG.setAlphabetList("ABCDEFGHIJKLMNPQRSTUVWXYZ".getBytes());
            whiteList = "./-:0123456789";
        } else if (10 == ocrType) {
            tessApi.setVariable("tessedit_char_whitelist", "-()0123456789ABCDEFGHIJKLMNPQRSTUVWXYZ");
            mOCRIMG.setNumberList("-()0123456789".getBytes());
            mOCRIMG.setAlphabetList("ABCDEFGHIJKLMNPQRSTUVWXYZ".getBytes());
            whiteList = "-0123456789";
        } else if (profile.charTypeFilterOn) {
            int type = profile.charType;
            if (type == 0) {
                tessApi.setVariable("tessedit_char_whitelist", profile.digitChars);
                mOCRIMG.setNumberList(this.ocrProfile.digitChars.getBytes());
                whiteList = this.ocrProfile.digitChars;
            } else if (type == 1) {
                tessApi.setVariable("tessedit_char_whitelist", profile.letterChars);
                mOCRIMG.setAlphabetList(this.ocrProfile.letterChars.getBytes());
                whiteList = this.ocrProfile.letterChars;
            } else {
                tessApi.setVariable("tessedit_char_whitelist", this.ocrProfile.digitChars + this.ocrProfile.letterChars);
                mOCRIMG.setNumberList(this.ocrProfile.digitChars.getBytes());
                mOCRIMG.setAlphabetList(this.ocrProfile.letterChars.getBytes());
                whiteList = this.ocrProfile.digitChars + this.ocrProfile.letterChars;
            }
        } else {
            tessApi.setVariable("tessedit_char_whitelist", this.ocrProfile.digitChars + this.ocrProfile.letterChars);
            mOCRIMG.setNumberList(this.ocrProfile.digitChars.getBytes());
            mOCRIMG.setAlphabetList(this.ocrProfile.letterChars.getBytes());
            whiteList = this.ocrProfile.digitChars + this.ocrProfile.letterChars;
        }
        // Block reading uses block segmentation and all other types single line.
        tessApi.setPageSegMode(this.ocrProfile.ocrType == 6 ? TessBaseAPI.PageSegMode.PSM_SINGLE_BLOCK : TessBaseAPI.PageSegMode.PSM_SINGLE_LINE);
        String sInfo = "tessedit_char_whitelist = " + whiteList;
    }

    /**
     * Receives each pass from decodeTask on the handler's thread; the result may be null, and then
     * the factor is 0.
     */
    public interface ResultCallback {
        boolean onResult(DecodeResult result, Bitmap bitmap, float scaleFactor);
    }
}
