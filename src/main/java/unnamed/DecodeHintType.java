package unnamed;

/**
 * Keys of the hints map handed to the readers.
 */
public enum DecodeHintType {
    /** Collection of BarcodeFormat2 to look for. */
    POSSIBLE_FORMATS,
    /** Spend more time to find a symbol. */
    TRY_HARDER,
    /** The image holds the symbol alone, with nothing around it. */
    PURE_BARCODE,
    /** ResultPointCallback told of result points as they are found. */
    NEED_RESULT_POINT_CALLBACK
}
