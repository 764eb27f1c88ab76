/*
 * Checks how the app starts and how it navigates: the main screen's four pages and shop item, and
 * the loading screen that waits for both sounds. It also checks that the up button and the back
 * key pop stacked screens before two quick back presses leave the app.
 */
package com.sollator.morsecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void startsToTheMainScreenWithFourPagesAndTheShop() {
        ViewPager pager = (ViewPager) main().getView().findViewById(R.id.pager);
        assertEquals(2131427523, pager.getId());
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Coder", pager.getAdapter().getPageTitle(0));
        assertEquals("Favourites", pager.getAdapter().getPageTitle(3));
        assertTrue(page(0) instanceof CoderFragment);
        assertTrue(page(1) instanceof UncoderFragment);
        assertTrue(page(2) instanceof GameFragment);
        assertTrue(page(3) instanceof FavouritesFragment);
        assertTrue(activity.myMenu.findItem(R.id.action_shop).isVisible());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loadingScreenStaysUntilTheLastSoundHasLoaded() {
        // A second activity is built so that the test decides when each of its sounds reports as
        // loaded.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(second.getSupportFragmentManager().findFragmentByTag("loading") instanceof LoadingFragment);
        // With only dlugi loaded, the loading screen stays and no main screen is added. The swap
        // to main happens only after krotki, the last one, has loaded.
        shadowOf(second.soundPool).notifyResourceLoaded(R.raw.dlugi, true);
        idle();
        assertNull(second.getSupportFragmentManager().findFragmentByTag("main"));
        shadowOf(second.soundPool).notifyResourceLoaded(R.raw.krotki, true);
        idle();
        assertTrue(second.getSupportFragmentManager().findFragmentByTag("main") instanceof MainFragment);
        assertNull(second.getSupportFragmentManager().findFragmentByTag("loading"));
    }

    /**
     * Tests the DISPLAY_HOME_AS_UP bit in the action bar's option mask. The bit is set while a
     * screen such as Info2Fragment is stacked on top.
     */
    boolean upShown() {
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void backPopsTheScreenOnTopThenWarnsThenLeaves() throws InterruptedException {
        UncoderFragment uncoder = page(1);
        click(uncoder.getView(), R.id.imvInfo);
        assertTrue(top() instanceof Info2Fragment);
        assertTrue(upShown());
        // The up arrow arrives as the menu item android.R.id.home. Pressing it pops the info
        // screen and clears the up arrow.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertNull(top());
        assertFalse(upShown());

        click(uncoder.getView(), R.id.imvInfo);
        // The back key pops a stacked screen the same way, without finishing the activity.
        activity.onBackPressed();
        idle();
        assertNull(top());
        assertFalse(activity.isFinishing());

        // With nothing stacked, the first press only shows a toast.
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        Thread.sleep(3100); // the app reads the wall clock
        // After the sleep the earlier press no longer counts, so this press warns again instead of
        // exiting. The next press, right behind it, finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
