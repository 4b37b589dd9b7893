package unnamed;

/**
 * Reed-Solomon error correction found too many errors.
 */
public final class ReedSolomonException extends ReaderException {
}
