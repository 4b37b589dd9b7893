/*
 * A checked failure whose factory builds a new exception on every call rather than sharing one
 * instance.
 */
package unnamed;

/**
 * A symbol was found but its content does not follow the format's rules.
 */
public final class FormatException extends ReaderException {

    public static FormatException getFormatInstance() {
        return new FormatException();
    }
}
