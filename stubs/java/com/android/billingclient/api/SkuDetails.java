// Stand-in for com.android.billingclient.api.SkuDetails of the Play billing library, which is not
// served here. Only the members the app calls: b() original price, c() price, d() sku. No price
// is known here, so both prices are null.
package com.android.billingclient.api;

/** An item as the billing stand-in reports it: its id and type. */
public class SkuDetails {
    private final String sku;
    public final String type;

    /**
     * The library's constructor takes the item's JSON string instead.
     */
    public SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String b() {
        return null;
    }

    public String c() {
        return null;
    }

    public String d() {
        return sku;
    }
}
