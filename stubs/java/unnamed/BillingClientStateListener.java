// Stand-in for the Play billing library's BillingClientStateListener (not served here).
package unnamed;

/** Told when the billing connection is set up or lost. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
