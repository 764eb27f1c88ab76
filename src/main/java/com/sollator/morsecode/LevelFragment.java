/*
 * Walks through the levels list given in its arguments, starting at index. showLevel updates the
 * labels, clears the answer and enables Previous and Next only where a neighbour exists. It then
 * plays the word through CoderFragment.play. check compares the trimmed answer with the word,
 * ignoring case. It stores the points only when they beat the stored value, then refreshes the
 * open level list and the game page's totals.
 */
package com.sollator.morsecode;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Plays a level's word in Morse and checks what the player heard. A right answer scores 100
 * points in easy mode, 200 in medium and 300 in hard. Previous and next move through "levels".
 */
public class LevelFragment extends Fragment {

    /**
     * The arguments must hold "levels", and index must be a valid position in it, since showLevel
     * reads it without checking.
     */
    ArrayList<Level> levels;
    int index;

    /**
     * Only the latest play task is kept, so cancelTask can stop it before a replay or a level
     * change.
     */
    AsyncTask<Void, Void, Void> task;

    TextView tvLevel;
    TextView tvLevelPoints;
    EditText etAnswer;
    Button btnReplay;
    Button btnCheck;
    Button btnPrevious;
    Button btnNext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        index = extras.getInt("index", 0);
        levels = extras.getParcelableArrayList("levels");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_level, container, false);

        tvLevel = (TextView) root.findViewById(R.id.tvLevel);
        tvLevelPoints = (TextView) root.findViewById(R.id.tvLevelPoints);
        etAnswer = (EditText) root.findViewById(R.id.etAnswer);
        btnReplay = (Button) root.findViewById(R.id.btnReplay);
        btnCheck = (Button) root.findViewById(R.id.btnCheck);
        btnPrevious = (Button) root.findViewById(R.id.btnPrevious);
        btnNext = (Button) root.findViewById(R.id.btnNext);

        btnReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLevel(index - 1);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLevel(index + 1);
            }
        });

        showLevel(index);

        return root;
    }

    private void showLevel(int newIndex) {
        index = newIndex;
        Level level = levels.get(index);

        // level.level is zero-based, so the level at position 23 shows as "Level 24".
        tvLevel.setText(getString(R.string.level_title, level.level + 1));
        tvLevelPoints.setText(getString(R.string.level_points, level.highScore));
        etAnswer.setText("");
        // These two settings are what keep index inside the list; the Previous and Next listeners
        // never check it themselves.
        btnPrevious.setEnabled(index > 0);
        btnNext.setEnabled(index < levels.size() - 1);

        // Every level change plays the word at once; play cancels the previous sound first.
        play();
    }

    private void play() {
        cancelTask();
        task = CoderFragment.play((MainActivity) getActivity(), Morse.code(levels.get(index).word, false));
    }

    private void check() {
        Level level = levels.get(index);
        // Trimming lets " B " match "b", and equalsIgnoreCase then accepts any case.
        String answer = etAnswer.getText().toString().trim();

        if (answer.equals("")) {
            CoderFragment.showAlert(getActivity(), getString(R.string.empty_answer));
        } else if (!answer.equalsIgnoreCase(level.word)) {
            CoderFragment.showAlert(getActivity(), getString(R.string.wrong_answer));
        } else {
            SharedPreferences prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
            // With mode 1 (medium) this gives (1 + 1) * 100 = 200; an unset mode counts as easy,
            // giving 100.
            int points = (prefs.getInt("mode", 0) + 1) * 100;
            // Category 0, level 1 gives the key "points_0_1".
            String key = "points_" + level.category + "_" + level.level;

            // Only a better score is stored. After 200 in medium, a right answer in easy (100)
            // leaves the stored value, the label and highScore at 200, though the alert below
            // still shows 100.
            if (points > prefs.getInt(key, 0)) {
                prefs.edit().putInt(key, points).commit();
                level.highScore = points;
                tvLevelPoints.setText(getString(R.string.level_points, points));
            }

            // The level list sits on MainFragment's child manager under "select_level"; the lookup
            // gives null when no such fragment is attached.
            MainFragment mainFragment = (MainFragment) getActivity().getSupportFragmentManager().findFragmentByTag("main");
            SelectLevelFragment selectLevelFragment = (SelectLevelFragment) mainFragment.getChildFragmentManager().findFragmentByTag("select_level");
            if (selectLevelFragment != null) {
                selectLevelFragment.updatePoints();
            }
            // Page 2 is GameFragment; getPage gives null until the pager has made it.
            GameFragment gameFragment = (GameFragment) mainFragment.getPage(2);
            if (gameFragment != null) {
                // also submits the total and unlocks the achievements it has earned
                gameFragment.calculatePoints(true);
            }

            CoderFragment.showAlert(getActivity(), getString(R.string.right_answer, points));
        }
    }

    private void cancelTask() {
        if (task != null) {
            task.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the sound when the screen closes mid-play.
        cancelTask();
    }
}
