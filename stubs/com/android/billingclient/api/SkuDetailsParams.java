// Stands in for Play Billing's SkuDetailsParams (com.android.billingclient:billing, not served
// here): the product ids and type to list.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the product type and ids to list; an unset id list builds as empty here, where Play
 * Billing's build() throws.
 */
public class SkuDetailsParams {
    private final String skuType;
    private final List<String> skusList;

    private SkuDetailsParams(String skuType, List<String> skusList) {
        this.skuType = skuType;
        this.skusList = skusList;
    }

    public String getSkuType() {
        return skuType;
    }

    public List<String> getSkusList() {
        return skusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String skuType;
        private List<String> skusList = new ArrayList<>();

        public Builder setSkusList(List<String> skusList) {
            this.skusList = new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String type) {
            this.skuType = type;
            return this;
        }

        public SkuDetailsParams build() {
            if (skuType == null) throw new IllegalArgumentException("SKU type must be set");
            return new SkuDetailsParams(skuType, skusList);
        }
    }
}
