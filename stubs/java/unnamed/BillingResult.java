// Stand-in for the Play billing library's BillingResult (not served here).
package unnamed;

/** A billing response code; 0 is OK. */
public class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
