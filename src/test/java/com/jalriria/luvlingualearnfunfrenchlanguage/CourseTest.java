/*
 * Robolectric tests for the course: CourseMenu's 51-set grid with progress in KEY_COURSE, the
 * multi-stage CourseQuiz lesson, and the CourseAnswers review. The quiz shows its stages and
 * answer dialogs through delayed posts, so the tests advance the main looper with idle() after
 * each click. They read CourseQuiz's private fields (correctChoice, soundPool, score) and call
 * finishCourse by reflection. The quiz hands its results to CourseAnswers as extras whose items
 * are joined with ",,". The answers screen adds the score to FIVE_SCORES and can replay the same
 * set.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

	/**
	 * Option views of the lesson's picture stage (four choices), its word stage and its choice
	 * stage (three each), in the order that correctChoice counts from 1.
	 */
	private static final int[] PICTURES = {R.id.iPic2A, R.id.iPic2B, R.id.iPic2C, R.id.iPic2D};
	private static final int[] WORDS = {R.id.button3A, R.id.button3B, R.id.button3C};
	private static final int[] CHOICES = {R.id.button4A, R.id.button4B, R.id.button4C};

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = context.getSharedPreferences("prefs_string", 0);

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Reads a private field declared on CourseQuiz itself, not on a superclass.
	 */
	private static Object field(CourseQuiz quiz, String name) throws Exception {
		Field field = CourseQuiz.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(quiz);
	}

	private static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	// the lesson as CourseMenu starts it for a set
	private Intent lessonIntent(int set) {
		// Going through the menu's grid gives the quiz the same intent and extras (such as SET_NO)
		// that a real tap would.
		CourseMenu menu = Robolectric.buildActivity(CourseMenu.class).setup().get();
		GridView grid = menu.findViewById(R.id.gridView);
		grid.performItemClick(null, set, set);
		return shadowOf(menu).getNextStartedActivity();
	}

	private static String started(CourseMenu menu, int item) {
		// Clicks an options-menu item and reduces the started intent to a comparable string,
		// unwrapping a chooser to the intent it wraps.
		shadowOf(menu).clickMenuItem(item);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
			intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		}
		// An explicit intent gives its short class name, such as ".Settings"; an implicit one
		// gives its action and scheme, with a missing scheme printed as "null".
		return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction() + " " + intent.getScheme();
	}

	@Test
	public void menuShowsProgressOpensFreeSetsLocksTheOthersAndOffersItsOptions() {
		// A one-entry progress string is padded by the menu to 51 entries and stored back; set 0
		// at 95 shows the top pink gem.
		prefs.edit().putString("KEY_COURSE", "95").commit();
		CourseMenu menu = Robolectric.buildActivity(CourseMenu.class).setup().get();
		GridView grid = menu.findViewById(R.id.gridView);
		assertEquals(51, grid.getAdapter().getCount());
		assertEquals(51, prefs.getString("KEY_COURSE", "").split(",").length);
		assertEquals(R.drawable.i_gempink100, shadowOf(grid.getAdapter().getView(0, null, grid).findViewById(R.id.iStatus).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.i_lock, shadowOf(grid.getAdapter().getView(50, null, grid).findViewById(R.id.iStatus).getBackground()).getCreatedFromResId());

		// Set 49 is the last free set and opens the lesson; set 50 is locked and opens the buy-pro
		// dialog, whose Ok leads to the store page.
		grid.performItemClick(null, 49, 49);
		Intent lesson = shadowOf(menu).getNextStartedActivity();
		assertEquals(CourseQuiz.class.getName(), lesson.getComponent().getClassName());
		assertEquals(49, lesson.getIntExtra("SET_NO", -1));
		grid.performItemClick(null, 50, 50);
		Dialog buyPro = ShadowDialog.getLatestDialog();
		assertTrue(buyPro.isShowing());
		buyPro.findViewById(R.id.bOk).performClick();
		assertEquals("market://details?id=com.jalriria.luvlingualearnfunfrenchlanguage", shadowOf(menu).getNextStartedActivity().getDataString());

		assertEquals(".Settings", started(menu, R.id.action_settings));
		assertEquals(".SearchWord", started(menu, R.id.action_search));
		assertEquals(".GameStats", started(menu, R.id.action_stats));
		assertEquals("android.intent.action.SENDTO mailto", started(menu, R.id.action_email));
		assertEquals("android.intent.action.SEND null", started(menu, R.id.action_share));
		assertEquals("android.intent.action.VIEW market", started(menu, R.id.action_rate_app));
	}

	@Test
	public void menuMovesTheProgressOfOlderInstallsToTheCourseKeyOnce() {
		// Each case holds the old beginner progress, the old intermediate progress, and the
		// expected start of KEY_COURSE after the menu moves them.
		String[][] cases = {{"10,20", "0", "10,20,0"}, {"0", "30", "0,0"}, {"10,20", "30", "10,20,30"}};
		for (String[] c : cases) {
			prefs.edit().putString("KEY_COURSE", "0").putString("KEY_BEGQ", c[0]).putString("KEY_INTQ", c[1]).commit();
			Robolectric.buildActivity(CourseMenu.class).setup();
			assertTrue(prefs.getString("KEY_COURSE", "").startsWith(c[2] + ","));
			// Both old keys are reset to "0" after the move, so a later start has nothing left to
			// move.
			assertEquals("0", prefs.getString("KEY_BEGQ", ""));
			assertEquals("0", prefs.getString("KEY_INTQ", ""));
		}
		// In the last case the intermediate score follows the two beginner scores at index 2.
		assertEquals("30", prefs.getString("KEY_COURSE", "").split(",")[2]);
		// With no beginner progress, intermediate progress lands at index 31.
		prefs.edit().putString("KEY_COURSE", "0").putString("KEY_INTQ", "30").commit();
		Robolectric.buildActivity(CourseMenu.class).setup();
		assertEquals("30", prefs.getString("KEY_COURSE", "").split(",")[31]);
	}

	// taps the right choice (or a wrong one), then Next on the answer dialog, which it returns
	private static Dialog answer(CourseQuiz quiz, int[] ids, boolean right) throws Exception {
		// correctChoice counts from 1; a wrong tap takes the next option, wrapping round (the 4th
		// of 4 becomes the 1st), so it is never the right one.
		int correct = (Integer) field(quiz, "correctChoice");
		quiz.findViewById(ids[right ? correct - 1 : correct % ids.length]).performClick();
		// The answer dialog only appears after a delay, and Next needs a further 300 ms before the
		// next question is in place.
		idle(1500);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.bNext).performClick();
		idle(300);
		return dialog;
	}

	private static int image(Dialog dialog) {
		// The bunny image on the answer dialog shows whether the answer was judged right (smiling)
		// or wrong (sad).
		return shadowOf(((ImageView) dialog.findViewById(R.id.iBunny)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void lessonGoesThroughItsStagesWithFeedbackSoundsScoreFavouritesAndBack() throws Exception {
		CourseQuiz quiz = Robolectric.buildActivity(CourseQuiz.class, lessonIntent(0)).setup().get();
		idle(3000);
		assertEquals("rouge", text(quiz.findViewById(R.id.tTop)));
		assertEquals("red", text(quiz.findViewById(R.id.tBottom)));
		SoundPool pool = (SoundPool) field(quiz, "soundPool");
		// The shadow pool records a play only for a sound reported as loaded.
		shadowOf(pool).notifyResourceLoaded(R.raw.fr_colors, true);
		quiz.findViewById(R.id.iListen1).performClick();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.fr_colors));

		quiz.findViewById(R.id.iFavorites).performClick();
		FavoritesDb favourites = new FavoritesDb(context);
		favourites.open();
		assertEquals("rouge", favourites.getAllFavorites().get(0).getTargetText());
		favourites.close();

		quiz.findViewById(R.id.iBack).performClick();
		Dialog leave = ShadowDialog.getLatestDialog();
		assertTrue(leave.isShowing());
		// Choosing no in the leave dialog dismisses it and keeps the lesson open.
		leave.findViewById(R.id.bno).performClick();
		assertFalse(leave.isShowing() || quiz.isFinishing());

		// Six Next clicks page through the learning cards to the first question stage.
		for (int i = 0; i < 6; i++) {
			quiz.findViewById(R.id.iNext).performClick();
			idle(300);
		}
		idle(4000);
		assertEquals(R.drawable.i_bunnysad, image(answer(quiz, PICTURES, false)));
		assertEquals(R.drawable.i_bunnysml, image(answer(quiz, PICTURES, true)));
		for (int i = 0; i < 6; i++) {
			answer(quiz, PICTURES, true);
		}
		// Seven right picture answers after one wrong one give 10 points each.
		assertEquals("Score: 70", text(quiz.findViewById(R.id.tScoreText)));
		idle(4000);
		for (int i = 0; i < 4; i++) {
			answer(quiz, WORDS, true);
		}
		idle(2000);
		// 8 picture, 4 word and 8 choice answers plus the sentence make 21 answers in all.
		for (int i = 0; i < 8; i++) {
			answer(quiz, CHOICES, true);
		}
		idle(4000);
		// The sentence stage is answered by clicking the parts in order, whichever button each
		// part is on.
		for (String part : new String[]{"La pomme", "est", "rouge"}) {
			for (int id : new int[]{R.id.button6A, R.id.button6B, R.id.button6C}) {
				if (text(quiz.findViewById(id)).equals(part)) {
					quiz.findViewById(id).performClick();
				}
			}
		}
		assertEquals("La pomme est rouge", text(quiz.findViewById(R.id.tText6)));
		quiz.findViewById(R.id.bOk).performClick();
		idle(1500);
		ShadowDialog.getLatestDialog().findViewById(R.id.bNext).performClick();
		idle(2000);

		// 20 of the 21 answers right: 200 points of 210 are 95%
		assertTrue(prefs.getString("KEY_COURSE", "").startsWith("95,0,"));
		Intent answers = shadowOf(quiz).getNextStartedActivity();
		assertEquals(CourseAnswers.class.getName(), answers.getComponent().getClassName());
		assertEquals(95, answers.getIntExtra("SCORE", -1));
		String[] given = answers.getStringExtra("ALL_ANSWERS").split(",,");
		String[] right = answers.getStringExtra("ALL_CORRECTS").split(",,");
		assertEquals(21, given.length);
		// The first answer was the wrong one, so it differs from the right answer; the last was
		// right.
		assertFalse(given[0].equals(right[0]));
		assertEquals(right[20], given[20]);
	}

	// the review as CourseQuiz opens it: 21 questions, the first answered wrong
	private Intent answersIntent(int set) {
		// Items are joined with ",,", ending in a trailing separator that String.split drops, so
		// each list splits into 21 items; the first right and given answers are picture names, not
		// words.
		StringBuilder questions = new StringBuilder(), corrects = new StringBuilder("col_red,,"), given = new StringBuilder("col_blue,,");
		for (int i = 0; i < 21; i++) {
			questions.append("red\nrouge,,");
			corrects.append(i > 0 ? "rouge,," : "");
			given.append(i > 0 ? "rouge,," : "");
		}
		return new Intent(context, CourseAnswers.class).putExtra("SCORE", 95).putExtra("SET_NO", set)
				.putExtra("ALL_QUESTIONS", questions.toString()).putExtra("ALL_CORRECTS", corrects.toString())
				.putExtra("ALL_ANSWERS", given.toString());
	}

	@Test
	public void answersShowScoreLevelGraphAndQuestionsAndReplayTheLesson() {
		// FIVE_SCORES holds the latest five scores; opening the review drops the oldest and
		// appends the new 95.
		prefs.edit().putString("KEY_COURSE", "95,60,0").putString("FIVE_SCORES", "0,0,70,80,90").commit();
		CourseAnswers answers = Robolectric.buildActivity(CourseAnswers.class, answersIntent(0)).setup().get();
		Dialog score = ShadowDialog.getLatestDialog();
		assertEquals("95%", text(score.findViewById(R.id.tScore)));
		assertEquals("LEVEL: 3", text(score.findViewById(R.id.tLevel)));
		assertEquals("10%", text(score.findViewById(R.id.tScore1)));
		assertEquals("95%", text(score.findViewById(R.id.tScore5)));
		assertEquals(R.drawable.i_gempink100, shadowOf(score.findViewById(R.id.iCup).getBackground()).getCreatedFromResId());
		assertEquals("0,70,80,90,95", prefs.getString("FIVE_SCORES", ""));

		ListView list = answers.findViewById(R.id.listView1);
		assertEquals(21, list.getAdapter().getCount());
		android.view.View wrong = list.getAdapter().getView(0, null, list);
		// A wrong item shows the wrong icon, and the picture answer col_red is shown as a
		// drawable.
		assertEquals(R.drawable.icon_wrong, shadowOf(wrong.findViewById(R.id.iconA1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.col_red, shadowOf(wrong.findViewById(R.id.iAnswer2).getBackground()).getCreatedFromResId());
		assertEquals("rouge", text(list.getAdapter().getView(20, null, list).findViewById(R.id.tAnswer3)));

		// Replay restarts the lesson for the same SET_NO and closes the review.
		answers.findViewById(R.id.bReplay).performClick();
		Intent replay = shadowOf(answers).getNextStartedActivity();
		assertEquals(CourseQuiz.class.getName(), replay.getComponent().getClassName());
		assertEquals(0, replay.getIntExtra("SET_NO", -1));
		assertTrue(answers.isFinishing());
	}

	@Test
	public void lessonScoreIsStoredOnlyWhenAboveZeroAndBetterThenTheAnswersOpenPastTheAd() throws Exception {
		CourseQuiz quiz = Robolectric.buildActivity(CourseQuiz.class, lessonIntent(49)).setup().get();
		java.lang.reflect.Method finish = CourseQuiz.class.getDeclaredMethod("finishCourse");
		finish.setAccessible(true);
		Field score = CourseQuiz.class.getDeclaredField("score");
		score.setAccessible(true);
		// Forty-nine zeros, then 60 at index 49, then a 0 make 51 entries.
		String sixty = "0,".repeat(49) + "60,0";
		prefs.edit().putString("KEY_COURSE", sixty).commit();
		// A score of 0 is not stored; 100 of 210 (47%) is below the stored 60, so the string stays
		// the same.
		finish.invoke(quiz);
		score.setInt(quiz, 100);
		finish.invoke(quiz);
		assertEquals(sixty, prefs.getString("KEY_COURSE", ""));
		// 150 * 100 / 210 is 71.4, stored as 71 because it beats 60.
		score.setInt(quiz, 150);
		finish.invoke(quiz);
		assertEquals("71", prefs.getString("KEY_COURSE", "").split(",")[49]);
		// The review opens only after a 1.5 s delay, the ad step that comes before it.
		idle(1500);
		assertEquals(CourseAnswers.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());

		prefs.edit().putString("KEY_COURSE", "0").commit();
		// Started without SET_NO and with empty progress, the quiz closes at once.
		assertTrue(Robolectric.buildActivity(CourseQuiz.class, new Intent(context, CourseQuiz.class)).setup().get().isFinishing());
	}

	@Test
	public void everyLanguageHasItsCourseWordsAndTexts() {
		for (String code : "en es fr ru pt de it sv cs nl pl da fi ro ja ko th vi tr in ms fa ar km ne hi chs cht".split(" ")) {
			int group = LanguageHelper.getLanguageIndex(code);
			// Column 4 is the course word files' layout, and each language's group picks between
			// course1_ and course2_ files.
			int column = LanguageHelper.getExtraAttributeIndex(4, "fr", code, "no", group);
			for (String file : new String[]{"course1_", "course2_"}) {
				java.util.ArrayList<java.util.HashMap<String, String>> words = QuizLoader.loadQuizItems(context, file + group, "colors", column);
				assertEquals(8, words.size());
				assertFalse(code, words.get(7).get(code).isEmpty());
			}
			for (String name : new String[]{"score_", "rom_text_", "pop_text_", "pol_cas_", "d_rateapp_", "show_answers_on_", "d_pro_"}) {
				// getIdentifier returns 0 for a string name that has no resource.
				assertTrue(name + code, context.getResources().getIdentifier(name + code, "string", context.getPackageName()) != 0);
			}
		}
	}
}
