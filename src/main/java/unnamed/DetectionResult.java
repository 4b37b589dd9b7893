/*
 * Bundles what a decoder produced: raw bytes, text, an error-correction level and optional extra
 * metadata. The fields are final, but the byte array is stored as given, so it stays shared with
 * the caller.
 */
package unnamed;

/**
 * Text and raw bytes a symbol decoder produced, with its error correction level.
 */
public final class DetectionResult {

    public final byte[] rawBytes;
    public final String text;
    /**
     * Typed as Object so each format can pass its own kind; the MaxiCode parser passes its mode
     * number as a string.
     */
    public final Object errorCorrectionLevel;
    public final Object extraMetadata;

    public DetectionResult(byte[] rawBytes, String text, Object errorCorrectionLevel, Object extraMetadata, boolean mirrored) {
        this.rawBytes = rawBytes;
        this.text = text;
        this.errorCorrectionLevel = errorCorrectionLevel;
        this.extraMetadata = extraMetadata;
    }

    public String getText() {
        return text;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public Object getErrorCorrectionLevel() {
        return errorCorrectionLevel;
    }

    public Object getExtraMetadata() {
        return extraMetadata;
    }
}
