/*
 * Drives the coder page through its buttons. It covers converting and the empty-input alert, the
 * timed sound sequence, and the torch with and without the camera permission. It also covers a
 * favourite being saved, edited and deleted.
 */
package com.sollator.morsecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class CoderTest extends AppTestBase {

    /**
     * Page 0 is the coder; the text is set straight on the field with no click.
     */
    CoderFragment type(String text) {
        CoderFragment coder = page(0);
        coder.etInput.setText(text);
        return coder;
    }

    @Test
    public void convertsTwoWordsAndAlertsOnEmptyInput() {
        CoderFragment coder = type("Sos hi");
        click(coder.getView(), R.id.btnConvert);
        // Each letter ends with a space and words are split with "/ "; upper case encodes the same
        // as lower.
        assertEquals("... --- ... / .... .. ", coder.tvOutput.getText().toString());

        coder.etInput.setText("");
        click(coder.getView(), R.id.btnConvert);
        assertEquals("You have to enter text first.", alert());
    }

    @Test
    public void playsDotsAndDashesInOrderTimedFromTheMode() {
        activity.getSharedPreferences("prefs", 0).edit().putInt("mode", 2).commit();
        // Runs AsyncTasks inline on the calling thread, so playback and its sequence finish inside
        // the click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CoderFragment coder = type("et a");
        click(coder.getView(), R.id.btnPlay);

        // 70 ms a unit: a dot one and a dash three, one after each sign, three after a letter,
        // seven after a word
        List<Pair<Integer, Integer>> expected = Arrays.asList(new Pair<>(R.raw.krotki, 280),
                new Pair<>(R.raw.dlugi, 700), new Pair<>(R.raw.krotki, 140), new Pair<>(R.raw.dlugi, 420));
        // e is 140 plus a 140 letter gap; t is 280 plus 420 for its gap and " / "; a is a plain
        // 140 dot, then a 280 dash plus its 140 gap.
        assertEquals(expected, ((PlayTask) coder.task).sequence);
        ShadowSoundPool pool = shadowOf(activity.soundPool);
        assertEquals(2, pool.getResourcePlaybacks(R.raw.krotki).size());
        assertEquals(2, pool.getResourcePlaybacks(R.raw.dlugi).size());
    }

    @Test
    public void flashesTheTorchOnlyWithThePermission() {
        CoderFragment coder = type("e t");
        // The click finds no permission granted, so it requests CAMERA and starts no task.
        activity.flashlight.releaseCam();
        click(coder.getView(), R.id.btnFlash);
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(coder.task);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final List<String> torch = new ArrayList<>();
        // Records the camera's flash mode after each switch, showing the torch went on and off for
        // each sign.
        activity.flashlight = new Flashlight(activity) {
            @Override
            public void flashOn() {
                super.flashOn();
                torch.add(Camera.open().getParameters().getFlashMode());
            }

            @Override
            public void flashOff() {
                super.flashOff();
                torch.add(Camera.open().getParameters().getFlashMode());
            }
        };
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        click(coder.getView(), R.id.btnFlash);
        // ". / - " gives one name per character: a dot, three gaps, a dash and a gap.
        assertEquals(Arrays.asList("krotki", "cisza", "cisza", "cisza", "dlugi", "cisza"),
                ((FlashTask) coder.task).sequence);
        // Only the two sounding signs light the torch, and each is turned off after.
        assertEquals(Arrays.asList("torch", "off", "torch", "off"), torch);
    }

    @Test
    public void savesEditsAndDeletesAFavourite() {
        CoderFragment coder = type("sos");
        click(coder.getView(), R.id.btnSave);
        FavouritesFragment favourites = page(3);
        ListView list = favourites.lvFavourites;
        assertEquals(1, list.getCount());

        // Clicking a row opens the editor over the pages, holding that row's text.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        CoderFragment editor = top();
        assertEquals("sos", editor.etInput.getText().toString());
        editor.etInput.setText("help");
        click(editor.getView(), R.id.btnSave);
        // Saving in edit mode closes the editor, and the old text is replaced, not kept beside the
        // new one.
        assertNull(top());
        assertEquals(new HashSet<>(Arrays.asList("help")),
                activity.getSharedPreferences("prefs", 0).getStringSet("favourites", null));
        View row = list.getChildAt(0);
        assertEquals("help", ((TextView) row.findViewById(R.id.tvFavourite)).getText().toString());

        // Delete goes through the stored set, and the list empties with it.
        click(row, R.id.btnDelete);
        assertEquals(0, list.getCount());
        assertTrue(activity.getSharedPreferences("prefs", 0).getStringSet("favourites", null).isEmpty());
    }
}
