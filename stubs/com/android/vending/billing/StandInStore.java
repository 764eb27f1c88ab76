// Stand-in for the Google Play store's billing service. It answers unpaid: nothing is owned, no
// product has a price and every buy is cancelled, unless a test's own call says that a product is
// owned (own), priced (price) or that its buy goes through (acceptBuy). A buy that goes through
// hands back a buy intent that carries the purchase data, as the store's buy screen returns it.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StandInStore extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;

    private final Context context;
    private final Set<String> owned = new HashSet<>();
    private final Set<String> buyable = new HashSet<>();
    private final Map<String, String> prices = new HashMap<>();

    public StandInStore(Context context) {
        this.context = context;
    }

    public void own(String sku) {
        owned.add(sku);
    }

    public void price(String sku, String price) {
        prices.put(sku, price);
    }

    public void acceptBuy(String sku) {
        buyable.add(sku);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (prices.containsKey(sku)) {
                details.add(json("productId", sku, "price", prices.get(sku)));
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                               String developerPayload) {
        Bundle bundle = new Bundle();
        if (!buyable.contains(sku)) {
            // Cancels at once here. The Play service returns a buy intent instead, and a user's
            // cancel comes back later in the buy screen's result.
            bundle.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
            return bundle;
        }
        // Marks the product owned before the intent is even sent, while the Play store owns it
        // only once the purchase completes.
        owned.add(sku);
        Intent result = new Intent("com.android.vending.billing.PURCHASE")
                .putExtra("RESPONSE_CODE", RESULT_OK)
                .putExtra("INAPP_PURCHASE_DATA",
                        json("productId", sku, "developerPayload", developerPayload));
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, result,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type,
                               String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned));
        return bundle;
    }

    private static String json(String key0, String value0, String key1, String value1) {
        try {
            return new JSONObject().put(key0, value0).put(key1, value1).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
