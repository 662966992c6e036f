/*
 * Robolectric tests for the bat-and-letters word game (BatWordsX) and its intro screen
 * (BatWIntro). Most tests run the game's steps on the test thread through GameLoop.run, with
 * tickMillis at 0. Between steps they set the game's public fields (letter bat positions,
 * wordsSolved, bat height, obstacle rows) to force catches, bonuses and deaths. A finished game
 * writes GAME_SCORE, GAME_WORDS and FINISHED to the "prefs_string" preferences, and a newly built
 * intro reads them back. The pause tests instead let the activity's own loop thread run, using
 * GameLoop.install to give it a fixed number of passes and waiting until its reflected "running"
 * flag goes false.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatWordsTest {

    /**
     * The preferences file that the game writes its result to and the intro reads PLAY_COUNT and
     * the result from.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", 0);
    }

    private BatWordsX start() {
        // GAME_TYPE 1 is the extra the intro's Easy button sends (see the first test), and setup()
        // takes the activity through create, start and resume before any frame runs.
        BatWordsX game = Robolectric.buildActivity(BatWordsX.class, new Intent().putExtra("GAME_TYPE", 1)).setup().get();
        game.tickMillis = 0; // one move/collision step per drawn frame
        game.wordChanged = true; // as startLoop does before its thread runs the loop (run by frames() here)
        return game;
    }

    /**
     * Runs exactly n game steps synchronously, so assertions after it see a settled state with no
     * thread timing involved.
     */
    private void frames(BatWordsX game, int n) throws Exception {
        GameLoop.run(game, game.gameView, "running", n);
    }

    /** Sends a letter flying into the bat's column over the whole height, so the next step catches it. */
    private void catchLetter(BatWordsX game, String letter) throws Exception {
        // Reuses the first of the game's letter bats rather than waiting for one to arrive.
        WordBat bat = game.wordBats.get(0);
        bat.setLetter(letter);
        // Clears any hit mark from an earlier catch, so this bat can count as a catch again.
        bat.setHit(false);
        // Shifted right by one scroll step, so the step's leftward move brings the letter exactly
        // onto batLeft..batRight.
        bat.setLeft(game.batLeft + game.scrollSpeed);
        bat.setRight(game.batRight + game.scrollSpeed);
        // Spanning 0 to groundY overlaps the bat at whatever height it is flying.
        bat.setTop(0);
        bat.setBottom(game.groundY);
        frames(game, 1);
    }

    /** Holds the letter bats back past the right edge, so none crosses the bat in the next 150 steps. */
    private void holdLettersBack(BatWordsX game) {
        // Each of the four letter bats starts two screen widths out, far enough that the 150-step
        // bonus runs never reach a letter.
        for (int i = 0; i < 4; i++) {
            game.wordBats.get(i).setLeft(game.screenWidth * 2);
            game.wordBats.get(i).setRight(game.screenWidth * 2 + game.obstacleWidth);
        }
    }

    /** Waits until the game's own loop thread has drawn the passes that GameLoop.install gave it. */
    private void waitForLoop(BatWordsX game, Field running) throws Exception {
        // Polls every 10 ms, giving up after 1000 tries (about ten seconds) without failing;
        // callers' later assertions catch a loop that never ended.
        for (int i = 0; i < 1000 && running.getBoolean(game.gameView); i++) {
            Thread.sleep(10);
        }
    }

    private String wrongLetter(BatWordsX game) {
        // Picks a letter the current word lacks, so catching it counts as a wrong letter.
        return game.currentWord.contains("A") ? "E" : "A";
    }

    /**
     * Any ACTION_DOWN counts as a flap: the first game test checks that batTop rises and the
     * wingbeat sound plays.
     */
    private void tap(BatWordsX game) {
        ((View) game.gameView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void introPagesLeadToTheLevelsEasyStartsTheGameNormalAndHardAskForPremium() {
        // The intro opens on the first instruction page with Easy hidden, so only Normal works as
        // a page button at first.
        BatWIntro intro = Robolectric.buildActivity(BatWIntro.class).setup().get();
        TextView text = intro.findViewById(R.id.tInstructions);
        assertEquals(intro.getString(R.string.game_instruction1), text.getText().toString());
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.bEasy).getVisibility());
        // Three Normal clicks page from instruction 1 to instruction 4, where the level choice is
        // offered.
        for (int i = 0; i < 3; i++) {
            intro.findViewById(R.id.bNormal).performClick();
        }
        assertEquals(intro.getString(R.string.game_instruction4), text.getText().toString());

        // Hard is premium: it opens the premium dialog, and its Ok button opens the store page for
        // this package.
        intro.findViewById(R.id.bHard).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tDialog)).getText().toString().startsWith("Premium content."));
        dialog.findViewById(R.id.bOk).performClick();
        assertEquals("market://details?id=" + intro.getPackageName(),
                shadowOf(intro).getNextStartedActivity().getData().toString());
        // At the level choice Normal is premium as well: it shows the dialog again and starts no
        // activity.
        intro.findViewById(R.id.bNormal).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(intro).getNextStartedActivity());

        // Only Easy starts the game, passing GAME_TYPE 1.
        intro.findViewById(R.id.bEasy).performClick();
        Intent started = shadowOf(intro).getNextStartedActivity();
        assertEquals(BatWordsX.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("GAME_TYPE", 0));
    }

    @Test
    public void everyThirdFreePlayTakesTheAdTurnInsteadOfAGame() {
        // From a stored count of 3 the intro skips the instruction pages, so Easy can be clicked
        // at once.
        prefs().edit().putInt("PLAY_COUNT", 3).commit();
        BatWIntro intro = Robolectric.buildActivity(BatWIntro.class).setup().get();
        // from the third play on the level choice shows at once
        intro.findViewById(R.id.bEasy).performClick();
        // This Easy click takes the ad turn: it starts no game but still raises PLAY_COUNT to 4,
        // so the next click starts the game.
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertEquals(4, prefs().getInt("PLAY_COUNT", 0));
        intro.findViewById(R.id.bEasy).performClick();
        assertEquals(BatWordsX.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGameFliesCatchesAWordFallsAndTheIntroShowsItsResult() throws Exception {
        BatWordsX game = start();
        frames(game, 1);
        String word = game.currentWord;
        for (int i = 0; i < 4; i++) {
            // After the first step every letter bat lies above the ground line.
            assertTrue(game.wordBats.get(i).getBottom() <= game.groundY);
        }
        tap(game);
        frames(game, 1);
        assertTrue(game.batTop < game.batStartY);
        assertTrue(shadowOf(game.soundPool).wasResourcePlayed(R.raw.a_wingbeat));

        // Each letter of the word scores 36, plus 8 times its position as it is caught; for a
        // four-letter word that is 4*36 + 8+16+24+32 = 224.
        int expected = word.length() * 36;
        for (int i = 0; i < word.length(); i++) {
            catchLetter(game, word.substring(i, i + 1));
            expected += (i + 1) * 8;
        }
        assertEquals(1, game.wordsSolved);
        assertEquals(expected, game.score);
        // Right letters cost no lives, so all five starting lives remain.
        assertEquals(5, game.lives);
        frames(game, 1);
        // One step after the solve a new word starts, with its first four letters hidden as
        // underscores.
        assertEquals("____", game.revealedWord.substring(0, 4));

        // no more taps: the bat falls to the ground, and the game stores its result and closes
        frames(game, 400);
        assertTrue(game.batDead);
        // Clears the record of played sounds, so a wingbeat from the next tap would show that taps
        // still flap after death.
        shadowOf(game.soundPool).clearPlayed();
        tap(game);
        assertFalse(shadowOf(game.soundPool).wasResourcePlayed(R.raw.a_wingbeat));
        assertTrue(game.isFinishing());
        assertEquals(expected, prefs().getInt("GAME_SCORE", 0));
        assertEquals(1, prefs().getInt("GAME_WORDS", 0));
        assertTrue(prefs().getBoolean("FINISHED", false));

        // A new intro consumes the stored result: it shows the congratulation text, keeps the
        // score as the best under sp_keybq, and resets FINISHED.
        BatWIntro intro = Robolectric.buildActivity(BatWIntro.class).setup().get();
        String result = ((TextView) intro.findViewById(R.id.tInstructions)).getText().toString();
        assertTrue(result, result.startsWith("Congratulations!\n\nYou got a new HighScore!!!\n\nSCORE:"));
        assertTrue(result, result.contains(expected + "\nWORDS:") && result.endsWith("STARS:          0"));
        assertEquals(expected, prefs().getInt(intro.getString(R.string.sp_keybq), 0));
        assertFalse(prefs().getBoolean("FINISHED", true));
    }

    @Test
    public void wrongLettersCostLivesBonusesArePickedUpAndObstaclesKill() throws Exception {
        BatWordsX game = start();
        frames(game, 1);
        // A wrong letter takes one of five lives and adds no score.
        catchLetter(game, wrongLetter(game));
        assertEquals(4, game.lives);
        assertEquals(0, game.score);

        // a star comes in low at two solved words, a life high at four
        holdLettersBack(game);
        game.wordsSolved = 2;
        game.batTop = game.screenHeight - game.margin * 2;
        game.batBottom = game.batTop + game.batSize;
        frames(game, 150);
        assertEquals(1, game.starsCollected);
        holdLettersBack(game);
        // With four words solved the bonus is a life that comes in high, so the bat is moved near
        // the top; lives climb back from 4 to 5.
        game.wordsSolved = 4;
        game.batTop = 10;
        game.batBottom = game.batTop + game.batSize;
        frames(game, 150);
        assertEquals(5, game.lives);

        // forty words bring the obstacles; one in the bat's row ends the game
        game.wordsSolved = 40;
        game.wordSolved = true;
        frames(game, 1);
        assertEquals(1, game.obstacleRows);
        // Moving the second obstacle into the bat's row makes a collision within the next 300
        // steps, which kills the bat and ends the game.
        game.obstacle2Top = game.batTop;
        game.obstacle2Bottom = game.batTop + game.obstacleWidth;
        frames(game, 300);
        assertTrue(game.batDead);
        assertTrue(game.isFinishing());
        assertEquals(40, prefs().getInt("GAME_WORDS", 0));

        // five wrong letters end a game too
        game = start();
        frames(game, 1);
        for (int i = 0; i < 5; i++) {
            catchLetter(game, wrongLetter(game));
        }
        assertTrue(game.batDead);
    }

    @Test
    public void afterAPauseTheGameGoesOn() throws Exception {
        ActivityController<BatWordsX> controller = Robolectric.buildActivity(BatWordsX.class, new Intent().putExtra("GAME_TYPE", 1)).setup();
        BatWordsX game = controller.get();
        // Gives the game's own loop thread five passes and keeps the reflected flag that shows
        // when they are done.
        Field running = GameLoop.install(game, game.gameView, "running", 5);
        // The game starts its loop after a delayed post on the main looper, so 400 ms of looper
        // time must pass before the thread exists.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400)); // the delayed start runs the game's own loop thread
        waitForLoop(game, running);
        controller.pause(); // e.g. the screen goes off
        int top = game.batTop;
        String word = game.currentWord;
        // A tap made while paused is kept: after resuming the bat stands higher than at the pause.
        tap(game);
        // Each resume starts the loop again, so a new five-pass budget is installed before it.
        running = GameLoop.install(game, game.gameView, "running", 5);
        controller.resume();
        waitForLoop(game, running);
        controller.pause();
        assertTrue(game.batTop < top);
        // The same word after resuming shows that the pause did not restart the game.
        assertEquals(word, game.currentWord);
    }

    @Test
    public void pausingStopsTheGameAndBackStoresTheProgress() throws Exception {
        ActivityController<BatWordsX> controller = Robolectric.buildActivity(BatWordsX.class, new Intent().putExtra("GAME_TYPE", 3)).setup();
        // Pausing before the delayed start means the sound pool is never created.
        controller.pause(); // before the delayed start
        assertNull(controller.get().soundPool);
        controller.resume();
        BatWordsX game = controller.get();
        game.score = 7;
        // Back ends the game at once and stores the score reached so far.
        game.onBackPressed();
        assertTrue(game.isFinishing());
        assertEquals(7, prefs().getInt("GAME_SCORE", 0));
    }
}
