/*
 * Drives the shop screen against the store and checks what each purchase outcome does to the
 * game's category locks, the two ad banners and the shop's menu item. Each test sets up the store
 * first, with price, own or acceptBuy, and only then opens the shop or presses a button in it. The
 * game page is fetched before the shop covers it and read again after the shop closes.
 */
package com.sollator.morsecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;

public class ShopTest extends AppTestBase {

    /**
     * Clicks the shop menu item, lets pending work run, and hands back what top() gives, taken as
     * the shop fragment.
     */
    ShopFragment openShop() {
        shadowOf(activity).clickMenuItem(R.id.action_shop);
        idle();
        return top();
    }

    /**
     * Categories count from 1 and imvLocks from 0, so category 3 reads imvLocks[2]. A visible lock
     * image means the category is still closed.
     */
    boolean locked(GameFragment game, int category) {
        return game.imvLocks[category - 1].getVisibility() == View.VISIBLE;
    }

    @Test
    public void unpaidStoreCancelsTheBuyAndKeepsLocksAndAds() {
        // unlock_34 gets no price, so the store leaves it out of the details, and its price label
        // stays empty.
        store.price("unlock_all", "4.99 USD");
        store.price("unlock_56", "1.99 USD");
        ShopFragment shop = openShop();
        assertEquals("4.99 USD", shop.tvUnlockAllPrice.getText().toString());
        assertEquals("", shop.tvUnlock34Price.getText().toString());
        assertEquals("1.99 USD", shop.tvUnlock56Price.getText().toString());

        // acceptBuy was never called, so the store answers this buy with a cancel: no intent
        // sender is started, no alert shows and isUnlocked2 stays false.
        click(shop.getView(), R.id.btnBuy34);
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertNull(alert());
        assertFalse(activity.isUnlocked2());
        activity.onBackPressed();
        idle();
        GameFragment game = page(2);
        for (int category = 3; category <= 8; category++) {
            assertTrue(locked(game, category));
        }
        // Both banners still show. The coder's AdView has been given an ad by loadAd, which sets
        // the text "Ad".
        assertEquals(View.VISIBLE, ((UncoderFragment) page(1)).mAdView.getVisibility());
        assertEquals("Ad", ((CoderFragment) page(0)).mAdView.getText().toString());
    }

    @Test
    public void restoreOpensTheOwnedCategoriesAndHidesTheAds() {
        GameFragment game = page(2);
        // Only unlock_34 is owned, yet the button pressed is btnRestore56. The owned product is
        // what gets applied: categories 3 and 4 open and 5 stays locked.
        store.own("unlock_34");
        ShopFragment shop = openShop();
        click(shop.getView(), R.id.btnRestore56);
        assertEquals("Purchase successful. Thanks!", alert());
        assertFalse(locked(game, 3));
        assertFalse(locked(game, 4));
        assertTrue(locked(game, 5));
        // One owned product hides both banners, while the shop item stays visible as long as only
        // unlock_34 is owned.
        assertEquals(View.GONE, ((UncoderFragment) page(1)).mAdView.getVisibility());
        assertEquals(View.GONE, ((CoderFragment) page(0)).mAdView.getVisibility());
        assertTrue(activity.myMenu.findItem(R.id.action_shop).isVisible());

        // Once the success alert is dismissed, nothing is left on top, so the shop has closed as
        // well.
        dismissAlert();
        assertNull(top());
    }

    @Test
    public void completedBuyWithItsPayloadUnlocksAllAndHidesTheShop() {
        GameFragment game = page(2);
        // acceptBuy makes the store's buy intent carry purchase data whose developerPayload is the
        // one the app sent.
        store.acceptBuy("unlock_all");
        click(openShop().getView(), R.id.btnBuyAll);
        // Sending the pending intent starts the result intent. It is picked up as the next started
        // activity and fed back below as the buy screen's result.
        shadowOf(activity).getLastIntentSenderRequest().send();
        Intent result = shadowOf(activity.getApplication()).getNextStartedActivity();

        // This is the same result with a payload the app never sent. RESULT_OK alone doesn't
        // unlock; the payload has to match.
        Intent forged = new Intent(result).putExtra("INAPP_PURCHASE_DATA",
                "{\"productId\":\"unlock_all\",\"developerPayload\":\"forged\"}");
        activity.onActivityResult(1001, Activity.RESULT_OK, forged);
        assertFalse(activity.isUnlocked1());
        // The real data under RESULT_CANCELED is ignored too. Only RESULT_OK with the matching
        // payload, sent next, unlocks.
        activity.onActivityResult(1001, Activity.RESULT_CANCELED, result);
        assertFalse(activity.isUnlocked1());

        activity.onActivityResult(1001, Activity.RESULT_OK, result);
        idle();
        assertTrue(activity.isUnlocked1());
        assertEquals("Purchase successful. Thanks!", alert());
        for (int category = 3; category <= 8; category++) {
            assertFalse(locked(game, category));
        }
        // With every category open the shop item is hidden, unlike after the partial restore
        // above.
        assertFalse(activity.myMenu.findItem(R.id.action_shop).isVisible());
    }
}
