/*
 * Contract the upgrade fragments use to reach their host: fetch the plan list, show it, and report
 * a chosen SKU.
 */
package com.brivono.test.ui.subscription;

import com.brivono.test.ui.subscription.data.ProPlanSKUItem;

import java.util.List;

public interface IUpgradeToProActivity {
    void onPlanSelected(String SKU);
    void showPlans();
    List<ProPlanSKUItem> getPlans();
}
