// Stand-in for the Play billing library's BillingFlowParams (not served here).
package unnamed;

import com.android.billingclient.api.SkuDetails;

/** Names the item a billing flow buys. */
public class BillingFlowParams {
    public SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
