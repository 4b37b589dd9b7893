/*
 * Constant names double as ZXing core format names: CoreReader converts with valueOf on the name,
 * so renaming a constant breaks that lookup.
 */
package unnamed;

/**
 * Symbologies the readers know. The GS1 kinds are reported when the symbol starts with FNC1.
 */
public enum BarcodeFormat2 {
    AZTEC,
    CODABAR,
    CODE_39,
    CODE_93,
    CODE_128,
    DATA_MATRIX,
    EAN_8,
    EAN_13,
    GS1_128,
    GS1_COMPOSITE_CCA,
    GS1_COMPOSITE_CCB,
    GS1_COMPOSITE_CCC,
    GS1_DATA_MATRIX,
    GS1_QR_CODE,
    ITF,
    MAXICODE,
    MicroPDF_417,
    PDF_417,
    QR_CODE,
    RSS_14,
    RSS_EXPANDED,
    RSS_LIMITED,
    UPC_A,
    UPC_E,
    UPC_EAN_EXTENSION
}
