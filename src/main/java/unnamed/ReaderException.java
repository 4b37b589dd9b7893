package unnamed;

/**
 * Base of the checked exceptions thrown when a symbol cannot be read.
 */
public abstract class ReaderException extends Exception {
}
