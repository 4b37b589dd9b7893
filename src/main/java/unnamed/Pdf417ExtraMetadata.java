package unnamed;

/**
 * Extra information of a PDF417-family symbol (structured append); nothing reads it yet.
 */
public final class Pdf417ExtraMetadata {
}
