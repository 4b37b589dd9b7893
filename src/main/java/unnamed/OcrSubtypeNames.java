/*
 * Display labels for the OCR sub-types, one per array entry.
 */
package unnamed;

/**
 * Labels of the OCR sub-types offered by the OCR settings screen, in the order of their OCR types
 * (0, 1, 2, 3, 5, 6); OcrSettingView maps each label to its type.
 */
public final class OcrSubtypeNames {
    /**
     * Index 4 labels OCR type 5; type 4 has no entry.
     */
    public static final String[] ITEMS = {
            "OCR 標準",
            "OCR 数字コード列",
            "OCR 日付/問合せ等",
            "OCR 問合せ番号",
            "OCR 書籍ISBNコード",
            "OCR ロット/有効期限",
    };
}
