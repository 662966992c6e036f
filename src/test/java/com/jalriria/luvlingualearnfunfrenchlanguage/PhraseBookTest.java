/*
 * Exercises LanguageMenu, LanguageSets and FlashCards on the "Greetings 1" set. LanguageMenu reads
 * which screen to open from key_qc and which score list to show from key_qs; openFirstSet writes
 * both, then taps through the menu to capture the launch intent. The screens play sounds only
 * after SoundPool reports them loaded, store starred phrases in FavoritesDb, and write their score
 * when back is pressed. tap() and text() are static because MultiQuizTest drives its menu with
 * them as well.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhraseBookTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = context.getSharedPreferences("prefs_string", 0);

	private String key(int id) {
		return context.getString(id);
	}

	// taps the row at a flat position of the list, as a user does
	static View tap(ExpandableListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position);
		list.performItemClick(row, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return row;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	// MainActivity stores the screen and its score key, then LanguageMenu opens the first set
	private Intent openFirstSet(String suffix, String scoreKey) {
		// Both values go in one commit, before the menu is built and reads them.
		prefs.edit().putString(key(R.string.key_qc), suffix).putString(key(R.string.key_qs), scoreKey).commit();
		LanguageMenu menu = Robolectric.buildActivity(LanguageMenu.class).setup().get();
		ExpandableListView list = menu.findViewById(R.id.lvExp);
		// Flat position 0 expands the first group, then position 1 is its first set.
		tap(list, 0);
		tap(list, 1);
		return shadowOf(menu).getNextStartedActivity();
	}

	/**
	 * A new connection is opened and closed on each call, so every read sees the latest writes of
	 * the screen.
	 */
	private ArrayList<FavoriteEntry> favourites() {
		FavoritesDb db = new FavoritesDb(context);
		db.open();
		ArrayList<FavoriteEntry> rows = db.getAllFavorites();
		db.close();
		return rows;
	}

	@Test
	public void languageMenuShowsSetsWithPrizeAndLockAndOpensTheStoredScreen() {
		// Storing "100" for the set list makes the first set show the turquoise gem.
		prefs.edit().putString(key(R.string.key_qc), ".LanguageSets").putString(key(R.string.key_qs), key(R.string.sp_keyls))
				.putString(key(R.string.sp_keyls), "100").commit();
		LanguageMenu menu = Robolectric.buildActivity(LanguageMenu.class).setup().get();
		ExpandableListView list = menu.findViewById(R.id.lvExp);
		tap(list, 0);
		View first = list.getChildAt(1);
		assertEquals("Greetings 1", text(first, R.id.tItem));
		assertEquals(R.drawable.i_gemturq100, shadowOf(first.findViewById(R.id.iItem).getBackground()).getCreatedFromResId());
		// The menu extends the stored list to one entry per set, so "100" becomes "100,0".
		assertEquals("100,0", prefs.getString(key(R.string.sp_keyls), ""));

		// The second set is locked: a dialog opens and nothing is started.
		tap(list, 2);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(menu).getNextStartedActivity());

		tap(list, 1);
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(LanguageSets.class.getName(), next.getComponent().getClassName());
		// Extra names are literal strings here; MultiQuizTest reads its extra names from string
		// resources.
		assertEquals("Greetings 1", next.getStringExtra("SET_NAME"));
		assertEquals("zgre_1", next.getStringExtra("XML_FILE"));
		assertEquals(0, next.getIntExtra("SET_NO", -1));
	}

	@Test
	public void languageSetsPlaysAndMarksPhrasesStarsThemAndStoresTheScore() {
		Intent intent = openFirstSet(".LanguageSets", key(R.string.sp_keyls));
		LanguageSets sets = Robolectric.buildActivity(LanguageSets.class, intent).setup().get();
		// The pool is private, so reflection reaches it; it plays only after the load is reported.
		SoundPool pool = ReflectionHelpers.getField(sets, "soundPool");
		shadowOf(pool).notifyResourceLoaded(R.raw.fr_greeting, true);
		ExpandableListView list = sets.findViewById(R.id.lvExp);

		// Tapping the group row expands it to its French child and plays the phrase sound.
		assertEquals("Hello", text(tap(list, 0), R.id.tSetName));
		View child = list.getChildAt(1);
		assertEquals("Bonjour", text(child, R.id.tSetName));
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.fr_greeting));

		// The star toggles: the first tap adds the phrase to favourites and the second removes it,
		// leaving the table empty.
		child.findViewById(R.id.iFavorite).performClick();
		assertEquals("Bonjour", favourites().get(0).getTargetText());
		child.findViewById(R.id.iFavorite).performClick();
		assertTrue(favourites().isEmpty());

		// Clearing the played record makes the next check prove that the speaker icon plays the
		// sound again.
		shadowOf(pool).clearPlayed();
		list.getChildAt(2).findViewById(R.id.iSpeaker).performClick();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.fr_greeting));
		sets.onBackPressed();
		assertEquals("20,0", prefs.getString(key(R.string.sp_keyls), ""));
	}

	@Test
	public void flashCardsTurnMoveSoundSaveAndStoreTheScore() {
		Intent intent = openFirstSet(".FlashCards", key(R.string.sp_keyfc));
		assertEquals(FlashCards.class.getName(), intent.getComponent().getClassName());
		FlashCards cards = Robolectric.buildActivity(FlashCards.class, intent).setup().get();
		TextView card = cards.findViewById(R.id.tCard);
		assertEquals("Hello", card.getText().toString());
		cards.findViewById(R.id.bFlipCard).performClick();
		assertEquals("Bonjour", card.getText().toString());

		View listen = cards.findViewById(R.id.bListen);
		// Listen stays disabled until the pool reports the sound loaded.
		assertFalse(listen.isEnabled());
		SoundPool pool = ReflectionHelpers.getField(cards, "soundPool");
		shadowOf(pool).notifyResourceLoaded(R.raw.fr_greeting, true);
		listen.performClick();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.fr_greeting));

		cards.findViewById(R.id.bSave).performClick();
		assertEquals("Bonjour", favourites().get(0).getTargetText());

		// On the first card, Back keeps the flipped French side; Forward then shows the English
		// side of card two.
		cards.findViewById(R.id.bBack).performClick();
		assertEquals("Bonjour", card.getText().toString());
		cards.findViewById(R.id.bForward).performClick();
		assertEquals("Goodbye", card.getText().toString());
		// Ten more Forward taps run past the end, and the card stays on the tenth phrase, so
		// moving forward stops at the last card.
		for (int i = 0; i < 10; i++) {
			cards.findViewById(R.id.bForward).performClick();
		}
		assertEquals("Welcome", card.getText().toString());

		cards.onBackPressed();
		assertEquals("10,0", prefs.getString(key(R.string.sp_keyfc), ""));
	}

	@Test
	public void setsFromTwentyOneOnAreSpokenAndEmptySetsCloseTheScreen() {
		// A hand-built intent with set number 21; from that set on, phrases are spoken through
		// TextToSpeech, and the spoken text is the sound's resource name.
		Intent intent = new Intent().putExtra("XML_FILE", "zgre_1").putExtra("SET_NAME", "Greetings 1").putExtra("SET_NO", 21);
		LanguageSets sets = Robolectric.buildActivity(LanguageSets.class, intent.setClass(context, LanguageSets.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((ExpandableListView) sets.findViewById(R.id.lvExp)).getChildAt(0).findViewById(R.id.iSpeaker).performClick();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertEquals("fr_greeting", shadowOf(tts).getLastSpokenText());

		// With the "zint_1" file both LanguageSets and FlashCards finish during setup instead of
		// showing a list.
		intent.putExtra("XML_FILE", "zint_1");
		assertTrue(Robolectric.buildActivity(LanguageSets.class, intent.setClass(context, LanguageSets.class)).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(FlashCards.class, intent.setClass(context, FlashCards.class)).setup().get().isFinishing());
	}
}
