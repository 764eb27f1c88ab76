/*
 * Builds the in-app purchase screen with four unlock offers, each shown as a row with a price
 * label, a buy button and a restore button. Buy passes a product id from MainActivity.skuList and
 * a fresh random token to MainActivity.makePurchase, and unlocks only when the callback returns
 * that same token. Restore asks MainActivity.checkPurchases for owned products and unlocks each
 * one. Unlocking stores a per-product string from Utils.getDeviceId in the "prefs" preferences,
 * then hides ads and refreshes locks on the pages inside the fragment tagged "main". Prices start
 * blank and are filled by showPrices, either at once when MainActivity already holds them or after
 * getProductPrices calls back.
 */
package com.sollator.morsecode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ShopFragment extends Fragment {

    /**
     * Buy and restore buttons for the four offers; the buy buttons use skuList indices 0 for the
     * "All" pair, 1 for "34", 2 for "56" and 3 for "78".
     */
    Button btnBuyAll;
    Button btnRestoreAll;
    Button btnBuy34;
    Button btnRestore34;
    Button btnBuy56;
    Button btnRestore56;
    Button btnBuy78;
    Button btnRestore78;

    /**
     * Price labels, blank until showPrices finds a price for the product at the matching skuList
     * index.
     */
    TextView tvUnlockAllPrice;
    TextView tvUnlock34Price;
    TextView tvUnlock56Price;
    TextView tvUnlock78Price;

    /**
     * Offer rows, hidden when the matching isUnlocked check passes; the check runs only when the
     * view is created.
     */
    RelativeLayout unlockLayout1;
    RelativeLayout unlockLayout2;
    RelativeLayout unlockLayout3;
    RelativeLayout unlockLayout4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_shop, container, false);

        // The cast requires the host activity to be MainActivity, and purchase, restore, unlock
        // and showPrices rely on the same.
        MainActivity mainActivity = (MainActivity) getActivity();

        // unlock 1

        unlockLayout1 = (RelativeLayout) root.findViewById(R.id.unlockLayout1);

        if (mainActivity.isUnlocked1()) {
            // GONE rather than INVISIBLE, so the row takes no space and the remaining rows close
            // up.
            unlockLayout1.setVisibility(View.GONE);
        }

        tvUnlockAllPrice = (TextView) root.findViewById(R.id.tvUnlockAllPrice);
        // Cleared so the label shows nothing until a price is known.
        tvUnlockAllPrice.setText("");
        btnBuyAll = (Button) root.findViewById(R.id.btnBuyAll);
        btnBuyAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 of MainActivity.skuList; the other buy buttons use 1, 2 and 3, so the
                // list order must match the rows.
                purchase(MainActivity.skuList.get(0));
            }
        });
        btnRestoreAll = (Button) root.findViewById(R.id.btnRestoreAll);
        btnRestoreAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every restore button runs the same restore, which checks all purchases and not
                // just this offer.
                restore();
            }
        });

        // unlock 2
        unlockLayout2 = (RelativeLayout) root.findViewById(R.id.unlockLayout2);

        if (mainActivity.isUnlocked2()) {
            unlockLayout2.setVisibility(View.GONE);
        }

        tvUnlock34Price = (TextView) root.findViewById(R.id.tvUnlock34Price);
        tvUnlock34Price.setText("");
        btnBuy34 = (Button) root.findViewById(R.id.btnBuy34);
        btnBuy34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(MainActivity.skuList.get(1));
            }
        });
        btnRestore34 = (Button) root.findViewById(R.id.btnRestore34);
        btnRestore34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restore();
            }
        });

        // unlock 3

        unlockLayout3 = (RelativeLayout) root.findViewById(R.id.unlockLayout3);

        if (mainActivity.isUnlocked3()) {
            unlockLayout3.setVisibility(View.GONE);
        }

        tvUnlock56Price = (TextView) root.findViewById(R.id.tvUnlock56Price);
        tvUnlock56Price.setText("");
        btnBuy56 = (Button) root.findViewById(R.id.btnBuy56);
        btnBuy56.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(MainActivity.skuList.get(2));
            }
        });
        btnRestore56 = (Button) root.findViewById(R.id.btnRestore56);
        btnRestore56.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restore();
            }
        });

        // unlock 4

        unlockLayout4 = (RelativeLayout) root.findViewById(R.id.unlockLayout4);

        if (mainActivity.isUnlocked4()) {
            unlockLayout4.setVisibility(View.GONE);
        }

        tvUnlock78Price = (TextView) root.findViewById(R.id.tvUnlock78Price);
        tvUnlock78Price.setText("");
        btnBuy78 = (Button) root.findViewById(R.id.btnBuy78);
        btnBuy78.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(MainActivity.skuList.get(3));
            }
        });
        btnRestore78 = (Button) root.findViewById(R.id.btnRestore78);
        btnRestore78.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restore();
            }
        });

        // show prices

        if (mainActivity.prices == null) {
            // Prices are not cached yet, so they are fetched. The callback ignores the list it
            // receives, and showPrices reads mainActivity.prices instead, so the labels stay blank
            // unless that field is set by the time the callback runs.
            mainActivity.getProductPrices(new GetPricesCallback() {
                @Override
                public void pricesList(ArrayList<Pair<String, String>> prices) {
                    showPrices();
                }

                @Override
                public void checkingFailed() {
                    // nothing to do
                }
            });
        } else {
            showPrices();
        }

        return root;
    }

    /**
     * Starts a purchase of sku. A 20-character random token is made for each call and captured by
     * the callback. A result carrying a different token is logged and ignored, so a result that
     * belongs to another purchase unlocks nothing here.
     */
    public void purchase(String sku) {

        final String myToken = Utils.randomString(20);

        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.makePurchase(sku, myToken, new PurchaseCallback() {
            @Override
            public void purchasedItem(String product, String token) {

                Log.d("purchase", "[purchasedItem] product: " + product);

                if (token.equals(myToken)) {

                    Log.d("purchase", "[purchasedItem] token ok.");

                    // unlock receives the product reported by the callback, not the sku that was
                    // requested.
                    unlock(product);
                    showPurchasedAlert();

                } else {

                    Log.d("purchase", "[purchasedItem] wrong token.");

                }
            }

            @Override
            public void purchaseCancelled() {

                // Cancellation only logs; nothing is unlocked and no dialog appears.
                Log.w("purchase", "[purchaseCancelled]");

            }
        });
    }

    /**
     * Asks MainActivity for the owned products and unlocks each one in list order. The success
     * dialog appears after the loop even when the list is empty, while a failed check only logs.
     */
    public void restore() {

        MainActivity mainActivity = (MainActivity) getActivity();

        mainActivity.checkPurchases(new CheckPurchasesCallback() {
            @Override
            public void purchasesList(ArrayList<String> products) {

                Log.d("restore", "[purchasesList]");

                for (int i = 0; i < products.size(); i++) {
                    String product = products.get(i);
                    unlock(product);
                }

                showPurchasedAlert();

            }

            @Override
            public void checkingFailed() {

                Log.w("restore", "[checkingFailed]");

            }
        });
    }

    /**
     * Records an unlock by storing, under the sku's own key in "prefs", a string from
     * Utils.getDeviceId built with that product's two salt constants, and then updates pages that
     * are open. The recognised skus are unlock_all, unlock_34, unlock_56 and unlock_78. Any other
     * sku is logged and nothing is stored, but the commit and the page updates below still run.
     */
    private void unlock(String sku) {

        Log.i("unlock", "Unlocking: " + sku);

        SharedPreferences prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (sku.equals("unlock_all")) {
            String hash = Utils.getDeviceId(getActivity(), MainActivity.UNLOCK_ALL_SALT0, MainActivity.UNLOCK_ALL_SALT1);
            editor.putString("unlock_all", hash);
        } else if (sku.equals("unlock_34")) {
            String hash = Utils.getDeviceId(getActivity(), MainActivity.UNLOCK_34_SALT0, MainActivity.UNLOCK_34_SALT1);
            editor.putString("unlock_34", hash);
        } else if (sku.equals("unlock_56")) {
            String hash = Utils.getDeviceId(getActivity(), MainActivity.UNLOCK_56_SALT0, MainActivity.UNLOCK_56_SALT1);
            editor.putString("unlock_56", hash);
        } else if (sku.equals("unlock_78")) {
            String hash = Utils.getDeviceId(getActivity(), MainActivity.UNLOCK_78_SALT0, MainActivity.UNLOCK_78_SALT1);
            editor.putString("unlock_78", hash);
        } else {
            Log.e("unlock", "Can't unlock: sku");
        }

        // commit writes synchronously, so the stored value is in place before the pages below are
        // refreshed.
        editor.commit();

        // update main fragment

        FragmentManager fragmentManagerActivity = getActivity().getSupportFragmentManager();
        // The pages live in the MainFragment found by tag "main"; when it is absent, only the
        // preference is written.
        Fragment fragment = fragmentManagerActivity.findFragmentByTag("main");
        if (fragment != null) {
            // The casts assume page 0 holds CoderFragment, 1 UncoderFragment and 2 GameFragment. A
            // page that the pager has not made yet is null, and that fragment is skipped.
            MainFragment mainFragment = (MainFragment) fragment;
            Fragment fragment1 = mainFragment.getPage(0);
            if (fragment1 != null) {
                CoderFragment coderFragment = (CoderFragment)fragment1;
                // The ad is hidden whichever product was unlocked, which matches UncoderFragment
                // hiding its ad when any of the four unlock checks passes.
                coderFragment.mAdView.setVisibility(View.GONE);
            }
            Fragment fragment2 = mainFragment.getPage(1);
            if (fragment2 != null) {
                UncoderFragment uncoderFragment = (UncoderFragment)fragment2;
                uncoderFragment.mAdView.setVisibility(View.GONE);
            }
            Fragment fragment3 = mainFragment.getPage(2);
            if (fragment3 != null) {
                GameFragment gameFragment = (GameFragment)fragment3;
                // The game page refreshes its locks only after the new value has been committed.
                gameFragment.updateLocks();
            }
        }

    }

    /**
     * For each skuList entry, scans mainActivity.prices for pairs whose first element equals that
     * sku, and sets the label for that index to the pair's second element. For example, if skuList
     * index 2 holds "unlock_56" and prices contain ("unlock_56", some price text), tvUnlock56Price
     * shows that text. A sku with no price keeps a blank label, indices above 3 match no case, and
     * when two pairs share a sku the later one wins.
     */
    public void showPrices() {

        MainActivity mainActivity = (MainActivity) getActivity();

        // Null means the prices have not been loaded yet, and the labels are left as they are.
        if (mainActivity.prices != null) {

            for (int i = 0; i < MainActivity.skuList.size(); i++) {

                String sku = MainActivity.skuList.get(i);

                for (int j = 0; j < mainActivity.prices.size(); j++) {

                    Pair<String, String> pair = mainActivity.prices.get(j);

                    if (pair.first.equals(sku)) {

                        switch (i) {
                            case 0:
                                tvUnlockAllPrice.setText(pair.second);
                                break;
                            case 1:
                                tvUnlock34Price.setText(pair.second);
                                break;
                            case 2:
                                tvUnlock56Price.setText(pair.second);
                                break;
                            case 3:
                                tvUnlock78Price.setText(pair.second);
                                break;
                        }

                    }
                }
            }
        }
    }

    /**
     * Success dialog shown after a matching purchase and after every successful restore. OK
     * dismisses it and then calls MainActivity.handleChildBackStack.
     */
    private void showPurchasedAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Morse code");
        builder.setMessage("Purchase successful. Thanks!");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.handleChildBackStack();
            }

        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
