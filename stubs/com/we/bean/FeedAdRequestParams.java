// Stand-in (stubs/) for the maker's business ad SDK (serves no ads), written from the app's calls.
package com.we.bean;

/**
 * Stand-in for the maker's ad SDK: parameters of a feed ad request.
 */
public class FeedAdRequestParams {

    private final String subSenseIds;
    private final String category;
    private final int page;
    private final int adShowType;

    private FeedAdRequestParams(Builder builder) {
        subSenseIds = builder.subSenseIds;
        category = builder.category;
        page = builder.page;
        adShowType = builder.adShowType;
    }

    public static class Builder {
        private String subSenseIds;
        private String category;
        private int page;
        private int adShowType;

        public Builder setSubSenseIds(String ids) {
            subSenseIds = ids;
            return this;
        }

        public Builder setCategory(String value) {
            category = value;
            return this;
        }

        public Builder setPage(int value) {
            page = value;
            return this;
        }

        public Builder setAdShowType(int value) {
            adShowType = value;
            return this;
        }

        public FeedAdRequestParams build() {
            return new FeedAdRequestParams(this);
        }
    }
}
