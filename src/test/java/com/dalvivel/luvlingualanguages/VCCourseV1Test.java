/*
 * Runs a VCCourseV1 lesson for set pla1 through its answering stages: 2 with pictures, then 3 and
 * 4 with buttons. The activity's stage and correctAnswer fields choose the view to tap. Set 0
 * first shows an instruction layout that has to be dismissed, while a later set starts at once.
 * Feedback and stage changes are posted to the main looper, so every answer is followed by three
 * seconds of idle time before state is read.
 */
package com.dalvivel.luvlingualanguages;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalriria.luvlingualearnfunfrenchlanguage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VCCourseV1Test {

    private static VCCourseV1 start(int setNo) {
        Intent intent = new Intent().putExtra("SET_NAME", "pla1").putExtra("SET_NO", setNo);
        return Robolectric.buildActivity(VCCourseV1.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    // taps the right choice, or the one after it
    private static void answer(VCCourseV1 course, boolean right) {
        View[] choices = course.stage == 2
                ? new View[] {course.image2A, course.image2B, course.image2C, course.image2D}
                : course.stage == 3 ? new View[] {course.button3A, course.button3B, course.button3C}
                : new View[] {course.button4A, course.button4B, course.button4C};
        // correctAnswer counts from 1, so correctAnswer - 1 is the right view and correctAnswer
        // itself, wrapped by the modulo, is the next one. With three buttons and answer 3, a right
        // tap uses index 2 and a wrong tap index 0.
        choices[(course.correctAnswer - (right ? 1 : 0)) % choices.length].performClick();
        idle();
    }

    @Test
    public void lessonGoesThroughItsStagesAndScores() {
        // ANSWERS_OFF is stored before the activity is built, so the lesson reads it on create;
        // with it set, the wrong first answer needs no extra step before the next one.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", 0).edit()
                .putBoolean("ANSWERS_OFF", true).commit();
        VCCourseV1 course = start(0);
        assertEquals("Listen and tap the matching picture.", text(course.instructionText));
        course.findViewById(R.id.iDismiss).performClick();
        idle();
        assertEquals(View.GONE, course.instructionLayout.getVisibility());
        assertEquals(View.VISIBLE, course.image2A.getVisibility());

        // One wrong and seven right answers complete stage 2, then four complete stage 3 and eight
        // complete stage 4; 19 right out of 20 end with 190.
        answer(course, false);
        for (int i = 1; i < 8; i++)
            answer(course, true);
        assertEquals(3, course.stage);
        assertEquals("Choose the right translation.", text(course.instructionText));
        course.findViewById(R.id.iDismiss).performClick();
        idle();
        for (int i = 0; i < 4; i++)
            answer(course, true);
        assertEquals(4, course.stage);
        // In stage 4, text4 shows the current entry's phrase.
        assertEquals(course.currentEntry.phrase, text(course.text4));
        for (int i = 0; i < 8; i++)
            answer(course, true);
        assertEquals(190, course.score);
        assertTrue(course.isFinishing());
    }

    @Test
    public void laterSetStartsAtOnceAndItsBackMenuStaysOrLeaves() {
        // Set 2 skips the instruction layout, so stage 2's text is visible straight after setup.
        VCCourseV1 course = start(2);
        assertEquals(View.VISIBLE, course.text2.getVisibility());
        shadowOf(course.soundPool).notifyResourceLoaded(R.raw.a_correct, true);
        course.listen2Image.performClick();
        assertTrue(shadowOf(course.soundPool).wasResourcePlayed(R.raw.fr_greeting));

        // The back button opens a menu dialog: bDismissB closes it and keeps the lesson running,
        // while bMenu finishes the activity.
        course.backButton.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.bDismissB).performClick();
        assertFalse(menu.isShowing());
        assertFalse(course.isFinishing());
        course.backButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bMenu).performClick();
        assertTrue(course.isFinishing());
    }
}
