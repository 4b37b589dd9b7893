/*
 * Two final float coordinates of a point in the image, read through getX and getY.
 */
package unnamed;

/**
 * A point of interest in the image, such as a finder pattern corner.
 */
public class ResultPoint {

    public final float x;
    public final float y;

    public ResultPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }
}
