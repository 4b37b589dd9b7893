/*
 * Wraps any object as a cutout value whose equality and hash come from the wrapped object; wrap
 * turns null into null instead of an empty wrapper.
 */
package unnamed;

public final class DisplayCutoutCompat {
    public final Object displayCutout;

    public DisplayCutoutCompat(Object displayCutout) {
        this.displayCutout = displayCutout;
    }

    public static DisplayCutoutCompat wrap(Object cutout) {
        // Callers get null back for null input, so they must check for null before use.
        return cutout == null ? null : new DisplayCutoutCompat(cutout);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o != null && DisplayCutoutCompat.class == o.getClass()) {
            DisplayCutoutCompat that = (DisplayCutoutCompat) o;
            return displayCutout == null
                    ? that.displayCutout == null
                    : displayCutout.equals(that.displayCutout);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: two wrappers of equal objects hash the same, and a null wrapped value
        // hashes to 0.
        return displayCutout == null ? 0 : displayCutout.hashCode();
    }

    @Override
    public String toString() {
        return "DisplayCutoutCompat{" +
                displayCutout +
                "}";
    }
}
