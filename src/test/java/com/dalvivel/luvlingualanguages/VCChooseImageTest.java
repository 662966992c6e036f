/*
 * Plays VCChooseImage by reading its exposed currentRound.answerIndex and tapping that choice, so
 * the tests never need to know the word data. The quiz switches between picture choices and word
 * buttons by stage, so each tap picks its view array from quiz.stage. A sentence variant instead
 * fills blanks from buttons. Feedback and the next round arrive through main-looper delays, hence
 * idle() after each answer, and some answers open a dialog that must be dismissed before play goes
 * on. Instruction dialogs are counted across launches, and a later launch shows a bubble instead.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.jalriria.luvlingualearnfunfrenchlanguage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VCChooseImageTest {

    /**
     * Builds the quiz for set ani1 at level 1; WORD_TYPE picks the variant, and GRAND_TOTAL is the
     * number of questions the first test plays (20).
     */
    private static VCChooseImage start(int wordType, int total) {
        Intent intent = new Intent().putExtra("GRAND_TOTAL", total).putExtra("LEVEL_NO", 1)
                .putExtra("WORD_TYPE", wordType).putExtra("SET_NAME", "ani1");
        return Robolectric.buildActivity(VCChooseImage.class, intent).setup().get();
    }

    private static void idle() {
        // Two seconds of looper time are run after each answer, so the delayed feedback and the
        // next round have appeared before the test reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void pictureQuizGoesThroughItsStagesAndCountsTheRightAnswers() {
        VCChooseImage quiz = start(2, 20);
        View[] pictures = {quiz.optionImage1, quiz.optionImage2, quiz.optionImage3, quiz.optionImage4};
        View[] words = {quiz.optionButtonA, quiz.optionButtonB, quiz.optionButtonC};
        shadowOf(quiz.soundPool).notifyResourceLoaded(R.raw.a_correct, true);
        quiz.listenButton.performClick();
        assertTrue(shadowOf(quiz.soundPool).wasResourcePlayed(R.raw.fr_greeting));

        // a wrong pick: both marks, then the answer dialog
        assertEquals(quiz.currentRound.question.word, text(quiz.wordText));
        // In the first round the answer lies among the first two pictures, and 1 - answerIndex
        // picks the other one: answer 0 gives picture 1, answer 1 gives picture 0.
        int wrong = 1 - quiz.currentRound.answerIndex;
        pictures[wrong].performClick();
        assertEquals(View.VISIBLE, quiz.answerImage1.getVisibility());
        assertEquals(View.VISIBLE, quiz.answerImage2.getVisibility());
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bDismissD).performClick();
        // The answers button is tapped before the loop, which counts from question 1, so the wrong
        // pick is question 0 of the 20.
        quiz.answersButton.performClick();
        idle();

        for (int question = 1; question < 20; question++) {
            // At question 12 the options are on the word buttons, and button A carries option 0's
            // word.
            if (question == 12)
                assertEquals(quiz.currentRound.options.get(0).word, text(quiz.optionButtonA));
            int right = quiz.currentRound.answerIndex;
            (quiz.stage == 3 ? words : pictures)[right].performClick();
            idle();
        }
        // 20 questions with only the first one wrong give 19.
        assertEquals(19, quiz.score);
        idle();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void setOpenedFromTheSetsMenuPlaysToItsEnd() {
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", 0).edit()
                .putString("KEY_CT", "ChooseImage").commit();
        // With KEY_CT set to ChooseImage, the first set cell opens VCDemo, whose next button opens
        // this quiz. Each activity is built from the intent the previous one started, so the quiz
        // gets the extras the menu path really produces.
        VCSetsMenu menu = Robolectric.buildActivity(VCSetsMenu.class).setup().get();
        ((GridView) menu.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        VCDemo demo = Robolectric.buildActivity(VCDemo.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        demo.nextButton.performClick();
        VCChooseImage quiz = Robolectric.buildActivity(VCChooseImage.class,
                shadowOf(demo).getNextStartedActivity()).setup().get();
        View[] pictures = {quiz.optionImage1, quiz.optionImage2, quiz.optionImage3, quiz.optionImage4};
        View[] words = {quiz.optionButtonA, quiz.optionButtonB, quiz.optionButtonC};
        // A set opened this way runs 10 questions, and each answer is followed by dismissing the
        // latest dialog before the next tap.
        for (int question = 0; question < 10; question++) {
            (quiz.stage == 3 ? words : pictures)[quiz.currentRound.answerIndex].performClick();
            idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.bDismissD).performClick();
        }
        assertEquals(10, quiz.score);
        idle();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void sentenceStageFillsItsBlanksInOrderWithAHintAndCancel() {
        // Word type 3 opens the sentence stage; this sentence has two blanks, and the third choice
        // button is gone.
        VCChooseImage quiz = start(3, 12);
        String template = text(quiz.sentenceText);
        assertEquals(View.GONE, quiz.buttons[2].getVisibility());
        // The hint button replaces its own label with the sentence's translation.
        quiz.hintButton.performClick();
        assertEquals(quiz.sentence.translation, text(quiz.hintButton));

        // the blanked words in sentence order
        String[] blanks = template.split(" "), words = quiz.sentenceAnswer.split(" ");
        ArrayList<String> inOrder = new ArrayList<>();
        // The template and the answer are split on spaces and compared word by word, so each [..]
        // position names the missing answer word; this holds only while both have the same word
        // count.
        for (int i = 0; i < words.length; i++)
            if (blanks[i].equals("[..]"))
                inOrder.add(words[i]);
        assertEquals(2, inOrder.size());
        Button first = text(quiz.buttons[0]).equals(inOrder.get(0)) ? quiz.buttons[0] : quiz.buttons[1];
        Button second = first == quiz.buttons[0] ? quiz.buttons[1] : quiz.buttons[0];

        // Filling the later word first and then cancelling returns the text to the untouched
        // template.
        second.performClick();
        quiz.cancelButton.performClick();
        assertEquals(template, text(quiz.sentenceText));
        // Tapped in sentence order, the two words complete the answer exactly.
        first.performClick();
        second.performClick();
        assertEquals(quiz.sentenceAnswer, text(quiz.sentenceText));
        quiz.checkButton.performClick();
        assertEquals(1, quiz.score);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bDismissD).performClick();
        // After the dialog is dismissed, pairCount is 1 and a new sentence with blanks is shown.
        assertEquals(1, quiz.pairCount);
        assertTrue(text(quiz.sentenceText).contains("[..]"));
    }

    @Test
    public void instructionsShowTwiceThenTheBubble() {
        // Each launch counts one more showing: the first two open the instruction dialog, and the
        // third shows instLayout1 instead.
        for (int shown = 0; shown < 2; shown++) {
            start(4, 10);
            Dialog inst = ShadowDialog.getLatestDialog();
            assertEquals("Tap the picture of the word.", text(inst.findViewById(R.id.tInst)));
            inst.findViewById(R.id.bDismissI).performClick();
        }
        VCChooseImage quiz = start(4, 10);
        assertEquals(View.VISIBLE, quiz.instLayout1.getVisibility());
    }
}
