/*
 * Forwards to ZXing core's RSSUtils.getRSSvalue with the same arguments, under this package's
 * name.
 */
package unnamed;

import com.google.zxing.oned.rss.RSSUtils;

/**
 * The RSS value of a set of element widths, from ZXing core.
 */
public final class RssValues {

    private RssValues() {
    }

    public static int getRssValue(int[] widths, int maxWidth, boolean noNarrow) {
        return RSSUtils.getRSSvalue(widths, maxWidth, noNarrow);
    }
}
