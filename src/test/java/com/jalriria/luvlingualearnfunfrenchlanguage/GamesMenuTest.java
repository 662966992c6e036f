/*
 * Opens GamesMenu with Spanish as the user language and checks that grid tiles and option items
 * start the expected screens and write the quiz choice into the shared preferences. tap clicks a
 * grid position and returns the class of the next started intent, and stored reads a preference
 * back by its string-resource key, so most tests pair one tap with checks of the keys it wrote.
 * follow builds whichever activity was just started, which lets one test walk menu by menu down to
 * the quiz.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GamesMenuTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("prefs_string", 0);

    /**
     * The language is committed before the activity is built; calling open again builds a new menu
     * that sees everything written since.
     */
    private GamesMenu open() {
        prefs.edit().putString(context.getString(R.string.sp_keylang), "es").commit();
        return Robolectric.buildActivity(GamesMenu.class).setup().get();
    }

    private String stored(int key) {
        return prefs.getString(context.getString(key), null);
    }

    /**
     * Passes a null view and uses the position as the id; returns null when the tap started
     * nothing, as happens when a dialog is shown instead.
     */
    private String tap(GamesMenu menu, int position) {
        GridView grid = menu.findViewById(R.id.gridView);
        grid.performItemClick(null, position, position);
        Intent next = shadowOf(menu).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void gridShowsTheGamesInTheUsersLanguage() {
        GamesMenu menu = open();
        GridView grid = menu.findViewById(R.id.gridView);
        // Thirteen tiles; position 1 is the word guess game, named in Spanish.
        assertEquals(13, grid.getAdapter().getCount());
        TextView name = grid.getAdapter().getView(1, null, grid).findViewById(R.id.tGame);
        assertEquals("Adivina la palabra", name.getText().toString());
    }

    @Test
    public void pictureTilesStoreTheQuizAndOpenThePictureMenu() {
        GamesMenu menu = open();
        // Tile 9 stores the quiz class, quiz type, score key and title before opening the picture
        // menu; tile 0 opens the same menu with a different quiz class.
        assertEquals(PicQuizMenu.class.getName(), tap(menu, 9));
        assertEquals(".PicQuiz", stored(R.string.key_qc));
        assertEquals("A", stored(R.string.key_qt));
        assertEquals(context.getString(R.string.sp_keypqa), stored(R.string.key_qs));
        assertEquals("Prueba de imágenes 4", stored(R.string.i_title));

        assertEquals(PicQuizMenu.class.getName(), tap(menu, 0));
        assertEquals(".MatchQuiz", stored(R.string.key_qc));
    }

    @Test
    public void phraseTilesStoreTheTypeAndOpenTheMultipleChoiceMenu() {
        GamesMenu menu = open();
        // Tile 12 stores type 9 and the word-quiz score key, then opens MultiMenu.
        assertEquals(MultiMenu.class.getName(), tap(menu, 12));
        assertEquals(".MultiQuiz", stored(R.string.key_qc));
        assertEquals("9", stored(R.string.key_qt));
        assertEquals(context.getString(R.string.sp_keywq), stored(R.string.key_qs));
    }

    @Test
    public void wordGuessOpensUntilItsTrialIsUsedUpThenAsksForPremium() {
        GamesMenu menu = open();
        assertEquals(WordGuess.class.getName(), tap(menu, 1));
        assertEquals("1", stored(R.string.key_qt));

        // With this counter at 101, tile 1 opens nothing and shows a dialog whose OK starts a
        // store intent built from app_url.
        prefs.edit().putInt(context.getString(R.string.sp_keypgw), 101).commit();
        menu = open();
        assertNull(tap(menu, 1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.bOk).performClick();
        assertEquals("market://details?id=" + context.getString(R.string.app_url),
                shadowOf(menu).getNextStartedActivity().getDataString());
    }

    /**
     * Passes the started intent on to the new activity, so its extras reach the next screen.
     */
    private android.app.Activity follow(android.app.Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(android.app.Activity.class), next).setup().get();
    }

    @Test
    public void tilesLeadThroughTheirMenusToTheQuiz() throws Exception {
        GamesMenu menu = open();
        ((GridView) menu.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        // Tile 0 leads to a set menu, its first set to an intro screen, and Start there opens
        // MatchQuiz.
        android.app.Activity sets = follow(menu);
        ((GridView) sets.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        android.app.Activity intro = follow(sets);
        intro.findViewById(R.id.bStart).performClick();
        assertEquals(MatchQuiz.class, follow(intro).getClass());

        ((GridView) menu.findViewById(R.id.gridView)).performItemClick(null, 7, 7);
        // Tile 7 opens a phrase list; two taps on lvExp, made with PhraseBookTest's tap helper,
        // start MultiQuiz.
        android.app.Activity phrases = follow(menu);
        PhraseBookTest.tap(phrases.findViewById(R.id.lvExp), 0);
        PhraseBookTest.tap(phrases.findViewById(R.id.lvExp), 1);
        assertEquals(MultiQuiz.class, follow(phrases).getClass());
    }

    @Test
    public void batWordsTileOpensItsIntro() {
        assertEquals(BatWIntro.class.getName(), tap(open(), 3));
    }

    @Test
    public void englishBuildPhraseQuizTileOpensTheQuizMenu() {
        GamesMenu menu = open();
        // this build's app language is French; the flags are those of an English build
        ReflectionHelpers.setField(menu, "englishLanguage", true);
        // With the flag forced, tile 3 stores the phrase quiz class and its score key, where
        // batWordsTileOpensItsIntro sees the same tile open BatWIntro.
        assertEquals(PicQuizMenu.class.getName(), tap(menu, 3));
        assertEquals(".ZPhraseQuiz", stored(R.string.key_qc));
        assertEquals(context.getString(R.string.sp_keyphq), stored(R.string.key_qs));
    }

    @Test
    public void optionsMenuOpensStatsSettingsSearchMailShareAndTheStore() {
        GamesMenu menu = open();
        // Parallel arrays: the item at index i must start the class at the same index.
        int[] screens = {R.id.action_stats, R.id.action_settings, R.id.action_search};
        Class<?>[] opened = {GameStats.class, Settings.class, SearchWord.class};
        for (int i = 0; i < screens.length; i++) {
            menu.onOptionsItemSelected(new RoboMenuItem(screens[i]));
            assertEquals(opened[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.action_email));
        // Email and share both wrap their intent in a chooser, so only the action is checked.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(menu).getNextStartedActivity().getAction());
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(menu).getNextStartedActivity().getAction());
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate_app));
        // Rating builds its store link from the package name, whereas the premium dialog uses
        // app_url.
        assertEquals("market://details?id=" + context.getPackageName(),
                shadowOf(menu).getNextStartedActivity().getDataString());
    }
}
