/*
 * Four handlers take text, a flag, an int array or an index, and every body is empty.
 */
package unnamed;

/**
 * Callback whose handlers do nothing.
 */
public final class Callbacks {

    public void onText(String decodedText) {
    }

    public void onFlag(boolean flag) {
    }

    public void onArray(int[] values) {
    }

    public void onIndex(int index) {
    }
}
