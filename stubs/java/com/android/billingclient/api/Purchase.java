// Stand-in for com.android.billingclient.api.Purchase of the Play billing library, which is not
// served here. Only the members the app calls: b() state, c() order id, d() purchase token.
package com.android.billingclient.api;

/** A purchase as the billing stand-in reports it. */
public class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final int state;
    private final String orderId;
    private final String token;

    /**
     * The library's Purchase is built from purchase JSON and a signature instead.
     */
    public Purchase(int state, String orderId, String token) {
        this.state = state;
        this.orderId = orderId;
        this.token = token;
    }

    public int b() {
        return state;
    }

    public String c() {
        return orderId;
    }

    public String d() {
        return token;
    }
}
