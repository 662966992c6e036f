/*
 * Robolectric tests of the WordGuess letter game. Each test seeds "prefs_string" with quiz type
 * "1", language "en" and a stored level, then builds the activity, which picks the word for that
 * level. It taps letter buttons found by their id names, and idles the main looper for three
 * seconds so the delayed end-of-word dialog appears. It then reads the text and buttons of the
 * latest ShadowDialog. Level 0 uses "CHAT" and level 2 uses "POMME". The last test shows that
 * level n takes its word from pguess_f[n].
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WordGuessTest {

    private SharedPreferences prefs() {
        // This is the same preferences file the activity reads, because both use the application's
        // "prefs_string" file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", 0);
    }

    /** Starts the game as GamesMenu does: quiz type "1", at the given stored level. */
    private WordGuess start(int level) {
        return startController(level).get();
    }

    private ActivityController<WordGuess> startController(int level) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are in place before setup runs the activity's
        // creation code that reads them.
        prefs().edit().putString(app.getString(R.string.key_qt), "1").putString(app.getString(R.string.sp_keylang), "en")
                .putInt(app.getString(R.string.sp_keypgw), level).commit();
        return Robolectric.buildActivity(WordGuess.class).setup();
    }

    /**
     * Scans bletter1 to bletter18 and returns the first enabled button showing the text, or null
     * if there is none. Callers use null to skip a letter whose button is no longer available.
     */
    private Button letter(WordGuess game, String text) {
        for (int i = 1; i <= 18; i++) {
            Button b = game.findViewById(game.getResources().getIdentifier("bletter" + i, "id", game.getPackageName()));
            if (b.getText().toString().equals(text) && b.isEnabled()) {
                return b;
            }
        }
        return null;
    }

    /**
     * Returns the text of the first enabled letter button that does not occur in the word, so the
     * tap is sure to count as a miss.
     */
    private String wrongLetter(WordGuess game, String word) {
        for (int i = 1; i <= 18; i++) {
            Button b = game.findViewById(game.getResources().getIdentifier("bletter" + i, "id", game.getPackageName()));
            if (!word.contains(b.getText()) && b.isEnabled()) {
                return b.getText().toString();
            }
        }
        return null;
    }

    /**
     * Asserts that the latest dialog is still showing before reading one of its TextViews, so a
     * dialog that was dismissed or never shown fails here.
     */
    private String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void solvingTheWordStoresTheNextLevelAndShowsLevelComplete() {
        WordGuess game = start(0);
        // level 0 opens the instructions first
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.iButton).performClick();

        // One miss drops the X counter from 3 to 2. A new word brings it back to 3, as the pause
        // test shows.
        letter(game, wrongLetter(game, "CHAT")).performClick();
        assertEquals("X: 2", ((TextView) game.findViewById(R.id.tScore)).getText().toString());
        for (String c : new String[] {"C", "H", "A", "T"}) {
            letter(game, c).performClick();
        }
        // Correct letters fill the answer slots in order, so C lands in b1.
        assertEquals("C", ((Button) game.findViewById(R.id.b1)).getText().toString());
        // Three seconds of looper time covers the delay before the end-of-word dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // A win at level 0 stores level 1 and sets sp_keypgh to 5.
        assertEquals(1, prefs().getInt(game.getString(R.string.sp_keypgw), 0));
        assertEquals(5, prefs().getInt(game.getString(R.string.sp_keypgh), 0));
        assertEquals("LEVEL 1\nCOMPLETE!", dialogText(R.id.tScore));
    }

    @Test
    public void threeWrongLettersEndTheGameAndResetTheLevel() {
        WordGuess game = start(2);
        for (int i = 0; i < 3; i++) {
            letter(game, wrongLetter(game, "POMME")).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // A loss resets the stored level to 0 and leaves sp_keypgh at 3.
        assertEquals(0, prefs().getInt(game.getString(R.string.sp_keypgw), -1));
        assertEquals(3, prefs().getInt(game.getString(R.string.sp_keypgh), -1));
        assertEquals("POMME\nGAME OVER!!!", dialogText(R.id.tScore));
        // taps are ignored once the round is over
        assertNotNull(letter(game, "P"));
        letter(game, "P").performClick();
        assertEquals("  ", ((Button) game.findViewById(R.id.b1)).getText().toString());
    }

    @Test
    public void endOfWordDialogsOutlastAPauseAndThePlayerGoesOn() {
        ActivityController<WordGuess> controller = startController(2);
        WordGuess game = controller.get();
        for (int i = 0; i < 3; i++) {
            letter(game, wrongLetter(game, "POMME")).performClick();
        }
        // paused before the game-over dialog comes up, then back
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.resume();
        controller.pause().resume();
        assertEquals("POMME\nGAME OVER!!!", dialogText(R.id.tScore));
        // After a loss, bAnswers continues at the first word, "CHAT". Solving it shows the level 1
        // dialog, and continuing from there resets the counter to "X: 3".
        ShadowDialog.getLatestDialog().findViewById(R.id.bAnswers).performClick();

        for (String c : new String[] {"C", "H", "A", "T"}) {
            letter(game, c).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.pause().resume();
        assertEquals("LEVEL 1\nCOMPLETE!", dialogText(R.id.tScore));
        ShadowDialog.getLatestDialog().findViewById(R.id.bAnswers).performClick();
        assertEquals("X: 3", ((TextView) game.findViewById(R.id.tScore)).getText().toString());
    }

    @Test
    public void anAnswerOfTwoWordsIsSolvedByItsLetters() {
        WordGuess game = start(2);
        // the shipped answers are single words; the first word is given a space
        ((String[]) ReflectionHelpers.getField(game, "answerWords"))[0] = "LE CHAT";
        // lose POMME, then replay from the first word
        for (int i = 0; i < 3; i++) {
            letter(game, wrongLetter(game, "POMME")).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowDialog.getLatestDialog().findViewById(R.id.bAnswers).performClick();
        // In "LE CHAT" the space falls on the third slot, so b3 is hidden and only the six letters
        // need tapping.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.b3).getVisibility());
        for (String c : new String[] {"L", "E", "C", "H", "A", "T"}) {
            letter(game, c).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("LEVEL 1\nCOMPLETE!", dialogText(R.id.tScore));
    }

    @Test
    public void hintShowsTheFirstLetterOncePerWordAndCostsOneHint() {
        WordGuess game = start(1);
        Button hint = game.findViewById(R.id.bHint);
        // The second tap must neither reveal more nor cost another hint, so the counter shows 2
        // after two taps.
        hint.performClick();
        hint.performClick();
        assertEquals("C", hint.getText().toString());
        assertEquals("?: 2", ((TextView) game.findViewById(R.id.tHints)).getText().toString());
    }

    @Test
    public void finishingTheLastTrialWordAsksForPremium() {
        // Starts at the level equal to word_limit, whose word is pguess_f[word_limit].
        WordGuess game = start(Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.word_limit)));
        String word = game.getResources().getStringArray(R.array.pguess_f)[
                Integer.parseInt(game.getString(R.string.word_limit))];
        for (char c : word.toCharArray()) {
            Button b = letter(game, String.valueOf(c));
            // A repeated letter may have no enabled button left after its first tap, so null
            // results are skipped instead of clicked.
            if (b != null) {
                b.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Once this word is solved, hints are disabled and the dialog shown has a bOk button.
        assertFalse(game.findViewById(R.id.bHint).isEnabled());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.bOk));
    }
}
