/*
 * Drives the game page: locked and open categories, the level list, answering a level in different
 * modes and moving between levels. It also covers the speed settings and the leaderboard alert.
 * Levels are opened by category button, list row and slot, and each opened screen is found with
 * top().
 */
package com.sollator.morsecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class GameTest extends AppTestBase {

    SharedPreferences prefs() {
        return activity.getSharedPreferences("prefs", 0);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * tvPoints is zero-based, so category 1 is tvPoints[0].
     */
    SelectLevelFragment openCategory(GameFragment game, int category) {
        game.tvPoints[category - 1].performClick();
        idle();
        return top();
    }

    static View row(SelectLevelFragment list, int row) {
        ListView lv = list.lvItems;
        // A ListView builds no rows until it is measured and laid out; the large layout makes room
        // for the rows the tests read.
        lv.measure(0, 0);
        lv.layout(0, 0, 1000, 3000);
        return lv.getChildAt(row);
    }

    LevelFragment openLevel(SelectLevelFragment list, int row, int id) {
        row(list, row).findViewById(id).performClick();
        idle();
        return top();
    }

    @Test
    public void lockedCategoryAlertsAndAnOpenOneListsItsLevels() {
        GameFragment game = page(2);
        // With nothing bought, category 2 shows no lock and category 3 does.
        assertEquals(View.INVISIBLE, game.imvLocks[1].getVisibility());
        assertEquals(View.VISIBLE, game.imvLocks[2].getVisibility());
        openCategory(game, 3);
        assertEquals("This level is locked. You can buy it in shop window using top-right shop icon.", alert());
        assertNull(top());

        SelectLevelFragment list = openCategory(game, 2);
        // Nine rows of up to three levels each.
        assertEquals(9, list.lvItems.getCount());
        View row = row(list, 0);
        assertEquals("he", text(row, R.id.tvItem1));
        assertEquals("oh", text(row, R.id.tvItem3));
        assertEquals("Points: 0", text(row, R.id.tvPointsItem2));
    }

    @Test
    public void rightAnswerInMediumModeScoresTwoHundred() {
        prefs().edit().putInt("mode", 1).commit();
        GameFragment game = page(2);
        // Row 0, slot 2 of category 1 is level 1 of category index 0, the word "b".
        LevelFragment level = openLevel(openCategory(game, 1), 0, R.id.item2Layout);
        assertEquals("b", level.levels.get(level.index).word);
        PlayTask task = (PlayTask) level.task;
        // "b" is a dash and three dots, so the sequence has four sounds with a dash first.
        assertEquals(4, task.sequence.size());
        assertEquals(R.raw.dlugi, (int) task.sequence.get(0).first);

        // Surrounding spaces and upper case are accepted, through the trim and the case-blind
        // compare.
        level.etAnswer.setText(" B ");
        click(level.getView(), R.id.btnCheck);
        assertEquals("Right! You scored 200 points.", alert());
        // Medium mode gives (1 + 1) * 100 = 200, stored under "points_0_1".
        assertEquals(200, prefs().getInt("points_0_1", 0));
        assertEquals("Points: 200", text(game.getView(), R.id.tvPointsLevel1));
        assertEquals("200", game.tvTotalPoints.getText().toString());
        SelectLevelFragment list = (SelectLevelFragment) main().getChildFragmentManager().findFragmentByTag("select_level");
        assertEquals(200, list.items.get(0).l2.highScore);

        prefs().edit().putInt("mode", 0).commit();
        // Easy gives only 100, which is not above the stored 200, so nothing changes.
        click(level.getView(), R.id.btnCheck);
        assertEquals(200, prefs().getInt("points_0_1", 0));
    }

    @Test
    public void wrongAndEmptyAnswersScoreNothingAndNextAndPreviousMove() {
        // Row 8, slot 1 is position 24, the word "z"; it is the last level, so Next is off.
        LevelFragment level = openLevel(openCategory((GameFragment) page(2), 1), 8, R.id.item1Layout);
        assertEquals("z", level.levels.get(level.index).word);
        assertFalse(level.btnNext.isEnabled());

        click(level.getView(), R.id.btnCheck);
        assertEquals("You have to enter your answer first.", alert());
        level.etAnswer.setText("s");
        click(level.getView(), R.id.btnCheck);
        assertEquals("Wrong answer. Listen again!", alert());
        // Neither alert stores points.
        assertEquals(0, prefs().getInt("points_0_24", 0));

        click(level.getView(), R.id.btnPrevious);
        assertEquals("y", level.levels.get(level.index).word);
        // y sits at position 23 and is shown one-based.
        assertEquals("Level 24", level.tvLevel.getText().toString());
        assertEquals("", level.etAnswer.getText().toString());
        assertTrue(level.btnNext.isEnabled());
        click(level.getView(), R.id.btnNext);
        assertEquals("z", level.levels.get(level.index).word);
    }

    @Test
    public void settingsStoreTheModeAndItsUnit() {
        GameFragment game = page(2);
        click(game.getView(), R.id.btnSettings);
        SettingsFragment settings = top();
        assertTrue(settings.chkEasy.isChecked());
        assertEquals("one unit = 0.15 ms", settings.tvUnitDescription.getText().toString());
        // Choosing hard stores mode 2 and unchecks the other choices.
        settings.chkHard.performClick();
        assertEquals(2, prefs().getInt("mode", 0));
        assertFalse(settings.chkEasy.isChecked());
        assertEquals("one unit = 0.07 ms", settings.tvUnitDescription.getText().toString());
    }

    @Test
    public void leaderboardAlertsWhenNotSignedIn() {
        // Tapping the leaderboard without a signed-in games account only shows an alert.
        click(((GameFragment) page(2)).getView(), R.id.btnLeaderboard);
        assertEquals("You are not connected to Google Play Games.", alert());
    }
}
