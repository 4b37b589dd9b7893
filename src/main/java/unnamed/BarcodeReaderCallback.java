package unnamed;

import android.os.Message;

/**
 * Receives the reader's events: a type number and a message carrying the event's data.
 */
public interface BarcodeReaderCallback {
    /**
     * Returns true when the listener has handled the event itself.
     */
    boolean onEvent(int type, Message message);
}
