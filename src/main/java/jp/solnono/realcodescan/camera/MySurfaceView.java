/*
 * Draws a barcode-scanning viewfinder over a camera preview. It measures itself to the screen
 * width, with a height scaled by the camera preview's aspect ratio. onDraw centres a crosshair or
 * a red dot on the camera controller's preview framing rect and adds a split scan line, a rounded
 * frame, an optional highlighted decode area, capture-mode guides, the last captured bitmap and a
 * demo banner, choosing among them by static flags in BarcodeReaderView and CameraController. A
 * Handler-posted Runnable pulses the crosshair colour and redraws only the area around it;
 * startAnimation, refreshPreview and visibility changes start it, and hiding the view or handing
 * drawing to an OverlayDrawer stops it. setCameraManager must be called first, because onDraw does
 * nothing without it and the preview-rect setters dereference it.
 */
package jp.solnono.realcodescan.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;

import jp.solnono.realcodescan.BarcodeReaderView;

import unnamed.BoolIds;
import unnamed.CameraController;
import unnamed.ColorIds;
import unnamed.OverlayDrawer;
import unnamed.ScreenInfo;
import unnamed.StringIds;



public class MySurfaceView extends SurfaceView {

    /**
     * One Paint shared by every drawing step; each step sets its own style, colour and stroke
     * width before drawing.
     */
    public Paint paint = null;
    /**
     * Cached framing rect from the camera controller, fetched lazily in onDraw and refreshed by
     * refreshPreview.
     */
    public RectF previewRect;
    public RectF frameRect;


    /**
     * Stays -1 until onMeasure runs; afterwards it is the screen width in pixels.
     */
    public int surfaceWidth = -1;
    public int surfaceHeight;
    /**
     * Stroke-width multiplier, screen width / 240 clamped to at least 1; for example, 1080 px
     * gives 4.5.
     */
    public float scale = 1;

    /**
     * Half-length of the crosshair arms; the constructor sets it to screen width / 48 with a floor
     * of 10, so 1080 px gives 22.5 and 320 px gives 10.
     */
    public float crossRadius = 10;
    public Handler handler;
    /**
     * Recomputed on each onDraw as the centre of previewRect and read by the animator to limit its
     * redraw area.
     */
    public float centerY;
    public float centerX;

    public CameraController cameraManager;
    public boolean overlayEnabled = false;
    /**
     * Icon outline in surface coordinates; a zero-width rect means nothing is drawn.
     */
    public RectF overlayRect = null;



    public boolean demoMode;
    public Bitmap lastFullBitmap;
    public OverlayDrawer surfaceInterface;
    public RectF surfaceRect;
    public Rect bitmapSrcRect;

    public int animRed = 0;
    public int animBlue = 0;
    public int animGreen = 0;
    public int animAlpha = 0;
    public int centerRed = 0;
    public int whiteRed = 0;
    public int centerBlue = 0;
    public int whiteBlue = 0;
    public int centerGreen = 0;
    public int whiteGreen = 0;
    public int whiteAlpha = 0;
    public int centerAlpha = 0;
    public int laserColor;
    /**
     * Current blend position from 0 to 15, stepped by animDelta (±1) on each animator tick.
     */
    public int animStep = 0;
    public int animDelta = -1;
    public Context context;
    // Pulses the crosshair colour between the centre colour and the white colour.
    public Runnable animator = new Runnable() {
        @Override
        public void run() {
            // Clamps the step to its ends and reverses direction. Starting from 0 with delta -1,
            // the first tick flips delta to +1 and moves to step 1; after step 15 the next tick
            // flips delta and moves to 14.
            if (animStep >= 15 || animStep <= 0) {
                animDelta = animDelta * (-1);
                if (animStep >= 15)
                    animStep = 15;
                else
                    animStep = 0;
            }

            animStep += animDelta;

            // Linear blend from the centre colour at step 0 to the white colour at step 15; for
            // example, centerRed 0, whiteRed 255 and step 5 give (0·10 + 255·5) / 15 = 85.
            animRed = (centerRed * (15 - animStep) + whiteRed * animStep) / 15;
            animBlue = (centerBlue * (15 - animStep) + whiteBlue * animStep) / 15;
            animGreen = (centerGreen * (15 - animStep) + whiteGreen * animStep) / 15;

            // Alpha blends in the opposite direction: the white alpha at step 0 and the centre
            // alpha at step 15.
            animAlpha = (whiteAlpha * (15 - animStep) + centerAlpha * animStep) / 15;

            laserColor = Color.argb(animAlpha, animRed, animGreen, animBlue);

            // Only a square around the crosshair, padded by 5 px, is invalidated, so each tick
            // avoids redrawing the whole view.
            MySurfaceView.this.postInvalidateDelayed(10, (int) (centerX - crossRadius - 5), (int) (centerY - crossRadius - 5)
                    , (int) (centerX + crossRadius + 5), (int) (centerY + crossRadius + 5));


            // Rescheduling stops while the red-circle mode is on, so the loop ends here and only
            // startAnimation restarts it.
            if (BarcodeReaderView.useRedCircle == false)
                handler.postDelayed(this, 50);
        }
    };

    public boolean showFrame = false;
    public static boolean drawingDisabled = false;
    public static String resultLabel;
    public int frameColor = 0;
    public int scanLineColor = 0;
    public int centerColor = 0;
    public int areaColor = 0;
    public ArrayList<Rect> previewRects = null;
    public boolean previewEnabled = false;
    public Rect highlightRect;
    public float textSize = 16;
    public String demoMessage = "This is the free version";
    public Rect textBounds = new Rect();
    public static int scanLineStyle;
    public static int frameStyle;

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MySurfaceView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Reads the overlay colours and flags from resources and splits the centre and white colours
     * into channels for the animator. It sizes the drawing from the screen width and creates the
     * Handler on the calling thread's looper.
     */
    public final void initView(Context context) {
        demoMode = false;
        this.context = context;

        int white_color = context.getResources().getColor(ColorIds.scan_center_white);
        frameColor = context.getResources().getColor(ColorIds.scan_waku);
        scanLineColor = context.getResources().getColor(ColorIds.scan_line);
        centerColor = context.getResources().getColor(ColorIds.scan_center);
        areaColor = context.getResources().getColor(ColorIds.scan_area);

        centerRed = Color.red(centerColor);
        centerBlue = Color.blue(centerColor);
        centerGreen = Color.green(centerColor);

        whiteRed = Color.red(white_color);
        whiteBlue = Color.blue(white_color);
        whiteGreen = Color.green(white_color);

        whiteAlpha = Color.alpha(white_color);
        centerAlpha = Color.alpha(centerColor);

        // The animation starts from the centre colour, matching step 0.
        animRed = centerRed;
        animGreen = centerGreen;
        animBlue = centerBlue;

        scale = ScreenInfo.getWidth(this.context) / 240.0f;
        scale = scale > 1 ? scale : 1;
        crossRadius = ScreenInfo.getWidth(this.context) / 48.0f;

        showFrame = context.getResources().getBoolean(BoolIds.show_waku);

        if (crossRadius < 10) {
            crossRadius = 10;
        }

        handler = new Handler();
        // SurfaceView skips onDraw by default; this enables the overlay drawing.
        setWillNotDraw(false);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        laserColor = context.getResources().getColor(ColorIds.viewfinder_laser);

        // Converts 16 dp to pixels for the demo banner text.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics());

        demoMessage = getResources().getString(StringIds.demo_version_message);

        surfaceRect = new RectF();
        bitmapSrcRect = new Rect();
    }

    /**
     * Moves the icon outline to srcRect shifted by the offsets, but only while overlayEnabled is
     * set. A null srcRect zeroes an existing rect so that onDraw's width check hides it.
     */
    public void setIconRect(int offsetX, int offsetY, Rect srcRect) {
        if (!overlayEnabled)
            return;

        if (srcRect == null) {
            if (overlayRect != null)
                overlayRect.set(0, 0, 0, 0);
        } else {
            // The first non-null rect allocates the RectF; later calls reuse it.
            if (overlayRect == null)
                overlayRect = new RectF(srcRect);

            overlayRect.set(srcRect.left + offsetX, srcRect.top + offsetY, srcRect.right + offsetX, srcRect.bottom + offsetY);
        }
    }

    /**
     * Removing pending callbacks first keeps repeated calls from running several self-rescheduling
     * loops at once, which would speed up the pulse.
     */
    public void startAnimation() {
        handler.removeCallbacks(animator);

        if (BarcodeReaderView.useRedCircle == false)
            handler.postDelayed(animator, 50);
    }

    public RectF getPreviewRect() {
        return previewRect;
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setCameraManager has been called.
        if (cameraManager == null || paint == null)
            return;


        // The framing rect is fetched once and cached; if the controller has none yet, this frame
        // is skipped and the next draw tries again.
        if (previewRect == null) {
            if ((previewRect = cameraManager.getPreviewFramingRect()) == null)
                return;
        }

        if (frameRect == null)
            frameRect = new RectF();

        centerY = (previewRect.top + previewRect.bottom) / 2;
        centerX = (previewRect.left + previewRect.right) / 2;

        if (BarcodeReaderView.captureMode) {
            // Draws the rounded capture guide inset by the live sub-size on each side. It is
            // skipped when both insets are zero, because it would then overlap the preview edge.
            if (frameStyle > 0) {
                if ((CameraController.liveSubWidth != 0) || (CameraController.liveSubHeight != 0)) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(scale);
                    paint.setColor(frameColor);

                    frameRect.set(previewRect.left + CameraController.liveSubWidth,
                            previewRect.top + CameraController.liveSubHeight,
                            previewRect.right - CameraController.liveSubWidth, previewRect.bottom - CameraController.liveSubHeight);

                    canvas.drawRoundRect(frameRect, 64, 64, paint);
                }
            }

            if (scanLineStyle > 0) {
                paint.setStrokeWidth(scale);

                paint.setStyle(Paint.Style.STROKE);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.YELLOW);

                // Style 3 adds two lines at half and one and a half times centerY in absolute
                // coordinates; with a preview from 100 to 500, centerY is 300 and the lines fall
                // at 150, 300 and 450. Other positive styles draw only the middle line.
                if (scanLineStyle == 3) {
                    canvas.drawLine(previewRect.left, centerY / 2, previewRect.right, centerY / 2, paint);
                }

                canvas.drawLine(previewRect.left, centerY, previewRect.right, centerY, paint);

                if (scanLineStyle == 3) {
                    canvas.drawLine(previewRect.left, centerY * 3 / 2, previewRect.right, centerY * 3 / 2, paint);
                }

            }

        }

        // The last captured frame is stretched from its full size onto the whole measured surface.
        if (BarcodeReaderView.resultShown == true) {
            if (lastFullBitmap != null) {
                canvas.drawBitmap(lastFullBitmap, bitmapSrcRect, surfaceRect, paint);
            }
        }

        // The width is cast to int, so a rect narrower than 1 px counts as empty and is skipped.
        if (overlayEnabled && overlayRect != null && ((int) overlayRect.width()) != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.YELLOW);
            paint.setStrokeWidth(scale * 2);

            canvas.drawRoundRect(overlayRect, 0, 0, paint);
        }

        // This static switch suppresses the viewfinder graphics but still lets the result bitmap
        // and the icon outline above be drawn.
        if (drawingDisabled == true)
            return;

        // When the built-in frame is off, the pulse timer is stopped and an OverlayDrawer, if one
        // is set, draws instead; without one, nothing more is drawn.
        if (showFrame == false) {
            if (surfaceInterface != null) {
                handler.removeCallbacks(animator);

                surfaceInterface.drawOverlay(canvas, paint, previewRect);
            }
            return;
        }

        paint.setStrokeWidth(scale);
        paint.setStyle(Paint.Style.STROKE);

        // A filled red dot replaces the pulsing cross only when both the decode flag and the
        // red-circle flag allow it.
        if (BarcodeReaderView.unDecodeFlag == false && BarcodeReaderView.useRedCircle == true) {

            paint.setStyle(Paint.Style.FILL);

            paint.setColor(Color.RED);
            canvas.drawCircle(centerX, centerY, crossRadius, paint);
        } else {

            paint.setColor(laserColor);
            canvas.drawLine(centerX - crossRadius, centerY, centerX + crossRadius, centerY, paint);
            canvas.drawLine(centerX, centerY - crossRadius, centerX, centerY + crossRadius, paint);
        }

        // The scan line spans the full width but leaves a gap of 2·crossRadius on each side of the
        // centre; with centerX 540 and radius 22.5, the gap runs from 495 to 585.
        paint.setColor(scanLineColor);
        canvas.drawLine(0, centerY, centerX - crossRadius * 2, centerY, paint);
        canvas.drawLine(centerX + crossRadius * 2, centerY, surfaceWidth, centerY, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(frameColor);

        // Corner radius is three quarters of the crosshair radius.
        canvas.drawRoundRect(previewRect, crossRadius * 3 / 4, crossRadius * 3 / 4, paint);

        // The highlighted area is shown only when decodeMode is 1.
        if (highlightRect != null && CameraController.decodeMode == 1) {
            paint.setColor(areaColor);
            canvas.drawRect(highlightRect, paint);
        }

        if (demoMode) {
            paint.setStrokeWidth(3);
            paint.setTextSize(textSize);
            // Text bounds are measured once and then cached, because the rect stays non-empty
            // after the first measurement.
            if (textBounds.isEmpty())
                paint.getTextBounds(demoMessage, 0, demoMessage.length() - 1, textBounds);

            if (textBounds != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.RED);
                // The red band spans from x 0 to previewRect.right + previewRect.left and is
                // placed about 100 px below the preview top; the text is centred within
                // previewRect at top + 120.
                canvas.drawRect(
                        new Rect(0, (int) previewRect.top + 100 + 10 - textBounds.height(), (int) (previewRect.right + previewRect.left), (int) previewRect.top + 100 + textBounds.height()), paint);
                paint.setColor(Color.WHITE);
                canvas.drawText(demoMessage, previewRect.left + (previewRect.width() - textBounds.width()) / 2, previewRect.top + 120, paint);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Height keeps the camera preview's aspect ratio in integer arithmetic: width 1080 with a
        // 1280x720 preview gives 1080·720/1280 = 607. A zero preview width throws
        // ArithmeticException.
        if (ScreenInfo.isPortrait(context)) {
            surfaceWidth = ScreenInfo.getWidth(context);
            surfaceHeight = surfaceWidth * CameraController.previewHeight / CameraController.previewWidth;
        } else {
            surfaceWidth = ScreenInfo.getWidth(context);
            surfaceHeight = surfaceWidth * CameraController.previewHeight / CameraController.previewWidth;
        }


        // The full measured size is where the result bitmap is drawn.
        surfaceRect.set(0, 0, surfaceWidth, surfaceHeight);

        // In this mode the parent's constraints are respected: AT_MOST caps the size at the
        // computed one when that fits, UNSPECIFIED takes it as is, and EXACTLY keeps the parent's
        // size.
        if (BarcodeReaderView.grassScreenMode) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);

            switch (widthMode) {

                case MeasureSpec.AT_MOST:
                    if (surfaceWidth <= w) {
                        w = surfaceWidth;
                    }
                    break;
                case MeasureSpec.UNSPECIFIED:
                    w = surfaceWidth;
                    break;
            }

            switch (heightMode) {

                case MeasureSpec.AT_MOST:
                    if (surfaceHeight <= h) {
                        h = surfaceHeight;
                    }
                    break;
                case MeasureSpec.UNSPECIFIED:
                    h = surfaceHeight;
                    break;
            }

            setMeasuredDimension(w, h);

        } else {

            // Otherwise the computed size is forced, and the layout params are rewritten to match
            // so the parent lays the view out at that size.
            setMeasuredDimension(surfaceWidth, surfaceHeight);
            getLayoutParams().width = surfaceWidth;
            getLayoutParams().height = surfaceHeight;
            setLayoutParams(getLayoutParams());
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The pulse runs only when the built-in frame is shown; it stops when the view is hidden
        // so the Handler does not keep posting.
        if (showFrame == false)
            return;
        if (visibility == View.VISIBLE)
            startAnimation();
        else
            handler.removeCallbacks(animator);
    }




    public void setCameraManager(CameraController cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void setDemoMode(boolean enable) {
        demoMode = enable;
    }

    /**
     * The bitmap must be non-null, because its size sets the source rect. postInvalidate lets this
     * be called off the UI thread.
     */
    public void setLastFullBitmap(Bitmap lastBitmap) {
        lastFullBitmap = lastBitmap;
        bitmapSrcRect.set(0, 0, lastFullBitmap.getWidth(), lastFullBitmap.getHeight());
        postInvalidate();
    }

    // Maps a rectangle from camera preview coordinates to surface coordinates.
    public void setPreviewRect(Rect srcRect) {
        if (!previewEnabled)
            return;

        highlightRect = srcRect;

        if (highlightRect != null) {
            Point cameraResolution = cameraManager.getCameraResolution();
            Point screenResolution = new Point(surfaceWidth, surfaceHeight);
            Rect rect = new Rect();
            RectF previewRect_all = cameraManager.computeFramingRect(false);
            if (ScreenInfo.isPortrait(context)) {
                // The cast applies to the float sum, and the scaling then uses integer division.
                // Landscape example: framing left 100, src left 20, surface width 1080, camera
                // width 1920 give 120·1080/1920 = 67.
                rect.left = (int) (previewRect_all.left + srcRect.left) * screenResolution.x / cameraResolution.y;
                rect.top = (int) (previewRect_all.top + srcRect.top) * screenResolution.y / cameraResolution.x;

                rect.right = (int) (previewRect_all.left + srcRect.right) * screenResolution.x / cameraResolution.y;
                rect.bottom = (int) (previewRect_all.top + srcRect.bottom) * screenResolution.y / cameraResolution.x;
            } else {
                rect.left = (int) (previewRect_all.left + srcRect.left) * screenResolution.x / cameraResolution.x;
                rect.top = (int) (previewRect_all.top + srcRect.top) * screenResolution.y / cameraResolution.y;

                rect.right = (int) (previewRect_all.left + srcRect.right) * screenResolution.x / cameraResolution.x;
                rect.bottom = (int) (previewRect_all.top + srcRect.bottom) * screenResolution.y / cameraResolution.y;
            }

            highlightRect = rect;
        }
        postInvalidate();
    }

    /**
     * Applies the same mapping as setPreviewRect to every rect and stores the results in a new
     * list, leaving the caller's list unchanged. A null list clears the stored rects.
     */
    public void setPreviewRectArray(ArrayList<Rect> srcRectArray) {
        if (!previewEnabled)
            return;

        previewRects = srcRectArray;

        if (previewRects != null) {
            previewRects = new ArrayList<Rect>();
            Point cameraResolution = cameraManager.getCameraResolution();
            Point screenResolution = new Point(surfaceWidth, surfaceHeight);

            for (Rect srcRect : srcRectArray) {
                Rect rect = new Rect();
                RectF previewRect_all = cameraManager.computeFramingRect(false);
                if (ScreenInfo.isPortrait(context)) {
                    rect.left = (int) (previewRect_all.left + srcRect.left) * screenResolution.x / cameraResolution.y;
                    rect.top = (int) (previewRect_all.top + srcRect.top) * screenResolution.y / cameraResolution.x;

                    rect.right = (int) (previewRect_all.left + srcRect.right) * screenResolution.x / cameraResolution.y;
                    rect.bottom = (int) (previewRect_all.top + srcRect.bottom) * screenResolution.y / cameraResolution.x;
                } else {
                    rect.left = (int) (previewRect_all.left + srcRect.left) * screenResolution.x / cameraResolution.x;
                    rect.top = (int) (previewRect_all.top + srcRect.top) * screenResolution.y / cameraResolution.y;

                    rect.right = (int) (previewRect_all.left + srcRect.right) * screenResolution.x / cameraResolution.x;
                    rect.bottom = (int) (previewRect_all.top + srcRect.bottom) * screenResolution.y / cameraResolution.y;
                }

                previewRects.add(rect);
            }
        }
        postInvalidate();
    }

    public void setSurfaceInterface(OverlayDrawer surfaceInterface) {
        this.surfaceInterface = surfaceInterface;
    }

    /**
     * Re-fetches the framing rect after the camera controller changes it, restarts the pulse and
     * redraws; invalidate must run on the UI thread.
     */
    public void refreshPreview() {
        if (cameraManager != null) {
            previewRect = cameraManager.getPreviewFramingRect();
            startAnimation();
            invalidate();
        }
    }
}
