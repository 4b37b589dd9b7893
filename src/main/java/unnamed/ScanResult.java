/*
 * Holds one decoded symbol. Text, bytes, points and format are fixed at construction, while the
 * composite flag and the metadata map may change later.
 */
package unnamed;

import java.util.EnumMap;
import java.util.Map;

/**
 * What a reader found: text, raw bytes, result points and format of one symbol.
 */
public final class ScanResult {

    public final String text;
    public final byte[] rawBytes;
    public final ResultPoint[] resultPoints;
    public final BarcodeFormat2 format;
    /** Set when the linear symbol says a composite part belongs to it. */
    public boolean composite;
    /**
     * An EnumMap keyed by ResultMetadataType: putMetadata replaces an earlier value of the same
     * type, and a null key is refused.
     */
    public final Map<ResultMetadataType, Object> metadata = new EnumMap<>(ResultMetadataType.class);

    /**
     * The arrays are stored as given, not copied, so later changes by the caller show through.
     */
    public ScanResult(String text, byte[] rawBytes, ResultPoint[] resultPoints, BarcodeFormat2 format) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.resultPoints = resultPoints;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public ResultPoint[] getResultPoints() {
        return resultPoints;
    }

    public BarcodeFormat2 getBarcodeFormat() {
        return format;
    }

    public boolean hasComposite() {
        return composite;
    }

    public void setComposite(boolean composite) {
        this.composite = composite;
    }

    public void putMetadata(ResultMetadataType type, Object value) {
        metadata.put(type, value);
    }
}
