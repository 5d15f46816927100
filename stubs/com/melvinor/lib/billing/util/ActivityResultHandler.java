package com.melvinor.lib.billing.util;

import android.app.Activity;

/**
 * Stand-in for the in-app billing client; billing is not rebuilt here. Setup succeeds, nothing is
 * owned and a purchase flow fails, unless a test's own call to addPurchase has put the product in
 * as paid.
 */
public class ActivityResultHandler {
	public interface SetupFinishedListener {
		void onSetupFinished(BillingResult result);
	}

	public interface QueryInventoryListener {
		void onQueryInventoryFinished(BillingResult result, Inventory inventory);
	}

	public interface PurchaseFinishedListener {
		void onPurchaseFinished(BillingResult result, Purchase purchase);
	}

	public interface ConsumeListener {
		void onConsumeFinished(Purchase purchase, BillingResult result);
	}

	private final Inventory inventory = new Inventory();

	public ActivityResultHandler(Activity activity, String licenseKey) {
	}

	/** For tests only: the product counts as paid from now on. */
	public void addPurchase(String sku) {
		inventory.purchases.put(sku, new Purchase(sku));
	}

	public void startSetup(SetupFinishedListener listener) {
		listener.onSetupFinished(new BillingResult(true));
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void queryInventoryAsync(QueryInventoryListener listener) {
		listener.onQueryInventoryFinished(new BillingResult(true), inventory);
	}

	public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
			PurchaseFinishedListener listener, String payload) {
		Purchase purchase = inventory.getPurchase(sku);
		listener.onPurchaseFinished(new BillingResult(purchase != null), purchase);
	}

	public void consumeAsync(Purchase purchase, ConsumeListener listener) {
		boolean owned = inventory.purchases.remove(purchase.getSku()) != null;
		listener.onConsumeFinished(purchase, new BillingResult(owned));
	}
}
