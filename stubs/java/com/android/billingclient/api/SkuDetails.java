// Stand-in for com.android.billingclient.api.SkuDetails of the Play billing library, which is not
// served here. Only the members the app calls: b() original price, c() price, d() sku.
package com.android.billingclient.api;

/** An item on sale as the billing stand-in reports it. */
public class SkuDetails {
    private final String sku;
    private final String price;

    public SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String b() {
        return price;
    }

    public String c() {
        return price;
    }

    public String d() {
        return sku;
    }
}
