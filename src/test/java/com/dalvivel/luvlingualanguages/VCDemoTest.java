/*
 * Tests VCDemo, the word list shown before an exercise, through the shared "prefs_string"
 * preferences. KEY_CT in those preferences decides which screen the next button opens and whether
 * words appear as list rows or as single cards. Favourites and the meaning and view toggles are
 * written there as well, so a second activity built in the same test sees what the first one
 * changed. Every case uses set ani1, except CourseV1, which uses pla1; its first word is asserted
 * to be the same.
 */
package com.dalvivel.luvlingualanguages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.jalriria.luvlingualearnfunfrenchlanguage.KidsCourse;
import com.jalriria.luvlingualearnfunfrenchlanguage.MatchQuiz;
import com.jalriria.luvlingualearnfunfrenchlanguage.R;
import com.jalriria.luvlingualearnfunfrenchlanguage.WordGuess;
import com.jalriria.luvlingualearnfunfrenchlanguage.WriteQuiz;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VCDemoTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("prefs_string", 0);

    /**
     * SET_NO is always 0, so every instance shows the first set of the named group.
     */
    private static VCDemo start(String set) {
        Intent intent = new Intent().putExtra("SET_NAME", set).putExtra("SET_NO", 0);
        return Robolectric.buildActivity(VCDemo.class, intent).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void listPlaysSavesFavouritesHidesMeaningsAndGoesOn() {
        VCDemo demo = start("ani1");
        // Each row shows the word and its meaning on two lines; the fifth row is hidden for this
        // set.
        assertEquals("chat\ncat", text(demo.wordViews[0]));
        assertEquals(View.GONE, demo.rows[4].getVisibility());

        // The first speaker is disabled before any load is reported; once fr_greeting is reported
        // loaded, its tap plays that sound.
        assertFalse(demo.speakerButtons[0].isEnabled());
        shadowOf(demo.soundPool).notifyResourceLoaded(R.raw.fr_greeting, true);
        demo.speakerButtons[0].performClick();
        assertTrue(shadowOf(demo.soundPool).wasResourcePlayed(R.raw.fr_greeting));

        // A favourite tap is stored at once: a new instance for the same set reads it back, and
        // tapping it there clears it for the instance after that.
        demo.favoriteButtons[1].performClick();
        VCDemo again = start("ani1");
        assertTrue(again.favoriteStates.get(1));
        again.favoriteButtons[1].performClick();
        assertFalse(start("ani1").favoriteStates.get(1));

        // The flip button drops the meanings, leaving only the word, and records USERLANG_OFF.
        demo.findViewById(R.id.iFlipCard).performClick();
        assertEquals("chat", text(demo.wordViews[0]));
        assertTrue(prefs.getBoolean("USERLANG_OFF", false));

        // With no KEY_CT stored, the next button opens BatWordsX, checked by class name under the
        // package. It passes the set name on and finishes the list.
        demo.nextButton.performClick();
        Intent game = shadowOf(demo).getNextStartedActivity();
        assertEquals(context.getPackageName() + ".BatWordsX", game.getComponent().getClassName());
        assertEquals("ani1", game.getStringExtra("SET_NAME"));
        assertTrue(demo.isFinishing());
    }

    @Test
    public void eachCourseTypeShowsItsWordsAndOpensItsScreen() {
        String p = context.getPackageName();
        // Each pair maps a KEY_CT value to the class the next button must start; CourseQuiz is
        // checked by name only, like BatWordsX.
        String[][] targets = {{"CourseV3", p + ".CourseQuiz"}, {"CourseV1", VCCourseV1.class.getName()},
                {"Easy", KidsCourse.class.getName()}, {"ChooseImage", VCChooseImage.class.getName()},
                {"SpeedQuiz", VCChooseImage.class.getName()}, {"TargetGame", VCChooseImage.class.getName()},
                {"MemoryGame", MatchQuiz.class.getName()}, {"WriteQuiz", WriteQuiz.class.getName()},
                {"WordPuzzle", WordGuess.class.getName()}};
        for (String[] target : targets) {
            // commit() writes synchronously, so the value is in place before the activity reads it
            // on create.
            prefs.edit().putString("KEY_CT", target[0]).commit();
            VCDemo demo = start(target[0].equals("CourseV1") ? "pla1" : "ani1");
            assertEquals(target[0], "chat\ncat", text(demo.wordViews[0]));
            demo.nextButton.performClick();
            assertEquals(target[1], shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void courseCardsStepThroughTheSetAndSwitchToTheList() {
        prefs.edit().putString("KEY_CT", "CourseV3").commit();
        // CourseV3 shows cards: the word in topText, the meaning after a line break in bottomText,
        // and the list rows hidden.
        VCDemo demo = start("ani1");
        assertEquals("chat", text(demo.topText));
        assertEquals("\ncat", text(demo.bottomText));
        assertEquals(View.GONE, demo.rows[0].getVisibility());
        // iNext and iBack step the card through the set, from chat to chien and back.
        demo.findViewById(R.id.iNext).performClick();
        assertEquals("chien", text(demo.topText));
        demo.findViewById(R.id.iBack).performClick();
        assertEquals("chat", text(demo.topText));

        // Switching views stores DEMO_OFF and shows the list rows in place of the card image.
        demo.findViewById(R.id.iSwitchViews).performClick();
        assertTrue(prefs.getBoolean("DEMO_OFF", false));
        assertEquals(View.VISIBLE, demo.rows[0].getVisibility());
        assertEquals(View.GONE, demo.cardImage.getVisibility());
    }
}
