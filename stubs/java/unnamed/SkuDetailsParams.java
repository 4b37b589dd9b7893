// Stand-in for the Play billing library's SkuDetailsParams (not served here).
package unnamed;

import java.util.List;

/** Names the items and their type ("inapp") to look up. */
public class SkuDetailsParams {
    public List<String> skus;
    public String type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            params.skus = skus;
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        /**
         * Checks nothing; the library throws if the type or list is unset.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}
