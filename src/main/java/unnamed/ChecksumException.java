/*
 * create makes a new instance on each call; CoreReader.rethrow returns one for its caller to
 * throw.
 */
package unnamed;

/**
 * A symbol was found but its check characters or error correction failed.
 */
public final class ChecksumException extends ReaderException {

    public static ChecksumException create() {
        return new ChecksumException();
    }
}
