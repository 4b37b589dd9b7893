// Stand-in for the Play billing library's SkuDetailsResponseListener (not served here).
package unnamed;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/** Receives the items on sale. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList);
}
