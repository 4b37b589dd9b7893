/*
 * A single method that turns a decoded text into the text to report.
 */
package unnamed;

/**
 * Rewrites a read text before it is reported.
 */
public interface ResultModifier {
    String modify(String text);
}
