/*
 * Each constructor fills only the fields of its kind of result: a barcode keeps its ScanResult and
 * format, OCR keeps one or two texts, an icon keeps its type and rectangle with empty text. All of
 * them go through the private constructor, and unused fields stay null or 0. Equality looks only
 * at text and format.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One result handed to the listener: a barcode, an OCR text (with an optional second text) or a
 * detected character icon.
 */
public final class DecodeResult {

    /**
     * Anchored at the start: an optional "(", then "01", an optional ")", then exactly 14 digits
     * in group 1. For example, "(01)04912345678904" and "0104912345678904" both capture
     * "04912345678904".
     */
    public static final Pattern PRODUCT_CODE = Pattern.compile("^\\(?01\\)?(\\d{14})");

    public final String text;
    public final String subText;
    public final BarcodeFormat2 format;
    public final ScanResult rawResult;
    public final int iconType;
    public final Rect iconRect;
    /**
     * The only mutable field; it is not part of equals or hashCode.
     */
    public Bundle bundle;

    public DecodeResult(ScanResult rawResult) {
        this(rawResult.getText(), null, rawResult.getBarcodeFormat(), rawResult, 0, null);
    }

    public DecodeResult(int iconType, Rect iconRect) {
        // The rectangle is copied, so later changes to the caller's Rect do not move this result's
        // icon.
        this("", null, null, null, iconType, new Rect(iconRect));
    }

    public DecodeResult(String text) {
        this(text, null, null, null, 0, null);
    }

    public DecodeResult(String text, String subText) {
        this(text, subText, null, null, 0, null);
    }

    private DecodeResult(String text, String subText, BarcodeFormat2 format, ScanResult rawResult, int iconType, Rect iconRect) {
        this.text = text;
        this.subText = subText;
        this.format = format;
        this.rawResult = rawResult;
        this.iconType = iconType;
        this.iconRect = iconRect;
    }

    public String getText() {
        return text;
    }

    public ScanResult getRawResult() {
        return rawResult;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * The product code (GS1 application identifier 01, 14 digits) at the start of the text, or
     * null when the text has none.
     */
    public String getFormatResult(BarcodeFormat part) {
        Matcher m = PRODUCT_CODE.matcher(text);
        // Any part other than CODE01_PRODUCT_CODE gives null even when the text matches; find is
        // tried only for that part.
        return part == BarcodeFormat.CODE01_PRODUCT_CODE && m.find() ? m.group(1) : null;
    }

    @Override
    public boolean equals(Object o) {
        // subText, rawResult and the icon fields are ignored, so two OCR results with the same
        // text and a null format are equal; hashCode uses the same two fields to stay consistent.
        return o instanceof DecodeResult && Objects.equals(text, ((DecodeResult) o).text)
                && format == ((DecodeResult) o).format;
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, format);
    }
}
