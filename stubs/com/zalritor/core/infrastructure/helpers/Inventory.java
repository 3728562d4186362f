package com.zalritor.core.infrastructure.helpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the billing inventory (the Play Store billing service can't be had here): the owned
 * purchases and store prices found by a query.
 */
public class Inventory {

    final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
