package com.brivono.test.ui.subscription.data;

/**
 * One plan the upgrade screen offers: its SKU, its plan type and the prices billing gave for it.
 */
public class ProPlanSKUItem {
    final public int type;
    final public String SKU;
    final public String price;
    final public String priceTotal;

    public ProPlanSKUItem(int type, String SKU, String price, String priceTotal) {
        this.type = type;
        this.SKU = SKU;
        this.price = price;
        this.priceTotal = priceTotal;
    }

    public ProPlanAdapterData toAdapterData() {
        return new ProPlanAdapterData(type, price, priceTotal, SKU);
    }
}
