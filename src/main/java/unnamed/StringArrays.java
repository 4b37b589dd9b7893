/*
 * Three string-array ids from the generated R class, gathered under one name.
 */
package unnamed;

/** String array ids the reader reads. */
public final class StringArrays {
    public static final int decode_type_string = R.array.decode_type_string;
    public static final int img_type_string = R.array.img_type_string;
    public static final int ocr_type_string = R.array.ocr_type_string;
}
