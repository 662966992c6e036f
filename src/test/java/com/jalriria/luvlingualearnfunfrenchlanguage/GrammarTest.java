/*
 * Exercises the grammar lessons: the lesson menu, a lesson quiz with its answer dialog and stored
 * score, the answers screen, and a sweep over every user language. A quiz is driven by tapping
 * numbered word buttons by their text, pressing OK and moving the main looper's clock forward so
 * the delayed answer dialog appears; the dialog's bunny image tells a right answer from a wrong
 * one. Scores reach later screens through the KEY_GQX preference, and the lesson is chosen through
 * the SET_NO extra.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GrammarTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = context.getSharedPreferences("prefs_string", 0);

	/**
	 * Moves the main looper's clock forward by ms and runs every task that falls due, so delayed
	 * work runs without real waiting.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void menuShowsScoresOpensLessonsAndOffersProFromLesson17() {
		// A stored KEY_GQX of 50 shows as 50% on the first lesson.
		prefs.edit().putString("KEY_GQX", "50").commit();
		ZGrammar1Menu menu = Robolectric.buildActivity(ZGrammar1Menu.class).setup().get();
		ListView list = (ListView) menu.findViewById(R.id.listView1);
		assertEquals(18, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("1. Definite articles", ((TextView) first.findViewById(R.id.tTitle)).getText().toString());
		assertEquals("50%", ((TextView) first.findViewById(R.id.tScore)).getText().toString());
		// Index 16 is still unlocked and index 17 locked, so a tap on 17 starts nothing and shows
		// a dialog instead.
		assertEquals(View.GONE, list.getAdapter().getView(16, null, list).findViewById(R.id.iLock).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(17, null, list).findViewById(R.id.iLock).getVisibility());

		list.performItemClick(null, 16, 16);
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(ZGrammar1Quiz.class.getName(), next.getComponent().getClassName());
		assertEquals(16, next.getIntExtra("SET_NO", -1));

		list.performItemClick(null, 17, 17);
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	// taps the word buttons in this order
	private static void tap(Activity quiz, String... words) {
		// For each word, the first enabled, visible button among button1 to button10 with that
		// text is tapped; a word with no matching button is skipped without failing.
		for (String word : words) {
			for (int i = 1; i <= 10; i++) {
				View button = quiz.findViewById(quiz.getResources().getIdentifier("button" + i, "id", quiz.getPackageName()));
				if (button.isEnabled() && button.getVisibility() == View.VISIBLE && text(quiz, button.getId()).equals(word)) {
					button.performClick();
					break;
				}
			}
		}
	}

	// taps the words, then OK, and returns the answer dialog
	private static Dialog build(Activity quiz, String... words) {
		// Waiting 700 ms after OK is enough for the answer dialog, which is then the latest one
		// shown.
		tap(quiz, words);
		quiz.findViewById(R.id.bOk).performClick();
		idle(700);
		return ShadowDialog.getLatestDialog();
	}

	private static int bunny(Dialog dialog) {
		// The resource id the bunny drawable came from tells the smiling image from the sad one.
		return shadowOf(((ImageView) dialog.findViewById(R.id.iBunny)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void lessonIsAnsweredScoredStoredAndItsAnswersShown() {
		Intent intent = new Intent(context, ZGrammar1Quiz.class).putExtra("SET_NO", 0);
		ZGrammar1Quiz quiz = Robolectric.buildActivity(ZGrammar1Quiz.class, intent).setup().get();
		assertEquals("Definite articles", text(quiz, R.id.tTitle));
		assertTrue(text(quiz, R.id.tExample).startsWith("le livre, la table"));
		// Start plus a 1000 ms wait brings up the first sentence's word buttons.
		quiz.findViewById(R.id.bStart).performClick();
		idle(1000);

		Dialog dialog = build(quiz, "Le", "livre", "est", "rouge");
		assertEquals("Le livre est rouge", ((TextView) dialog.findViewById(R.id.tAnswer)).getText().toString());
		assertEquals(R.drawable.i_bunnysml, bunny(dialog));
		dialog.findViewById(R.id.bNext).performClick();
		// A right sentence adds 10 to the score text.
		assertTrue(text(quiz, R.id.tScoreText).endsWith("10"));

		tap(quiz, "enfants"); // a wrong start is cleared
		quiz.findViewById(R.id.bCancel).performClick();
		assertEquals("", text(quiz, R.id.tSentence));
		// The right words in the wrong order get the sad bunny; after Next and 800 ms the lesson
		// ends with one of two sentences right, so 50 is stored.
		dialog = build(quiz, "jouent", "enfants", "Les");
		assertEquals(R.drawable.i_bunnysad, bunny(dialog));
		dialog.findViewById(R.id.bNext).performClick();
		idle(800);
		assertEquals("50", prefs.getString("KEY_GQX", ""));

		Intent answers = shadowOf(quiz).getNextStartedActivity();
		assertEquals(ZGrammar1Ans.class.getName(), answers.getComponent().getClassName());
		ZGrammar1Ans screen = Robolectric.buildActivity(ZGrammar1Ans.class, answers).setup().get();
		assertEquals("50%", text(screen, R.id.tScore));
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Les enfants jouent", ((TextView) row.findViewById(R.id.tCAnswer)).getText().toString());
		// The user's answer starts with a cross and lists the taps in the order made, each
		// followed by a space.
		assertEquals("\u2718 jouent enfants Les ", ((TextView) row.findViewById(R.id.tUAnswer)).getText().toString());
		screen.findViewById(R.id.bReplay).performClick();
		// Replay starts the same lesson again, SET_NO 0.
		assertEquals(0, shadowOf(screen).getNextStartedActivity().getIntExtra("SET_NO", -1));
	}

	@Test
	public void answerDialogOutlastsAPauseAndNoneOpensAfterLeaving() {
		Intent intent = new Intent(context, ZGrammar1Quiz.class).putExtra("SET_NO", 0);
		ActivityController<ZGrammar1Quiz> controller = Robolectric.buildActivity(ZGrammar1Quiz.class, intent).setup();
		ZGrammar1Quiz quiz = controller.get();
		quiz.findViewById(R.id.bStart).performClick();
		idle(1000);
		Dialog dialog = build(quiz, "Le", "livre", "est", "rouge");
		// The answer dialog survives a pause and resume; Next then clears the sentence and enables
		// OK again.
		controller.pause().resume();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.bNext).performClick();
		assertEquals("", text(quiz, R.id.tSentence));
		assertTrue(quiz.findViewById(R.id.bOk).isEnabled());

		// OK, then leaving through the go-back dialog before the answer dialog is due
		tap(quiz, "Les", "enfants", "jouent");
		quiz.findViewById(R.id.bOk).performClick();
		quiz.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.byes).performClick();
		assertTrue(quiz.isFinishing());
		// Waiting past the usual 700 ms shows that the finishing quiz opened no new answer dialog.
		idle(700);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void everyLanguageHasItsLessonsAndKidsWords() {
		prefs.edit().putString("KEY_KIDS", "0,0").commit();
		// Each code is written under KEY_LANG before lesson 17 and kids set 30 are opened; the
		// code is the assertion message, so a failure names the language.
		for (String code : "en es fr ru pt de it sv cs nl pl da fi ro ja ko th vi tr in ms fa ar km ne hi chs cht".split(" ")) {
			prefs.edit().putString("KEY_LANG", code).commit();
			Intent lesson = new Intent(context, ZGrammar1Quiz.class).putExtra("SET_NO", 17);
			assertFalse(code, text(Robolectric.buildActivity(ZGrammar1Quiz.class, lesson).setup().get(), R.id.tTitle).isEmpty());
			Intent kids = new Intent(context, KidsCourse.class).putExtra("SET_NO", 30);
			assertFalse(code, text(Robolectric.buildActivity(KidsCourse.class, kids).setup().get(), R.id.tBottom).isEmpty());
		}
	}
}
