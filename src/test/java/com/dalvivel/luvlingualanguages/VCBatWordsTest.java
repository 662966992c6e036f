/*
 * Checks the bat word game in two parts. VCBatWordsIntro pages through instructions and then
 * offers difficulties: easy starts VCBatWordsX at once, while normal and hard start nothing until
 * the purchase check passes. VCBatWordsX waits before starting its loop, scores letters the bat
 * catches and finishes when it crashes. It leaves a result that a newly built intro displays, so
 * the second test builds the intro only after the game has finished. GameLoop is given the game,
 * its view and the name of the view's isRunning flag, and drives that loop from the test.
 */
package com.dalvivel.luvlingualanguages;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalriria.luvlingualearnfunfrenchlanguage.GameLoop;
import com.jalriria.luvlingualearnfunfrenchlanguage.R;
import com.revenuecat.purchases.Purchases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

import i2.GameView;
import i2.Obstacle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VCBatWordsTest {

    private Intent next(VCBatWordsIntro intro) {
        return shadowOf(intro).getNextStartedActivity();
    }

    @Test
    public void introPagesThenEasyStartsAndNormalHardGoThroughThePurchaseCheck() {
        VCBatWordsIntro intro = Robolectric.buildActivity(VCBatWordsIntro.class).setup().get();
        // The installer package name is in place before any difficulty is tapped, so every
        // purchase path below runs with it set.
        intro.getPackageManager().setInstallerPackageName(intro.getPackageName(), "com.android.vending");
        TextView text = intro.findViewById(R.id.tInstructions);
        assertEquals(intro.getString(R.string.game_instruction1), text.getText().toString());
        // Three taps on normal page from the first instruction to the fourth; while paging, normal
        // acts as next, and on the last page hard becomes visible.
        for (int i = 0; i < 3; i++) {
            intro.findViewById(R.id.bNormal).performClick();
        }
        assertEquals(intro.getString(R.string.game_instruction4), text.getText().toString());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.bHard).getVisibility());

        // With paging done, normal and hard are difficulty choices; next() pops one started
        // intent, so null after both taps means neither started an activity.
        intro.findViewById(R.id.bNormal).performClick();
        intro.findViewById(R.id.bHard).performClick();
        assertNull(next(intro)); // unpaid

        intro.findViewById(R.id.bEasy).performClick();
        assertEquals(VCBatWordsX.class.getName(), next(intro).getComponent().getClassName());

        // Marking the product "pro" as purchased is what changes the outcome of the same hard taps
        // below.
        Purchases.getSharedInstance().setStandInPurchasedProductIds(Collections.singleton("pro"));
        intro.findViewById(R.id.bHard).performClick();
        assertNull(next(intro)); // this tap asks; the paid answer opens the next one
        intro.findViewById(R.id.bHard).performClick();
        // Hard passes difficulty 3 in the GAME_TYPE extra; the game in the next test is started
        // with 1.
        assertEquals(3, next(intro).getIntExtra("GAME_TYPE", 0));
    }

    @Test
    public void theGameStartsAfter600MsRunsAndTheIntroShowsItsResult() throws Exception {
        // The start delay is counted from before the activity is built, so the idle time subtracts
        // what setup already used. The first idle stops 1 ms short of 600 ms, when no word exists
        // yet; the second reaches 600 ms.
        long opened = SystemClock.uptimeMillis();
        VCBatWordsX game = Robolectric.buildActivity(VCBatWordsX.class, new Intent().putExtra("GAME_TYPE", 1)).setup().get();
        GameLoop.install(game, game.gameView, "isRunning", 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(opened + 599 - SystemClock.uptimeMillis()));
        assertNull(game.currentWord);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // The game view keeps its loop thread in a private field; joining it, for at most ten
        // seconds, waits for that run to end before state is read.
        java.lang.reflect.Field thread = GameView.class.getDeclaredField("thread");
        thread.setAccessible(true);
        ((Thread) thread.get(game.gameView)).join(10000);
        assertEquals(5, game.lives);
        // The bat rests on the ground: topOffset equals groundY minus one fifteenth of the screen
        // width.
        assertEquals(game.groundY - game.screenWidth / 15, game.topOffset);

        // a tap lifts the bat; it catches the word's first letter, then falls to the ground
        String word = game.currentWord;
        game.gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The first obstacle is set to the word's first letter and placed one slot right of the
        // word's edges, from the top down to the ground, so the next frame catches it.
        Obstacle letter = (Obstacle) game.obstacles.get(0);
        letter.setLetter(word.substring(0, 1));
        letter.setLeft(game.wordLeft + game.slotWidth);
        letter.setRight(game.wordRight + game.slotWidth);
        letter.setTop(0);
        letter.setBottom(game.groundY);
        GameLoop.run(game, game.gameView, "isRunning", 1);
        assertTrue(game.wordTop < game.quarterHeight);
        // One caught letter scores 8, and the hint shows that letter followed by underscores for
        // the letters not yet caught.
        assertEquals(8, game.score);
        assertEquals(word.substring(0, 1) + "___", game.hintText.substring(0, 4));

        // 400 more frames with no tap let the bat fall until it crashes, which finishes the
        // activity.
        GameLoop.run(game, game.gameView, "isRunning", 400);
        assertTrue(game.isCrashed);
        assertTrue(game.isFinishing());

        // A fresh intro shows the stored result: score 8 counts as a new high score, and zero
        // words were completed.
        VCBatWordsIntro intro = Robolectric.buildActivity(VCBatWordsIntro.class).setup().get();
        String result = ((TextView) intro.findViewById(R.id.tInstructions)).getText().toString();
        assertTrue(result, result.startsWith("Congratulations!\n\nYou got a new HighScore!!!\n\nSCORE:"));
        assertTrue(result, result.contains(" 8\nWORDS:         0\nSTARS:"));
    }
}
