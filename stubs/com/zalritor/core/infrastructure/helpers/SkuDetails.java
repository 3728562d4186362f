package com.zalritor.core.infrastructure.helpers;

/**
 * Stand-in for a store price (the Play Store billing service can't be had here; it never gives
 * one, so the app shows its default prices).
 */
public class SkuDetails {

    private final String price;
    private final long priceAmountMicros;

    SkuDetails(String price, long priceAmountMicros) {
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
