// Stand-in for the Play billing library's PurchasesUpdatedListener (not served here).
package unnamed;

import com.android.billingclient.api.Purchase;

import java.util.List;

/** Told when the purchases change after a billing flow. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
