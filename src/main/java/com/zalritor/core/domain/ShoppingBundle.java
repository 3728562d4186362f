/*
 * Fixed catalog of five in-app purchase bundles, each pairing a store SKU with counts of lives,
 * removes and reveals and a display price in euros. The bundles are shared static instances, so a
 * price changed through setPrice is seen everywhere that bundle is used.
 */
package com.zalritor.core.domain;

import java.util.ArrayList;

public class ShoppingBundle {

	public static final String SKU10 = "hints_10";
	public static final String SKU40 = "hints_40";
	public static final String SKU100 = "hints_100";
    public static final String SKU400 = "hints_400";
	public static final String SKU1500 = "hints_1500";

	private static final String EURO = "\u20AC";
	
	public static ShoppingBundle ITEM1 = new ShoppingBundle(SKU10, 10, 5, 5, "2.99" + EURO);
	public static ShoppingBundle ITEM2 = new ShoppingBundle(SKU40, 40, 15, 15, "7.49" + EURO);
	public static ShoppingBundle ITEM3 = new ShoppingBundle(SKU100, 100, 30, 30, "14.99" + EURO);
	public static ShoppingBundle ITEM4 = new ShoppingBundle(SKU400, 400, 50, 50, "29.99" + EURO);
	public static ShoppingBundle ITEM5 = new ShoppingBundle(SKU1500, 1500, 100, 100, "59.99" + EURO);
	
	/**
	 * Amounts granted per purchase; ITEM3, for example, gives 100 lives, 30 removes and 30
	 * reveals.
	 */
	private int livesCount, removesCount, revealsCount;
	private String SKU;
	private String price;
	
	private ShoppingBundle(String SKU, int livesCount, int removesCount, int revealsCount, String price) {
		this.SKU = SKU;
		this.livesCount = livesCount;
		this.removesCount = removesCount;
		this.revealsCount = revealsCount;
		this.price = price;
	}
	
	public int getLivesCount() {
		return livesCount;
	}

	public int getRemovesCount() {
		return removesCount;
	}

	public int getRevealsCount() {
		return revealsCount;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSKU() {
		return SKU;
	}

	/**
	 * Returns the five SKUs from smallest to largest bundle, as a new raw list on each call.
	 */
	public static ArrayList getSKUList() {
		ArrayList skuList = new ArrayList();
		skuList.add(SKU10);
		skuList.add(SKU40);
		skuList.add(SKU100);
		skuList.add(SKU400);
		skuList.add(SKU1500);
		return skuList;
	}
}
