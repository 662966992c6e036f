/*
 * Checks the kids course: the set menu with its progress icons and lock, a set's picture cards and
 * the eight-question quiz after them, and that dialogs survive a pause while none opens after
 * leaving. Progress lives in the KEY_KIDS preference as comma-separated scores; each test seeds
 * it, drives the screens by clicking views and moving the looper's clock forward, and reads it
 * back. Images are identified by the resource id each drawable was created from.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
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
public class KidsCourseTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = context.getSharedPreferences("prefs_string", 0);

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Reads the background's resource id, so views compared with it must carry their image as
	 * background.
	 */
	private static int resId(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * Looks up a drawable id by name at run time, for the picture names chosen in answer.
	 */
	private int drawable(String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	@Test
	public void menuShowsProgressOpensFreeSetsAndOffersProFromSet30() {
		// A single stored score; opening the menu pads the list with zeros and shows a full green
		// gem for set 0.
		prefs.edit().putString("KEY_KIDS", "80").commit();
		KidsMenu menu = Robolectric.buildActivity(KidsMenu.class).setup().get();
		GridView grid = (GridView) menu.findViewById(R.id.gridView);
		assertEquals(31, grid.getAdapter().getCount());
		assertTrue(prefs.getString("KEY_KIDS", "").startsWith("80,0,0,"));
		assertEquals(R.drawable.i_gemgreen100, resId(grid.getAdapter().getView(0, null, grid).findViewById(R.id.iStatus)));
		assertEquals(R.drawable.i_lock, resId(grid.getAdapter().getView(30, null, grid).findViewById(R.id.iStatus)));

		// Set 29 still opens KidsCourse with SET_NO 29, while set 30 is locked and shows the
		// full-version dialog.
		grid.performItemClick(null, 29, 29);
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(KidsCourse.class.getName(), next.getComponent().getClassName());
		assertEquals(29, next.getIntExtra("SET_NO", -1));

		grid.performItemClick(null, 30, 30);
		assertNull(shadowOf(menu).getNextStartedActivity());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Get the full version", ((TextView) dialog.findViewById(R.id.tDialog2)).getText().toString());
	}

	// taps the right (or the wrong) picture of the question shown, then closes the answer dialog
	private void answer(KidsCourse course, boolean right) {
		course.findViewById(R.id.tText2).performClick(); // shows a hidden word
		String word = ((TextView) course.findViewById(R.id.tText2)).getText().toString();
		// Maps the shown French word to its fruit picture through two parallel arrays; a word
		// outside the four gives index -1 and an exception.
		int rightPicture = drawable(new String[]{"p_apple", "p_banana", "p_orange", "p_grapes"}[
				java.util.Arrays.asList("pomme", "banane", "orange", "raisin").indexOf(word)]);
		boolean aIsRight = resId(course.findViewById(R.id.iPicA)) == rightPicture;
		// If A is the right picture, A is tapped for a right answer and B for a wrong one,
		// otherwise the reverse; with A wrong and right false, A is tapped.
		int tapped = aIsRight == right ? R.id.iPicA : R.id.iPicB;
		course.findViewById(tapped).performClick();
		assertEquals(right ? R.drawable.inst_correct : R.drawable.inst_wrong,
				resId(course.findViewById(tapped == R.id.iPicA ? R.id.iAnsA : R.id.iAnsB)));
		// 1300 ms lets the answer mark show and the answer dialog open, whose text begins with the
		// word and a newline.
		idle(1300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.tAnswer)).getText().toString().startsWith(word + "\n"));
		assertEquals(right ? R.drawable.i_bunnysml : R.drawable.i_bunnysad,
				shadowOf(((android.widget.ImageView) dialog.findViewById(R.id.iBunny)).getDrawable()).getCreatedFromResId());
		dialog.findViewById(R.id.bNext).performClick();
	}

	@Test
	public void courseShowsCardsThenQuizStoresTheScoreAndReplays() {
		prefs.edit().putString("KEY_KIDS", "0,0,0").commit();
		Intent intent = new Intent(context, KidsCourse.class).putExtra("SET_NO", 0);
		KidsCourse course = Robolectric.buildActivity(KidsCourse.class, intent).setup().get();
		TextView top = (TextView) course.findViewById(R.id.tTop);
		TextView bottom = (TextView) course.findViewById(R.id.tBottom);
		// Set 0 opens on the apple card, French on top and English below.
		assertEquals("pomme", top.getText().toString());
		assertEquals("apple", bottom.getText().toString());
		assertEquals(R.drawable.p_apple, resId(course.findViewById(R.id.iPic1)));
		// After four Next taps the card shows raisin, and 1500 ms later the quiz's picture pair
		// has replaced the card.
		for (int i = 0; i < 4; i++) {
			course.findViewById(R.id.iNext).performClick();
			idle(300);
		}
		assertEquals("raisin", top.getText().toString());
		idle(1500);
		assertEquals(View.VISIBLE, course.findViewById(R.id.iPicA).getVisibility());
		assertEquals(View.GONE, course.findViewById(R.id.iPic1).getVisibility());

		// Eight right answers store 80 for set 0 and give three stars.
		for (int i = 0; i < 8; i++) {
			answer(course, true);
		}
		idle(700);
		assertEquals("80,0,0", prefs.getString("KEY_KIDS", ""));
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals(R.drawable.b_stars3, resId(result.findViewById(R.id.tCup)));

		// replay: the quiz again; a lower score leaves the stored best as it was
		result.findViewById(R.id.bReplay).performClick();
		for (int i = 0; i < 8; i++) {
			// Only the first two answers are right this time, which gives no stars.
			answer(course, i < 2);
		}
		idle(700);
		assertEquals(R.drawable.b_stars0, resId(ShadowDialog.getLatestDialog().findViewById(R.id.tCup)));
		assertEquals("80,0,0", prefs.getString("KEY_KIDS", ""));
	}

	@Test
	public void answerAndResultDialogsOutlastAPauseAndNoneOpensAfterLeaving() {
		prefs.edit().putString("KEY_KIDS", "0,0,0").commit();
		Intent intent = new Intent(context, KidsCourse.class).putExtra("SET_NO", 0);
		ActivityController<KidsCourse> controller = Robolectric.buildActivity(KidsCourse.class, intent).setup();
		KidsCourse course = controller.get();
		for (int i = 0; i < 4; i++) {
			course.findViewById(R.id.iNext).performClick();
			idle(300);
		}
		idle(1500);

		// the answer dialog, the only way on, is still there after a pause
		course.findViewById(R.id.iPicA).performClick();
		idle(1300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		controller.pause().resume();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.bNext).performClick();
		// The first answer was tapped without checking which picture was right; seven more right
		// answers finish the quiz.
		for (int i = 1; i < 8; i++) {
			answer(course, true);
		}
		idle(700);
		// and so is the result dialog, the only way out
		Dialog result = ShadowDialog.getLatestDialog();
		controller.pause().resume();
		assertTrue(result.isShowing());

		// a choice, then leaving through the go-back dialog before the answer dialog is due
		result.findViewById(R.id.bReplay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iButton).performClick(); // closes the instructions
		// A picture tap starts the delayed answer; going back and confirming finishes the course
		// first, and 700 ms later no dialog is showing.
		course.findViewById(R.id.iPicA).performClick();
		course.findViewById(R.id.iGoBack).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.byes).performClick();
		assertTrue(course.isFinishing());
		idle(700);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
