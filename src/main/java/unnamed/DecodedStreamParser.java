package unnamed;

/**
 * Turns the corrected data codewords of a MaxiCode symbol into text, with the code sets A to E of
 * the MaxiCode specification.
 */
public final class DecodedStreamParser {

    public static final char ECI = '\uE000';
    public static final char PAD = '\uE001';
    public static final char NS = '\uE002';
    public static final char LOCK = '\uE003';
    public static final char TWO_SHIFT_A = '\uE004';
    public static final char THREE_SHIFT_A = '\uE005';
    /** SHIFT + n shifts into set n (0 = A) for one character. */
    public static final char SHIFT = '\uE010';
    /** LATCH + n latches into set n. */
    public static final char LATCH = '\uE020';

    public static final String[] SETS = {
            "\r" + range('A', 'Z') + ECI + "\u001C\u001D\u001E" + NS + ' ' + PAD + "\"#$%&'()*+,-./" + range('0', '9') + ':'
                    + (char) (SHIFT + 1) + (char) (SHIFT + 2) + (char) (SHIFT + 3) + (char) (SHIFT + 4) + (char) (LATCH + 1),
            '`' + range('a', 'z') + ECI + "\u001C\u001D\u001E" + NS + '{' + PAD + "}~\u007F;<=>?[\\]^_ ,./:@!|" + PAD
                    + TWO_SHIFT_A + THREE_SHIFT_A + PAD + SHIFT + (char) (SHIFT + 2) + (char) (SHIFT + 3) + (char) (SHIFT + 4) + LATCH,
            range('\u00C0', '\u00DA') + ECI + "\u001C\u001D\u001E" + NS + range('\u00DB', '\u00DF')
                    + "\u00AA\u00AC\u00B1\u00B2\u00B3\u00B5\u00B9\u00BA\u00BC\u00BD\u00BE" + range('\u0080', '\u0089')
                    + LATCH + ' ' + LOCK + (char) (SHIFT + 3) + (char) (SHIFT + 4) + (char) (LATCH + 1),
            range('\u00E0', '\u00FA') + ECI + "\u001C\u001D\u001E" + NS + range('\u00FB', '\u00FF')
                    + "\u00A1\u00A8\u00AB\u00AF\u00B0\u00B4\u00B7\u00B8\u00BB\u00BF" + range('\u008A', '\u0094')
                    + LATCH + ' ' + (char) (SHIFT + 2) + LOCK + (char) (SHIFT + 4) + (char) (LATCH + 1),
            range('\u0000', '\u001A') + ECI + PAD + PAD + '\u001B' + NS + "\u001C\u001D\u001E\u001F\u009F\u00A0"
                    + "\u00A2\u00A3\u00A4\u00A5\u00A6\u00A7\u00A9\u00AD\u00AE\u00B6" + range('\u0095', '\u009E')
                    + LATCH + ' ' + (char) (SHIFT + 2) + (char) (SHIFT + 3) + LOCK + (char) (LATCH + 1)
    };

    private DecodedStreamParser() {
    }

    private static String range(char first, char last) {
        StringBuilder sb = new StringBuilder();
        for (char c = first; c <= last; c++) {
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * bytes holds the 10 primary data codewords, then the secondary ones. Modes 2 and 3 carry a
     * postal code, country and service class in the primary message; they go after the
     * "[)>RS01GSyy" header of the secondary message, or in front of it without one.
     */
    public static DetectionResult decode(byte[] bytes, int mode) {
        String text;
        if (mode == 2 || mode == 3) {
            long primary = 0;
            for (int i = 9; i >= 0; i--) {
                primary = primary << 6 | (bytes[i] & 0x3F);
            }
            String postcode;
            if (mode == 2) {
                postcode = Long.toString(primary >> 4 & 0x3FFFFFFF);
                while (postcode.length() < (primary >> 34 & 0x3F)) {
                    postcode = "0" + postcode;
                }
            } else {
                StringBuilder sb = new StringBuilder();
                for (int shift = 34; shift >= 4; shift -= 6) {
                    sb.append(SETS[0].charAt((int) (primary >> shift & 0x3F)));
                }
                postcode = sb.toString();
            }
            String header = String.format("%s\u001D%03d\u001D%03d\u001D", postcode, primary >> 40 & 0x3FF, primary >> 50 & 0x3FF);
            StringBuilder message = new StringBuilder(getMessage(bytes, 10, bytes.length - 10));
            text = message.insert(message.indexOf("[)>\u001E01\u001D") == 0 ? 9 : 0, header).toString();
        } else {
            text = getMessage(bytes, 1, bytes.length - 1);
        }
        return new DetectionResult(bytes, text, String.valueOf(mode), null, false);
    }

    public static String getMessage(byte[] bytes, int start, int length) {
        StringBuilder sb = new StringBuilder();
        int set = 0;
        int latched = 0;
        int shifted = 0;
        for (int i = start; i < start + length; i++) {
            char c = SETS[set].charAt(bytes[i] & 0x3F);
            if (c >= LATCH) {
                latched = set = c - LATCH;
                shifted = 0;
            } else if (c >= SHIFT) {
                set = c - SHIFT;
                shifted = 2;
            } else if (c == TWO_SHIFT_A || c == THREE_SHIFT_A) {
                set = 0;
                shifted = c == TWO_SHIFT_A ? 3 : 4;
            } else if (c == LOCK) {
                latched = set;
                shifted = 0;
            } else if (c == NS) {
                int value = 0;
                for (int k = 1; k <= 5 && i + k < start + length; k++) {
                    value = value << 6 | (bytes[i + k] & 0x3F);
                }
                sb.append(String.format("%09d", value));
                i += 5;
            } else if (c == ECI) {
                // the ECI number takes 1 to 4 codewords, told by its leading one bits
                int first = bytes[i + 1] & 0x3F;
                i += (first & 0x20) == 0 ? 1 : (first & 0x10) == 0 ? 2 : (first & 0x08) == 0 ? 3 : 4;
            } else if (c != PAD) {
                sb.append(c);
            }
            if (shifted > 0 && --shifted == 0) {
                set = latched;
            }
        }
        return sb.toString();
    }
}
