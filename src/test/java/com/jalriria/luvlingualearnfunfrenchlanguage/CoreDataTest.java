/*
 * Robolectric tests for LanguageHelper and QuizLoader against the app's bundled word resources.
 * Progress is kept as comma-separated score strings, which buildProgressList normalises to a fixed
 * length and updateHighScores updates one index at a time. The loaders turn word and menu files
 * into lists of maps keyed by language code, keeping English, French and only the user's language
 * column.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CoreDataTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void progressListsAreNormalisedAndKeepTheBestScore() {
		// A short list is padded with "0" to the asked size, and a long one is cut down to it.
		assertEquals(Arrays.asList("0", "0", "0"), LanguageHelper.buildProgressList(3, "0"));
		assertEquals(Arrays.asList("40", "90"), LanguageHelper.buildProgressList(2, "40,90,70"));
		// The new score lands at index 2, and the list is padded with zeros to reach it; a lower
		// score (50 against 70) leaves the string unchanged.
		assertEquals("0,0,70", LanguageHelper.updateHighScores("0", 70, 2));
		assertEquals("0,0,70", LanguageHelper.updateHighScores("0,0,70", 50, 2));
		// A non-numeric entry counts as lower than any score and is replaced.
		assertEquals("100,0,70", LanguageHelper.updateHighScores("x,0,70", 100, 0));
	}

	@Test
	public void wordFilesAreReadInTheUsersLanguageColumn() {
		// The language code picks both the file group (zgre_ plus the group number) and the column
		// within it; English and French must come through for every user language.
		for (String code : new String[]{"en", "de", "vi", "ro", "in", "fr"}) {
			int group = LanguageHelper.getLanguageIndex(code);
			int column = LanguageHelper.getExtraAttributeIndex(2, "fr", code, "no", group);
			ArrayList<HashMap<String, String>> rows = QuizLoader.loadQuizItems(context, "zgre_" + group, "greetings1", column);
			assertEquals(10, rows.size());
			assertEquals("Hello", rows.get(0).get("en"));
			assertEquals("Bonjour", rows.get(0).get("fr"));
			assertFalse(code, rows.get(4).get(code).isEmpty());
		}
		// In group 2, the Romanian column holds the Romanian greeting.
		assertEquals("Bună", QuizLoader.loadQuizItems(context, "zgre_2", "greetings1",
				LanguageHelper.getExtraAttributeIndex(2, "fr", "ro", "no", 2)).get(0).get("ro"));
		assertEquals(10, QuizLoader.loadWordRows(context, 3, new String[]{"zgre_1", "zint_1", "zgre_1"}).size());
	}

	@Test
	public void menusKeepEnglishAndTheChosenLanguage() {
		// The menu file keeps only the English and the chosen language's titles (no "es"), plus
		// the sn and lk keys checked on the second entry.
		ArrayList<HashMap<String, String>> menu = QuizLoader.loadMenuSets(context, "menu_pbook", LanguageHelper.languageKey("de"));
		assertEquals(2, menu.size());
		assertEquals("Greetings", menu.get(1).get("sn"));
		assertEquals("0", menu.get(1).get("lk"));
		assertEquals("Greetings 1", menu.get(0).get("en"));
		assertEquals("Begrüßungen 1", menu.get(0).get("de"));
		assertNull(menu.get(0).get("es"));
	}
}
