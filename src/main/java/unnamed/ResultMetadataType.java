/*
 * The two keys of the metadata map that a ScanResult carries.
 */
package unnamed;

/**
 * Keys of the extra information a ScanResult carries.
 */
public enum ResultMetadataType {
    ERROR_CORRECTION_LEVEL,
    PDF417_EXTRA_METADATA
}
