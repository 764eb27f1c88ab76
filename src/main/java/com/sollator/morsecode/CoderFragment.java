/*
 * Turns the typed text into a Morse string through Morse.code, shows it, and passes it on. The
 * play button turns it into sound and pause pairs for a PlayTask, and the flash button turns it
 * into sign names for a FlashTask. The save button writes the raw text into the "favourites"
 * string set in the "prefs" preferences. Only one task runs at a time: each start cancels the one
 * held in task, and onDestroy cancels the last. LevelFragment reuses play and showAlert.
 */
package com.sollator.morsecode;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Screen that encodes text into Morse, plays it as sound or flashes it on the torch, and saves
 * the text to the favourites. With the arguments editMode and toEdit it edits that favourite.
 */
public class CoderFragment extends Fragment {

    /** Milliseconds of one unit for the speed modes easy, medium and hard. */
    private static final int[] UNIT_MS = {150, 120, 70};

    /**
     * The last PlayTask or FlashTask started here, or null before any; it is kept so a new start
     * or onDestroy can cancel it.
     */
    AsyncTask<Void, Void, Void> task;

    EditText etInput;
    TextView tvOutput;

    Button btnConvert;
    Button btnPlay;
    Button btnFlash;
    Button btnSave;

    AdView mAdView;

    /**
     * Both stay false and null when the fragment has no arguments; toEdit is the old text that a
     * save replaces.
     */
    boolean editMode;
    String toEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_coder, container, false);

        etInput = (EditText) root.findViewById(R.id.etInput);
        tvOutput = (TextView) root.findViewById(R.id.tvOutput);
        btnConvert = (Button) root.findViewById(R.id.btnConvert);
        btnPlay = (Button) root.findViewById(R.id.btnPlay);
        btnFlash = (Button) root.findViewById(R.id.btnFlash);
        btnSave = (Button) root.findViewById(R.id.btnSave);
        mAdView = (AdView) root.findViewById(R.id.adView);

        Bundle args = getArguments();
        if (args != null) {
            editMode = args.getBoolean("editMode", false);
            toEdit = args.getString("toEdit");
        }
        if (editMode) {
            etInput.setText(toEdit);
        }

        // set up Ad

        MainActivity mainActivity = (MainActivity) getActivity();
        // Any one of the four unlock flags hides the ad on this screen; otherwise a new ad request
        // is sent each time the view is created.
        if (mainActivity.isUnlocked1() || mainActivity.isUnlocked2() || mainActivity.isUnlocked3() || mainActivity.isUnlocked4()) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.loadAd(new AdRequest.Builder().build());
        }

        btnConvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convert();
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // convert returns null on empty input after showing the alert, so nothing plays
                // then.
                String code = convert();
                if (code != null) {
                    // Stops any playback or flashing still running, so two sequences never
                    // overlap.
                    cancelTask();
                    task = play((MainActivity) getActivity(), code);
                }
            }
        });

        btnFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = convert();
                if (code == null) {
                    return;
                }
                MainActivity act = (MainActivity) getActivity();
                // Without the camera permission no task is started, and the task already held is
                // left running.
                if (ContextCompat.checkSelfPermission(act, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    // asks for the permission; the user taps flash again once it is granted
                    act.flashlight.openCam();
                } else {
                    cancelTask();
                    // signs(code) gives the torch the same dot, dash and gap names the sound uses;
                    // "e t" becomes krotki, cisza, cisza, cisza, dlugi, cisza.
                    task = new FlashTask(act, signs(code), act.flashlight);
                    task.execute();
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etInput.getText().toString();
                // Saving checks the raw input and never runs convert, so text of spaces only is
                // saved.
                if (text.equals("")) {
                    showEmptyInputAlert();
                } else {
                    saveFavourite(text);
                }
            }
        });

        return root;
    }

    /**
     * Shows the input's code and returns it, or shows the alert and returns null when the input
     * is empty.
     */
    private String convert() {
        String text = etInput.getText().toString();
        if (text.equals("")) {
            showEmptyInputAlert();
            return null;
        }
        // The result keeps a space after each letter and "/ " between words, which signs and play
        // rely on; "Sos hi" gives "... --- ... / .... .. ".
        String code = Morse.code(text, false);
        tvOutput.setText(code);
        return code;
    }

    /**
     * The names of the sounds for code: "krotki" for a dot, "dlugi" for a dash and "cisza" for
     * the space after a letter and for the "/" between words.
     */
    static ArrayList<String> signs(String code) {
        ArrayList<String> signs = new ArrayList<>();
        for (int i = 0; i < code.length(); i++) {
            // Any character other than '.' and '-' becomes a gap, so spaces and '/' both map to
            // "cisza".
            char c = code.charAt(i);
            signs.add(c == '.' ? "krotki" : c == '-' ? "dlugi" : "cisza");
        }
        return signs;
    }

    /**
     * Plays code as sound, timed from the stored speed mode: a dot lasts one unit and a dash
     * three, each followed by one unit; a letter ends after three units and a word after seven.
     */
    public static PlayTask play(MainActivity act, String code) {
        // The mode defaults to 0 (easy) when unset and must be 0, 1 or 2, or the array lookup
        // throws ArrayIndexOutOfBoundsException.
        int mode = act.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("mode", 0);
        int unit = UNIT_MS[mode];

        // Each pair holds a sound id from getSoundByName and the milliseconds until the next sign
        // starts: the sign's own length plus the pauses after it.
        ArrayList<Pair<Integer, Integer>> sequence = new ArrayList<>();
        for (String sign : signs(code)) {
            if (sign.equals("cisza")) {
                // Each gap lengthens the pause after the last sound by two units: one " " makes
                // the three between letters, " / " the seven between words.
                if (!sequence.isEmpty()) {
                    Pair<Integer, Integer> last = sequence.remove(sequence.size() - 1);
                    sequence.add(new Pair<>(last.first, last.second + 2 * unit));
                }
            } else {
                // Worked in hard mode (70 ms) for "et a": the dot takes 2 units, 140, and its
                // letter gap raises that to 280. The dash takes 4 units, 280, and its letter gap
                // plus " / " adds 420, giving 700.
                int length = sign.equals("krotki") ? 1 : 3;
                sequence.add(new Pair<>(act.getSoundByName(sign), (length + 1) * unit));
            }
        }

        PlayTask task = new PlayTask(act, sequence);
        task.execute();
        return task;
    }

    /**
     * Adds text to the stored favourites; in edit mode it takes the place of toEdit and the
     * editor closes.
     */
    private void saveFavourite(String text) {
        SharedPreferences prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // The set that getStringSet returns must not be changed: work on a copy.
        Set<String> favourites = new HashSet<>(prefs.getStringSet("favourites", new HashSet<String>()));
        // Removing the old text first makes an edit replace rather than add. If text equals toEdit
        // the set ends unchanged, and saving text already stored adds no duplicate.
        if (editMode) {
            favourites.remove(toEdit);
        }
        favourites.add(text);
        // commit writes before returning, so the refresh below reads the new set.
        prefs.edit().putStringSet("favourites", favourites).commit();

        MainActivity act = (MainActivity) getActivity();
        MainFragment mainFragment = (MainFragment) act.getSupportFragmentManager().findFragmentByTag("main");
        // Page 3 is FavouritesFragment; getPage gives null until the pager has made that page, so
        // the refresh is skipped then.
        FavouritesFragment favouritesFragment = (FavouritesFragment) mainFragment.getPage(3);
        if (favouritesFragment != null) {
            favouritesFragment.refreshData();
        }

        // In edit mode no toast is shown; the test shows that this call removes the editor from
        // over the pages.
        if (editMode) {
            act.handleChildBackStack();
        } else {
            Toast.makeText(act, R.string.saved, Toast.LENGTH_SHORT).show();
        }
    }

    private void cancelTask() {
        if (task != null) {
            // cancel(true) may interrupt the running task; the field keeps pointing at it, so
            // later calls simply cancel it again.
            task.cancel(true);
        }
    }

    private void showEmptyInputAlert() {
        showAlert(getActivity(), getString(R.string.empty_text));
    }

    /** An alert with the app's title and an OK button, as the other screens show. */
    static void showAlert(Context context, String message) {
        // The title and button text are fixed strings, not resources.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Morse code");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the sound or the torch when the screen is destroyed.
        cancelTask();
    }
}
