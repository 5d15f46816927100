package com.melvinor.lib.billing.util;

/**
 * Stand-in for the billing library's result: success or failure.
 */
public class BillingResult {
	private final boolean success;

	public BillingResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}
}
