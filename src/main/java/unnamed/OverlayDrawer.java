/*
 * A single callback that paints over the preview, given a canvas, a paint and the frame rectangle.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws the scan overlay in place of the built-in frame.
 */
public interface OverlayDrawer {
    void drawOverlay(Canvas canvas, Paint paint, RectF frame);
}
