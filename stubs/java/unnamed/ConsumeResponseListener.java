// Stand-in for the Play billing library's ConsumeResponseListener (not served here).
package unnamed;

/** Told when a purchase has been consumed. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
