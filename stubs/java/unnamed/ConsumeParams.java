// Stand-in for the Play billing library's ConsumeParams (not served here).
package unnamed;

/** Names the purchase to consume. */
public class ConsumeParams {
    public String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Checks nothing; the library throws without a token.
         */
        public ConsumeParams build() {
            return params;
        }
    }
}
