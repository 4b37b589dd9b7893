package unnamed;

/**
 * Parts of a decoded text that DecodeResult.getFormatResult can pick out.
 */
public enum BarcodeFormat {
    /** The GS1 product code, application identifier (01). */
    CODE01_PRODUCT_CODE
}
