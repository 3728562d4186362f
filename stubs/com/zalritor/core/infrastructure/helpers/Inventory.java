package com.zalritor.core.infrastructure.helpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the billing inventory (the Play Store billing service can't be had here): the owned
 * purchases found by a query. The store gives no prices here.
 */
public class Inventory {

    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return null;
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
