package com.melvinor.lib.billing.util;

/**
 * Stand-in for the billing library's purchase of one product.
 */
public class Purchase {
	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
