/*
 * Callback contract with two outcomes: purchasesList with the owned product ids, or
 * checkingFailed.
 */
package com.sollator.morsecode;

import java.util.ArrayList;

/**
 * Receives the products that the store says are owned, or checkingFailed instead.
 */
public interface CheckPurchasesCallback {
    void purchasesList(ArrayList<String> products);
    void checkingFailed();
}
