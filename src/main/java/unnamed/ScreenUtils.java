/*
 * A ScreenInfo subclass that cannot be created outside itself.
 */
package unnamed;

/**
 * ScreenInfo under the name the camera code uses: every value comes from ScreenInfo.
 */
public final class ScreenUtils extends ScreenInfo {
    private ScreenUtils() {
        super(null);
    }
}
