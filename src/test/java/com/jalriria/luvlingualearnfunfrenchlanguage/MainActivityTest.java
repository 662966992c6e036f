/*
 * Drives MainActivity under Robolectric through its first start, its home grid and its options
 * menu. State passes only through the "prefs_string" preferences: the splash flag and the language
 * are committed before the activity is built, and changing the language and then calling pause and
 * resume makes the screen read it again. next() consumes the latest started intent from the
 * activity's shadow, so each tap is read exactly once, and a null from getNextStartedActivity
 * shows that the tap started nothing.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvivel.luvlingualanguages.VCAlphabetMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Every helper and assertion reads this one file, and mode 0 is private mode, so values
     * committed here are what MainActivity sees when it is created or resumed.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", 0);
    }

    // the home grid after the splash, with the user's language stored
    private static MainActivity home(String language) {
        // commit writes at once rather than in the background, so both values are in place before
        // setup() runs the activity's create and resume; with the splash flag set, the splash is
        // not started again.
        prefs().edit().putBoolean("KEY_SPLASH_LOADED", true).putString("KEY_LANG", language).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // what the last tap started: the screen's class, else the intent's data (a chooser's inner intent)
    private static String next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // one or null, never the same intent twice.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The short class name is relative to the app package, giving values such as ".Settings";
        // a class in another package, such as VCAlphabetMenu, comes back as its full name.
        if (intent.getComponent() != null)
            return intent.getComponent().getShortClassName();
        // A chooser carries the real intent in EXTRA_INTENT, so its action and data are returned,
        // e.g. "android.intent.action.SEND null" for a share with no data; a plain view intent
        // gives only its data URI.
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return inner == null ? intent.getDataString() : inner.getAction() + " " + inner.getDataString();
    }

    @Test
    public void firstStartRunsTheSplashThenTheGridAndSettingsOnceInFrench() {
        // No preferences are written first, so this is a first start and the splash is the first
        // screen started.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(".QuizLoad", next(main));
        QuizLoad splash = Robolectric.buildActivity(QuizLoad.class).setup().get();
        // Advancing the main looper two seconds runs the splash's delayed work, after which it is
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());

        // With "de" the resumed grid has 13 German tiles, stores the German stats title and opens
        // no other screen.
        prefs().edit().putString("KEY_LANG", "de").commit();
        controller.pause().resume();
        GridView grid = main.findViewById(R.id.gridView);
        assertEquals(13, grid.getAdapter().getCount());
        assertEquals("Kurs", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
        assertEquals("Statistik", prefs().getString("TITLE_STATS", null));
        assertNull(shadowOf(main).getNextStartedActivity());

        // With "fr" the resume opens Settings, and the next resume opens nothing, so Settings is
        // shown only once.
        prefs().edit().putString("KEY_LANG", "fr").commit();
        controller.pause().resume();
        assertEquals(".Settings", next(main));
        controller.pause().resume();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void eachTileOpensItsScreen() {
        MainActivity main = home("en");
        // Expected targets in grid order: tiles 4 and 6 both open LanguageMenu and differ only in
        // the KEY_QC value they store, and the last two tiles open store URIs.
        String[] screens = { ".CourseMenu", ".GamesMenu", ".KidsMenu", VCAlphabetMenu.class.getName(),
                ".LanguageMenu", ".ZGrammar1Menu", ".LanguageMenu", ".SearchWord", ".FavsView", ".Settings",
                ".GameStats", "market://details?id=" + main.getPackageName(), "market://search?q=pub:WordNest" };
        GridView grid = main.findViewById(R.id.gridView);
        for (int i = 0; i < screens.length; i++) {
            // Passing a null view with position and id both equal to i is enough for the grid's
            // item-click listener.
            grid.performItemClick(null, i, i);
            assertEquals(screens[i], next(main));
            if (i == 4 || i == 6)
                assertEquals(i == 4 ? ".LanguageSets" : ".FlashCards", prefs().getString("KEY_QC", null));
        }
        // After the last tile the stored TITLE is "More Apps".
        assertEquals("More Apps", prefs().getString("TITLE", null));

        // without a store app the store page opens on the web
        String web = "http://play.google.com/store/apps/details?id=" + main.getPackageName();
        // With activity checking on, an intent that no activity resolves cannot start, and only
        // the browser is registered for the web URI, so tile 11 is expected to fall back from the
        // store URI to the web page.
        shadowOf(main.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        grid.performItemClick(null, 11, 11);
        assertEquals(web, next(main));
    }

    @Test
    public void optionsMenuOpensEachEntry() {
        MainActivity main = home("en");
        // Menu ids and the expected results in the opened array are paired by index.
        int[] items = { R.id.action_settings, R.id.action_stats, R.id.action_email, R.id.action_privacy,
                R.id.action_facebook, R.id.action_twitter, R.id.action_favorites, R.id.action_share,
                R.id.action_dalvivel };
        String[] opened = { ".Settings", ".GameStats", "android.intent.action.SENDTO mailto:contact%40example.com",
                ".PrivacyAct", "https://www.facebook.com/", "https://twitter.com/", ".FavsView",
                "android.intent.action.SEND null", "market://search?q=pub:WordNest" };
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem returns true only when the activity reports the item as handled.
            assertTrue(shadowOf(main).clickMenuItem(items[i]));
            assertEquals(opened[i], next(main));
        }
    }
}
