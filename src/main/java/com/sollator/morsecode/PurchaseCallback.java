/*
 * Receives a purchase outcome: the bought product's id and data, or a cancellation.
 */
package com.sollator.morsecode;

public interface PurchaseCallback {
	void purchasedItem(String productId, String purchaseData);
	void purchaseCancelled();
}
