/*
 * A ReaderException for a missing symbol, carrying a message that a caller may set and log.
 */
package unnamed;

/**
 * No symbol was found. A fresh instance is made each time, since callers attach a message.
 */
public final class NotFoundException extends ReaderException {

    public String errorMessage;

    public static NotFoundException getNotFoundInstance() {
        return new NotFoundException();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setMessage(String message) {
        this.errorMessage = message;
    }

    public void logFailure() {
        // A message that was never set is logged as the text null.
        android.util.Log.d("NotFoundException", String.valueOf(errorMessage));
    }
}
