// Stand-in for the Play billing library's BillingClient (not served here). There is no store:
// the connection answers OK at once, a details query answers with the items it was asked for
// (no price is known), a billing flow answers that billing is unavailable and buys nothing, and
// the only purchases reported are those a test put in ownedPurchases. Consuming answers OK.
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

/** Billing connection of the purchase page. */
public class BillingClient {
    public static final List<Purchase> ownedPurchases = new ArrayList<>();

    public PurchasesUpdatedListener listener;
    /** The last billing flow launched, or null. */
    public BillingFlowParams launchedFlow;

    /**
     * Ignores the context.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final BillingClient client = new BillingClient();

        public Builder setListener(PurchasesUpdatedListener listener) {
            client.listener = listener;
            return this;
        }

        /**
         * Does nothing, and build checks nothing; the library's build throws unless pending
         * purchases were enabled and a listener set.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return client;
        }
    }

    /** The purchases of one type. */
    public static class PurchasesResult {
        private final List<Purchase> purchases;

        public PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(0));
    }

    /**
     * Ignores skuType and copies every owned purchase; the library lists only those of the asked
     * type.
     */
    public PurchasesResult queryPurchases(String skuType) {
        return new PurchasesResult(new ArrayList<>(ownedPurchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(0), details);
    }

    /** Records the flow and answers 3, billing unavailable. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        launchedFlow = params;
        return new BillingResult(3);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        responseListener.onConsumeResponse(new BillingResult(0), params.purchaseToken);
    }

    public void endConnection() {
    }
}
