/*
 * Immutable row model for the plans list: it keeps the type, prices and SKU as given and picks the
 * title and description string resources from the type.
 */
package com.brivono.test.ui.subscription.data;

import com.brivono.test.R;

public class ProPlanAdapterData {
    final public int type;
    final public int title;
    final public int desc;
    final public String price;
    final public String priceTotal;
    final public String SKU;

    public ProPlanAdapterData(int type, String price, String priceTotal, String SKU) {
        this.type = type;
        this.SKU = SKU;
        this.price = price;
        this.priceTotal = priceTotal;

        // Monthly and 3-months get their own strings; every other type, lifetime or unknown, falls
        // through to the lifetime strings.
        if (type == UpgradePlansData.TYPE_MONTHLY) {
            title = R.string.plan_monthly_title;
            desc = R.string.plan_monthly_desc;
        } else if (type == UpgradePlansData.TYPE_3_MONTHS) {
            title = R.string.plan_three_months_title;
            desc = R.string.plan_three_months_desc;
        } else {
            title = R.string.plan_lifetime_title;
            desc = R.string.plan_lifetime_desc;
        }
    }
}
