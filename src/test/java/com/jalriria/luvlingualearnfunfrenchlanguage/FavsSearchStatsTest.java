/*
 * Drives the search, favourites and statistics screens under Robolectric: each test seeds the
 * shared "prefs_string" preferences or the favourites database, builds a screen, taps it and
 * checks what it shows, plays and stores. In the first test the word saved by SearchWord reaches
 * FavsView only through FavoritesDb. Sound is checked by taking each screen's soundPool field and
 * marking the clip loaded before Listen is tapped.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavsSearchStatsTest {

	/**
	 * The assertions read the same preferences file by name, so they see what the screens wrote
	 * there.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = context.getSharedPreferences("prefs_string", Context.MODE_PRIVATE);

	private String key(int id) {
		return context.getString(id);
	}

	/**
	 * Builds the row from the adapter and clicks it with the adapter's own item id, so the item
	 * listener gets the same position and id a real tap would give.
	 */
	private void tapRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	// the screen's sound pool, with the clip reported loaded as the platform would
	private SoundPool loadedPool(Activity activity, Class<?> screen) throws Exception {
		// The field is looked up on the given class because getDeclaredField only finds fields
		// declared on that exact class, not on a subclass the activity might be.
		java.lang.reflect.Field field = screen.getDeclaredField("soundPool");
		field.setAccessible(true);
		SoundPool pool = (SoundPool) field.get(activity);
		shadowOf(pool).notifyResourceLoaded(R.raw.fr_greeting, true);
		return pool;
	}

	/**
	 * Opens a new FavoritesDb on each call and closes it again, so every call reads the rows
	 * committed so far.
	 */
	private ArrayList<FavoriteEntry> storedFavorites() {
		FavoritesDb db = new FavoritesDb(context);
		db.open();
		ArrayList<FavoriteEntry> favorites = db.getAllFavorites();
		db.close();
		return favorites;
	}

	@Test
	public void searchFiltersShowsPlaysAndSavesAWordThatFavsViewLists() throws Exception {
		// commit, not apply, so both values are written before the activity is built and reads
		// them.
		prefs.edit().putString(key(R.string.sp_keylang), "de").putString(key(R.string.i_title_search), "Suche").commit();
		SearchWord search = Robolectric.buildActivity(SearchWord.class).setup().get();
		ListView list = search.findViewById(R.id.listView1);
		assertEquals("Suche", search.getActionBar().getTitle());
		assertEquals(10, list.getAdapter().getCount());

		((EditText) search.findViewById(R.id.eSearch)).setText("dan");
		// Filtering finishes off the main thread, so the loop sleeps and drains the main looper
		// until one row is left; it gives up after 100 passes of 20 ms, about two seconds, and the
		// next assertion then fails.
		for (int i = 0; i < 100 && list.getAdapter().getCount() != 1; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("4)  Danke", list.getAdapter().getItem(0));
		// the row number, not the filtered position, picks the word
		tapRow(list, 0);
		TextView word = search.findViewById(R.id.tWord);
		assertEquals("Danke\nMerci", word.getText().toString());
		SoundPool pool = loadedPool(search, SearchWord.class);
		search.findViewById(R.id.bListen).performClick();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.fr_greeting));

		// Once pressed, Favourite is disabled; Delete then hides the word panel.
		search.findViewById(R.id.bFavorite).performClick();
		assertFalse(search.findViewById(R.id.bFavorite).isEnabled());
		search.findViewById(R.id.bDelete).performClick();
		assertEquals(View.GONE, word.getVisibility());

		// A new FavsView lists exactly the one saved entry, with Merci as its target text.
		FavsView favs = Robolectric.buildActivity(FavsView.class).setup().get();
		ListView favList = favs.findViewById(R.id.listView1);
		assertEquals(1, favList.getAdapter().getCount());
		assertEquals("Merci", ((FavoriteEntry) favList.getAdapter().getItem(0)).getTargetText());
	}

	@Test
	public void favsViewPlaysAndDeletesTheChosenFavourite() throws Exception {
		// Only the second row names the fr_greeting clip, so hearing that clip proves that row 1
		// (Thank you / Merci) is the one chosen.
		FavoritesDb db = new FavoritesDb(context);
		db.open();
		db.addFavorite("favorites", "no_id", "no", "no_extra", "Hello", "Bonjour", "no_appLang2", "no_applang3",
				"no_romlang", "Hello", "no_image", "no_clip");
		db.addFavorite("favorites", "no_id", "no", "no_extra", "Thank you", "Merci", "no_appLang2", "no_applang3",
				"no_romlang", "Thank you", "no_image", "fr_greeting");
		db.close();
		prefs.edit().putString(key(R.string.i_title), "Favourites").commit();
		ActivityController<FavsView> controller = Robolectric.buildActivity(FavsView.class).setup();
		FavsView favs = controller.get();
		ListView list = favs.findViewById(R.id.listView1);
		assertEquals("Favourites", favs.getActionBar().getTitle());
		assertEquals(2, list.getAdapter().getCount());
		// Delete stays disabled until a row is chosen.
		assertFalse(favs.findViewById(R.id.bDelete).isEnabled());

		tapRow(list, 1);
		SoundPool pool = loadedPool(favs, FavsView.class);
		favs.findViewById(R.id.bListen).performClick();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.fr_greeting));
		// after leaving and returning, Listen still plays the chosen favourite
		controller.pause().resume();
		// The field is read again after resume, so the check runs on whichever pool the screen
		// holds now.
		pool = loadedPool(favs, FavsView.class);
		favs.findViewById(R.id.bListen).performClick();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.fr_greeting));

		// Delete removes row 1 from both the list and the database, leaving Bonjour.
		favs.findViewById(R.id.bDelete).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Bonjour", ((FavoriteEntry) list.getAdapter().getItem(0)).getTargetText());
		assertEquals(1, storedFavorites().size());
		assertEquals("Bonjour", storedFavorites().get(0).getTargetText());
	}

	@Test
	public void gameStatsShowsLevelScoresAndPrizesInTheUsersLanguage() {
		// Spanish, four course scores followed by a non-numeric x, a word-guess value of 7, a
		// match-quiz score of 80, and five scores with one non-numeric entry.
		prefs.edit().putString(key(R.string.sp_keylang), "es").putString(key(R.string.i_title_stats), "Estadísticas")
				.putString(key(R.string.sp_key_course), "100,95,55,40,x").putInt(key(R.string.sp_keypgw), 7)
				.putString(key(R.string.sp_keymtq1), "80").putString(key(R.string.sp_fivescores), "80,x,60,70,90")
				.commit();
		GameStats stats = Robolectric.buildActivity(GameStats.class).setup().get();
		assertEquals("Estadísticas", stats.getActionBar().getTitle());
		int[] prizes = {R.id.tSapphires, R.id.tPinkGems, R.id.tEmeralds, R.id.tRubies, R.id.tGoldCups, R.id.tSilverCups};
		String counts = "";
		for (int prize : prizes) {
			counts += ((TextView) stats.findViewById(prize).findViewById(R.id.tTotal)).getText();
		}
		// One digit per prize view's tTotal, read in the order of the prizes array.
		assertEquals("111001", counts);
		String labels = ((TextView) stats.findViewById(R.id.tLeft)).getText().toString();
		String scores = ((TextView) stats.findViewById(R.id.tRight)).getText().toString();
		// The labels column starts with an empty line, then course, word guess and match quiz in
		// Spanish; the scores column lines up with it below its Nivel header.
		assertTrue(labels.startsWith("\nCurso\nAdivina la palabra\nEmparejar\n"));
		// course 290 / 50, word-guess level 7, match quiz 80 / 50
		assertTrue(scores.matches("(?s)Nivel *\n5\n7\n1\n.*"));
		assertEquals("20%", ((TextView) stats.findViewById(R.id.tScore2)).getText().toString());
		// The stored five scores are written back with the non-numeric x replaced by 0.
		assertEquals("80,0,60,70,90", prefs.getString(key(R.string.sp_fivescores), ""));
	}
}
