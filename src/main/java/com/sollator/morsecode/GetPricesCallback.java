/*
 * Callback with two outcomes: pricesList receives a list of string pairs, while checkingFailed
 * carries no data.
 */
package com.sollator.morsecode;

import android.util.Pair;

import java.util.ArrayList;

public interface GetPricesCallback {
    void pricesList(ArrayList<Pair<String, String>> list);
    void checkingFailed();
}
