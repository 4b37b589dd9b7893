/*
 * A result point that also carries a size, used to test a nearby detection and to merge the two by
 * averaging.
 */
package unnamed;

public final class FeaturePoint extends ResultPoint {

    public final float size;

    public FeaturePoint(float posX, float posY, float size) {
        super(posX, posY);
        this.size = size;
    }

    public boolean isNear(float moduleSize, float otherY, float otherX) {
        // Takes Y before X. Size 3 at (10,10) with other (14,12) and moduleSize 5 gives offsets 4
        // and 2, both within 5, and |5-3| = 2 ≤ 3 passes.
        if (Math.abs(otherY - getY()) <= moduleSize && Math.abs(otherX - getX()) <= moduleSize) {
            // accept a size difference of up to one unit or up to this point's own size
            float sizeDiff = Math.abs(moduleSize - size);
            return sizeDiff <= 1.0f || sizeDiff <= size;
        }
        return false;
    }

    /**
     * Also takes Y before X and returns a new point; this one is unchanged.
     */
    public FeaturePoint averageWith(float otherY, float otherX, float otherSize) {
        float centerX = (getX() + otherX) / 2.0f;
        float centerY = (getY() + otherY) / 2.0f;
        float centerSize = (size + otherSize) / 2.0f;
        return new FeaturePoint(centerX, centerY, centerSize);
    }

}
