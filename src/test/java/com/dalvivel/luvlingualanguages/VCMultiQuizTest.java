/*
 * Exercises VCMultiQuiz, a multiple-choice translation quiz over set greetings1. The tests read
 * its questions list of QuizItem values to know each question's texts and correct choice. A full
 * run asks sixteen questions: the first eight show userText with base choices and the last eight
 * the reverse. A feedback dialog follows every answer and must be dismissed before the next one.
 * Preferences in "prefs_string" select listen-only mode, turn sounds on or off and count launches;
 * they are written before the activity is built because it reads them on create.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.jalriria.luvlingualearnfunfrenchlanguage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;

import common.QuizItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VCMultiQuizTest {

    /**
     * Choice buttons in order; a QuizItem's correctAnswer counts from 1, so correctAnswer - 1
     * indexes this array.
     */
    private static final int[] CHOICES = {R.id.buttonA, R.id.buttonB, R.id.buttonC, R.id.buttonD};

    private static VCMultiQuiz start(int setNo) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The extra keys come from string resources, so the intent uses whatever names
        // R.string.setname and R.string.set_no hold.
        Intent intent = new Intent().putExtra(app.getString(R.string.setname), "greetings1")
                .putExtra(app.getString(R.string.set_no), setNo);
        return Robolectric.buildActivity(VCMultiQuiz.class, intent).setup().get();
    }

    /**
     * Finds the TextView in either an Activity or a Dialog; any other parent fails the cast to
     * Dialog.
     */
    private static String text(Object parent, int id) {
        TextView view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((Dialog) parent).findViewById(id);
        return view.getText().toString();
    }

    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void sixteenQuestionsEachWayWithHintFeedbackAndScore() {
        VCMultiQuiz quiz = start(0);
        Dialog instruction = ShadowDialog.getLatestDialog();
        assertEquals("Choose the right translation.", text(instruction, R.id.tInst));
        instruction.findViewById(R.id.bDismissI).performClick();
        assertFalse(instruction.isShowing());

        // The hint shows the first letter of the question's userText, and it is back to "?" after
        // every feedback dialog.
        quiz.findViewById(R.id.bHint).performClick();
        assertEquals(((QuizItem) quiz.questions.get(0)).userText.substring(0, 1), text(quiz, R.id.bHint));
        for (int q = 0; q < 16; q++) {
            QuizItem item = (QuizItem) quiz.questions.get(q);
            assertEquals(q < 8 ? item.userText : item.baseText, text(quiz, R.id.tQuestion));
            assertEquals(q < 8 ? item.baseChoice2 : item.userChoice2, text(quiz, R.id.buttonB));
            // the first answer is wrong, the others right
            quiz.findViewById(CHOICES[q == 0 ? item.correctAnswer % 4 : item.correctAnswer - 1]).performClick();
            // 1200 ms of looper time lets the feedback dialog appear; it shows both sides of the
            // item whether the answer was right or not.
            wait(1200);
            Dialog feedback = ShadowDialog.getLatestDialog();
            assertEquals(item.baseText + "\n" + item.userText, text(feedback, R.id.tTextD));
            feedback.findViewById(R.id.bDismissD).performClick();
            assertEquals("?", text(quiz, R.id.bHint));
        }
        // 15 right out of 16 is 93.75%, shown as 93%, so the fraction is dropped rather than
        // rounded up.
        assertEquals("Score: 93%", text(quiz, R.id.tScoreText));
        quiz.onBackPressed(); // a second back before the result goes
        wait(1200);
        assertTrue(quiz.isFinishing());
        // The result intent carries the same 93 under the score key, and every answer joined by
        // "xz", 16 pieces in all.
        Intent result = shadowOf(quiz).getResultIntent();
        assertEquals(93, result.getIntExtra(quiz.getString(R.string.score), 0));
        assertEquals(16, result.getStringExtra("ALL_ANSWERS").split("xz").length);
    }

    @Test
    public void listenOnlyModeTogglesAndBackMenu() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", 0);
        // QUIZ_TYPE LQ removes the question text and the instruction dialog, and SOUNDS_OFF is set
        // to false so the answer sound can be checked.
        prefs.edit().putString("QUIZ_TYPE", "LQ").putBoolean("SOUNDS_OFF", false).commit();
        VCMultiQuiz quiz = start(5);
        assertNull(quiz.findViewById(R.id.tQuestion));
        assertNull(ShadowDialog.getLatestDialog());

        ShadowSoundPool sounds = shadowOf(quiz.soundPool);
        sounds.notifyResourceLoaded(R.raw.fr_greeting, true);
        quiz.findViewById(R.id.bListen).performClick();
        assertTrue(sounds.wasResourcePlayed(R.raw.fr_greeting));
        quiz.findViewById(CHOICES[((QuizItem) quiz.questions.get(0)).correctAnswer - 1]).performClick();
        // 200 ms of looper time is enough for the right answer's a_correct sound to play.
        wait(200);
        assertTrue(sounds.wasResourcePlayed(R.raw.a_correct));

        // The sounds toggle writes SOUNDS_OFF and shows a toast layout inside a dialog; the wait
        // that follows runs before the back presses.
        quiz.findViewById(R.id.iSounds).performClick();
        assertTrue(prefs.getBoolean("SOUNDS_OFF", false));
        assertEquals("Sounds: Off", text(ShadowDialog.getLatestDialog(), R.id.toast_text));
        wait(1000);

        // Back opens a menu dialog: bDismissB closes it and keeps the quiz, while bMenu finishes
        // the activity.
        quiz.onBackPressed();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.bDismissB).performClick();
        assertFalse(menu.isShowing());
        quiz.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.bMenu).performClick();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void withoutLicenceTheScreenIsInertAfterSixTries() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", 0);
        // CHECK_COUNT3 counts launches. Starting from 5, one launch still wires the buttons and
        // raises the count to 6; at 6, the next launch leaves buttonA and iGoBack with no
        // listeners.
        prefs.edit().putInt("CHECK_COUNT3", 5).commit();
        assertTrue(start(5).findViewById(R.id.buttonA).hasOnClickListeners());
        assertEquals(6, prefs.getInt("CHECK_COUNT3", 0));
        VCMultiQuiz quiz = start(5);
        assertFalse(quiz.findViewById(R.id.buttonA).hasOnClickListeners());
        assertFalse(quiz.findViewById(R.id.iGoBack).hasOnClickListeners());
    }
}
