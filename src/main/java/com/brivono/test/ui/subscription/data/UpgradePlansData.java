/*
 * Constants shared by the upgrade screens: billing SKU strings, the plan type codes compared by
 * the adapter and the row model, and SKU lists built from the arrays.
 */
package com.brivono.test.ui.subscription.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpgradePlansData {
    public static final String REMOVE_ADSLIFETIME_SKU = "mylocation_pro_lifetime";
    public static final String MONTHLY_SUB_SKU = "mylocation_pro_monthly";
    public static final String THREE_MONTHS_SUB_SKU = "mylocation_pro_3_months";
    public static final String REMOVE_ADS_PROMO_SKU = "upgradediscount";


    public static final String REMOVE_ADS_SKU = "removeads";

    public static final int TYPE_LIFETIME = 13;
    public static final int TYPE_MONTHLY = 1;
    public static final int TYPE_3_MONTHS = 2;

    private static final String[] SKUS_ARRAY = {
            REMOVE_ADSLIFETIME_SKU,
            MONTHLY_SUB_SKU,
            THREE_MONTHS_SUB_SKU,

    };

    private static final String[] INAPP_ARRAY = {
            REMOVE_ADSLIFETIME_SKU
    };

    /**
     * Wrapped in an ArrayList so the list can grow, unlike Arrays.asList; it is public and static,
     * so any change is seen by every caller.
     */
    public static final List<String> SKUS_SUBS_LIST = new ArrayList<>(Arrays.asList(SKUS_ARRAY));

    public static final List<String> SKUS_INAPP_LIST = new ArrayList<>(Arrays.asList(INAPP_ARRAY));
}
