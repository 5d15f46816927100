package com.melvinor.lib.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the billing library's inventory: the purchases owned, by product.
 */
public class Inventory {
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
