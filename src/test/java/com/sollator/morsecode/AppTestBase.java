/*
 * Each test starts from a running MainActivity. startApp registers the sound files with the media
 * shadow and binds the billing intent to a StandInStore. It builds the activity through setup,
 * then reports each SoundPool sound as loaded so the main screen replaces the loading one. The
 * helpers reach pages by turning the pager, find the screen added over the pages, click views, and
 * read or close the latest alert. Each helper idles the main looper after acting.
 */
package com.sollator.morsecode;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.vending.billing.StandInStore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * Starts MainActivity as a device would: the host knows the raw sounds, reports them loaded, and
 * hands the stand-in store to the billing bind.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Only these two sounds are registered and reported loaded; play uses their ids for the dot
     * and the dash.
     */
    static final int[] SOUNDS = {R.raw.krotki, R.raw.dlugi};

    StandInStore store;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        for (int resId : SOUNDS) {
            Uri uri = Uri.parse("android.resource://" + app.getPackageName() + "/" + resId);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        store = new StandInStore(app);
        // Registered for this action and package, so the app's bind to the billing service
        // receives store.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), store);

        // setup() drives the activity through create, start, postCreate, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Idling first lets the loading screen start loading the sounds before the loads are
        // reported.
        idle();
        for (int resId : SOUNDS) {
            shadowOf(activity.soundPool).notifyResourceLoaded(resId, true);
        }
        idle();
    }

    static void idle() {
        // Runs the posted work and delays that fall due within the next 50 ms on the paused main
        // looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    MainFragment main() {
        return (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("main");
    }

    /** Turns the pager to a page and gives its fragment. */
    @SuppressWarnings("unchecked")
    <T extends Fragment> T page(int position) {
        ((ViewPager) main().getView().findViewById(R.id.pager)).setCurrentItem(position, false);
        // The pager adds its pages through fragment transactions, so the looper is idled before
        // getPage.
        idle();
        return (T) main().getPage(position);
    }

    /** The screen on top of the pages, or null. */
    @SuppressWarnings("unchecked")
    <T extends Fragment> T top() {
        Fragment top = null;
        for (Fragment f : main().getChildFragmentManager().getFragments()) {
            // Pager pages carry "android:switcher:" tags. The last other fragment in the list is
            // taken as the one on top, and null entries are skipped.
            if (f != null && (f.getTag() == null || !f.getTag().startsWith("android:switcher:"))) {
                top = f;
            }
        }
        return (T) top;
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when no dialog was shown or the latest one was dismissed, so an older alert
        // is not read again.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    static void dismissAlert() {
        // Taps OK on the latest dialog; one must exist, or this throws NullPointerException.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
