/*
 * Maps each barcode setting to the fixed set of BarcodeFormat2 values it switches on. One setting
 * can cover several formats; for example, PDF_417 turns on both PDF417 and MicroPDF417.
 */
package unnamed;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The formats each barcode setting switches on.
 */
public enum FormatGroup {
    /**
     * EAN-13 is left out here because it has its own group, EAN_13.
     */
    UPC_EAN(EnumSet.of(BarcodeFormat2.EAN_8, BarcodeFormat2.UPC_A, BarcodeFormat2.UPC_E, BarcodeFormat2.UPC_EAN_EXTENSION)),
    EAN_13(EnumSet.of(BarcodeFormat2.EAN_13)),
    CODE39(EnumSet.of(BarcodeFormat2.CODE_39)),
    CODE93(EnumSet.of(BarcodeFormat2.CODE_93)),
    CODE128(EnumSet.of(BarcodeFormat2.CODE_128)),
    AZTEC(EnumSet.of(BarcodeFormat2.AZTEC)),
    QR_CODE(EnumSet.of(BarcodeFormat2.QR_CODE)),
    DATA_MATRIX(EnumSet.of(BarcodeFormat2.DATA_MATRIX)),
    MAXICODE(EnumSet.of(BarcodeFormat2.MAXICODE)),
    PDF_417(EnumSet.of(BarcodeFormat2.PDF_417, BarcodeFormat2.MicroPDF_417)),
    ITF_CODABAR(EnumSet.of(BarcodeFormat2.ITF, BarcodeFormat2.CODABAR)),
    RSS14(EnumSet.of(BarcodeFormat2.RSS_14)),
    LIMITED(EnumSet.of(BarcodeFormat2.RSS_LIMITED)),
    EXPANDED(EnumSet.of(BarcodeFormat2.RSS_EXPANDED)),
    COMPOSITE(EnumSet.of(BarcodeFormat2.GS1_COMPOSITE_CCA, BarcodeFormat2.GS1_COMPOSITE_CCB, BarcodeFormat2.GS1_COMPOSITE_CCC)),
    GS1_128(EnumSet.of(BarcodeFormat2.GS1_128)),
    GS1_QR_CODE(EnumSet.of(BarcodeFormat2.GS1_QR_CODE)),
    GS1_DATA_MATRIX(EnumSet.of(BarcodeFormat2.GS1_DATA_MATRIX));

    public final Set<BarcodeFormat2> formats;

    FormatGroup(Set<BarcodeFormat2> formats) {
        // Wrapped as unmodifiable, so callers cannot change a group's formats. The EnumSet is not
        // copied, but no other reference to it is kept.
        this.formats = Collections.unmodifiableSet(formats);
    }
}
