// Stand-in (stubs/) for the maker's business ad SDK (serves no ads), written from the app's calls.
package com.we.protocal.interstitial;

/**
 * Stand-in for the maker's ad SDK: ids of an interstitial ad request.
 */
public class InterstitialAdOptions {

    private final String gdtAdId;
    private final String adSenseId;
    private final String csjAdId;

    private InterstitialAdOptions(Builder builder) {
        gdtAdId = builder.gdtAdId;
        adSenseId = builder.adSenseId;
        csjAdId = builder.csjAdId;
    }

    public static class Builder {
        private String gdtAdId;
        private String adSenseId;
        private String csjAdId;

        public Builder setGdtAdId(String id) {
            gdtAdId = id;
            return this;
        }

        public Builder setAdSenseId(String id) {
            adSenseId = id;
            return this;
        }

        public Builder setCsjAdId(String id) {
            csjAdId = id;
            return this;
        }

        public InterstitialAdOptions build() {
            return new InterstitialAdOptions(this);
        }
    }
}
