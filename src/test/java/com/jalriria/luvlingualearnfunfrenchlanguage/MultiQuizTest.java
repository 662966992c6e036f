/*
 * Exercises MultiMenu and MultiQuiz on the ten phrases of the "Greetings 1" set. openFirstSet does
 * what GamesMenu does, writing the quiz class, quiz type and score key to preferences, then taps
 * through MultiMenu to capture the intent for the first set. start() builds the quiz from that
 * intent and closes the intro dialog. Answers act after a delay, so choose() advances the main
 * looper after each tap, and the stored score and the answers screen appear only after the last
 * question and a further idle.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultiQuizTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = context.getSharedPreferences("prefs_string", 0);
	/**
	 * ENGLISH and FRENCH are parallel: index i in both is the same phrase, so indexOf in one list
	 * and get in the other translates a question.
	 */
	private static final List<String> ENGLISH = Arrays.asList("Hello", "Goodbye", "Please", "Thank you", "Yes", "No",
			"Excuse me", "Good night", "See you soon", "Welcome");
	private static final List<String> FRENCH = Arrays.asList("Bonjour", "Au revoir", "S'il vous plaît", "Merci", "Oui",
			"Non", "Pardon", "Bonne nuit", "À bientôt", "Bienvenue");
	/**
	 * The four answer buttons, searched in this order by choose().
	 */
	private final int[] choices = {R.id.buttonA, R.id.buttonB, R.id.buttonC, R.id.buttonD};

	/**
	 * Preference keys and intent extra names come from string resources, so the test builds the
	 * same key strings the activities use.
	 */
	private String key(int id) {
		return context.getString(id);
	}

	// GamesMenu stores the quiz type and its score key, then MultiMenu opens the first set
	private Intent openFirstSet(String type, String scoreKey) {
		// All three values go in one commit, so MultiMenu reads the class to open, the column
		// layout and the score key together.
		prefs.edit().putString(key(R.string.key_qc), ".MultiQuiz").putString(key(R.string.key_qt), type)
				.putString(key(R.string.key_qs), scoreKey).commit();
		MultiMenu menu = Robolectric.buildActivity(MultiMenu.class).setup().get();
		ExpandableListView list = menu.findViewById(R.id.lvExp);
		// the menu reopens the group of the last quiz opened
		if (!list.isGroupExpanded(0)) {
			PhraseBookTest.tap(list, 0);
		}
		PhraseBookTest.tap(list, 1);
		return shadowOf(menu).getNextStartedActivity();
	}

	private MultiQuiz start(String type) {
		// Every quiz started here stores its score under sp_keymq1.
		MultiQuiz quiz = Robolectric.buildActivity(MultiQuiz.class, openFirstSet(type, key(R.string.sp_keymq1))).setup().get();
		// The intro dialog's iButton must be pressed before the first question can be answered.
		ShadowDialog.getLatestDialog().findViewById(R.id.iButton).performClick();
		return quiz;
	}

	private static String text(MultiQuiz quiz, int id) {
		return ((TextView) quiz.findViewById(id)).getText().toString();
	}

	// taps the choice that is (or is not) the answer, then waits for what follows
	private void choose(MultiQuiz quiz, String answer, boolean right) {
		for (int id : choices) {
			// Button labels end in three spaces and the answer, so endsWith picks the right
			// choice; with right false, the first button whose label does not end that way is
			// tapped instead.
			if (text(quiz, id).endsWith("   " + answer) == right) {
				quiz.findViewById(id).performClick();
				break;
			}
		}
		// 1300 ms covers the delay before the feedback dialog or the next question appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
	}

	@Test
	public void multiMenuShowsSetsWithPrizeAndLockAndOpensTheQuiz() {
		// A stored score of "80" for the first set should show the green gem on its row.
		prefs.edit().putString(key(R.string.sp_keymq1), "80").commit();
		prefs.edit().putString(key(R.string.key_qs), key(R.string.sp_keymq1)).commit();
		MultiMenu menu = Robolectric.buildActivity(MultiMenu.class).setup().get();
		ExpandableListView list = menu.findViewById(R.id.lvExp);
		PhraseBookTest.tap(list, 0);
		// Child 0 is the expanded group header, so child 1 is the row of the first set.
		View first = list.getChildAt(1);
		assertEquals("Greetings 1", PhraseBookTest.text(first, R.id.tItem));
		assertEquals(R.drawable.i_gemgreen100, shadowOf(first.findViewById(R.id.iItem).getBackground()).getCreatedFromResId());

		// The second set is locked: tapping it shows a dialog and starts nothing.
		PhraseBookTest.tap(list, 2);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(menu).getNextStartedActivity());

		PhraseBookTest.tap(list, 1);
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(MultiQuiz.class.getName(), next.getComponent().getClassName());
		assertEquals("Greetings 1", next.getStringExtra(key(R.string.i_set_name)));
		assertEquals("zgre_1", next.getStringExtra(key(R.string.i_xml_file)));
		assertEquals(0, next.getIntExtra(key(R.string.i_set_no), -1));
	}

	@Test
	public void multipleChoiceQuizScoresHintsSoundsAndEndsInTheAnswers() {
		MultiQuiz quiz = start("1");
		assertEquals("Bonjour", text(quiz, R.id.tQuestion));
		// The hint shows the first letter of the expected answer: "H" for "Hello".
		quiz.findViewById(R.id.bHint).performClick();
		assertEquals("H", text(quiz, R.id.bHint));
		// The pool is a private field, so reflection reaches it; the sound must be reported loaded
		// before the voice button can play it.
		SoundPool pool = ReflectionHelpers.getField(quiz, "sPool");
		shadowOf(pool).notifyResourceLoaded(R.raw.fr_greeting, true);
		quiz.findViewById(R.id.bVoice).performClick();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.fr_greeting));

		// A right answer adds 10 to the score and shows the feedback dialog, whose bNext moves to
		// the second phrase.
		choose(quiz, "Hello", true);
		ShadowDialog.getLatestDialog().findViewById(R.id.bNext).performClick();
		assertEquals("Au revoir", text(quiz, R.id.tQuestion));
		assertEquals("Score: 10", text(quiz, R.id.tScoreText));
		// After bPopup the loop never taps bNext, so each of the nine wrong answers moves on by
		// time alone.
		quiz.findViewById(R.id.bPopup).performClick();
		for (int i = 1; i < 10; i++) {
			choose(quiz, ENGLISH.get(i), false);
		}
		// The extra 400 ms lets the quiz store the score and start QuizAnswers after the tenth
		// answer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// The stored list has one entry per set: the first set now holds 10 (one right answer of
		// ten) and the second holds 0.
		assertEquals("10,0", prefs.getString(key(R.string.sp_keymq1), ""));
		Intent answers = shadowOf(quiz).getNextStartedActivity();
		assertEquals(QuizAnswers.class.getName(), answers.getComponent().getClassName());
		assertEquals(10, answers.getIntExtra(key(R.string.i_score), -1));
		// The questions are joined with ",," in the order they were asked.
		assertTrue(answers.getStringExtra(key(R.string.i_all_questions)).startsWith("Bonjour,,Au revoir,,"));
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void eachQuizTypeAsksInItsColumnsAndWritingIgnoresCaseAndMarks() {
		// Type "2" reverses type "1": the question is English, and substring(5) strips the label
		// prefix to leave a French choice.
		MultiQuiz quiz = start("2");
		assertEquals("Hello", text(quiz, R.id.tQuestion));
		assertTrue(FRENCH.contains(text(quiz, R.id.buttonA).substring(5)));
		choose(quiz, "Bonjour", true);
		assertEquals("Score: 10", text(quiz, R.id.tScoreText));

		// Type "7" has no question text view and English choices, while type "8" has French
		// choices; a wrong answer leaves the score at 0.
		quiz = start("7");
		assertNull(quiz.findViewById(R.id.tQuestion));
		assertTrue(ENGLISH.contains(text(quiz, R.id.buttonA).substring(5)));
		quiz = start("8");
		assertTrue(FRENCH.contains(text(quiz, R.id.buttonA).substring(5)));
		choose(quiz, "Bonjour", false);
		assertEquals("Score: 0", text(quiz, R.id.tScoreText));

		quiz = start("9");
		// Type "9" asks in French, and the English answer is found through the parallel lists.
		String english = ENGLISH.get(FRENCH.indexOf(text(quiz, R.id.tQuestion)));
		quiz.findViewById(R.id.bletterhint).performClick();
		assertEquals(english.substring(0, 1).toUpperCase(), text(quiz, R.id.bletterhint));
		((EditText) quiz.findViewById(R.id.etanswer)).setText("(" + english.toUpperCase() + ".)");
		quiz.findViewById(R.id.banswer).performClick();
		assertEquals("Score: 10", text(quiz, R.id.tScoreText));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		ShadowDialog.getLatestDialog().findViewById(R.id.bNext).performClick();
		((EditText) quiz.findViewById(R.id.etanswer)).setText("xyz");
		quiz.findViewById(R.id.banswer).performClick();
		assertEquals("Score: 10", text(quiz, R.id.tScoreText));
	}

	@Test
	public void writeQuizHearHintRightAfterTheLastAnswerDoesNotCrash() {
		MultiQuiz quiz = start("9");
		SoundPool pool = ReflectionHelpers.getField(quiz, "sPool");
		shadowOf(pool).notifyResourceLoaded(R.raw.fr_greeting, true);
		quiz.findViewById(R.id.bPopup).performClick();
		// Each of the ten wrong answers is followed at once by a hear-hint tap; after the tenth,
		// the quiz must still go on to open QuizAnswers.
		for (int i = 0; i < 10; i++) {
			((EditText) quiz.findViewById(R.id.etanswer)).setText("xyz");
			quiz.findViewById(R.id.banswer).performClick();
			quiz.findViewById(R.id.bhearhint).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(QuizAnswers.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
	}
}
