/*
 * Robolectric tests of the QuizLoad splash screen and the PrivacyAct screen. The splash tests set
 * the JVM's default Locale, build QuizLoad, and read the language code it stored under KEY_LANG.
 * The main looper is advanced by hand to show that the screen only closes once its two-second
 * delay has passed. restoreLocale resets the default after each test, because Locale.setDefault
 * changes it for the whole JVM.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MenuItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashAndPrivacyTest {
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(deviceLocale);
    }

    /**
     * Builds a fresh splash for each locale. Each build overwrites KEY_LANG, so one test can check
     * several mappings in sequence.
     */
    private String splashLanguage(Locale locale) {
        Locale.setDefault(locale);
        QuizLoad splash = Robolectric.buildActivity(QuizLoad.class).setup().get();
        return splash.getSharedPreferences("prefs_string", 0).getString("KEY_LANG", null);
    }

    @Test
    public void splashStoresTheDeviceLanguageAndClosesAfterTwoSeconds() {
        Locale.setDefault(Locale.GERMANY);
        ActivityController<QuizLoad> controller = Robolectric.buildActivity(QuizLoad.class).setup();
        QuizLoad splash = controller.get();
        SharedPreferences prefs = splash.getSharedPreferences("prefs_string", 0);
        assertEquals("de", prefs.getString("KEY_LANG", null));
        assertTrue(prefs.getBoolean(splash.getString(R.string.key_splash_loaded), false));

        // A back press during the delay does not finish the activity. Only idling the main looper
        // for the full two seconds does.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashMapsChineseIndonesianAndUnknownLocales() {
        // The stored codes are the ones Settings uses for its buttons, such as "cht", "chs" and
        // "in", rather than the locale's own language code.
        assertEquals("cht", splashLanguage(Locale.TAIWAN));
        assertEquals("chs", splashLanguage(Locale.SIMPLIFIED_CHINESE));
        assertEquals("in", splashLanguage(new Locale("id", "ID")));
        assertEquals("en", splashLanguage(new Locale("xx", "YY")));
        assertEquals("chs", splashLanguage(Locale.forLanguageTag("zh-Hans-CN")));   // script suffix "_#Hans"
        assertEquals("cht", splashLanguage(Locale.forLanguageTag("zh-Hant-TW")));
        assertEquals("en", splashLanguage(new Locale("fil", "PH")));               // Filipino is not Finnish
    }

    @Test
    public void privacyShowsThePolicyUnderItsToolbarAndUpGoesBack() {
        PrivacyAct privacy = Robolectric.buildActivity(PrivacyAct.class).setup().get();
        assertEquals("Privacy Policy & Terms Of Use", privacy.getActionBar().getTitle());
        assertTrue(((android.widget.TextView) privacy.findViewById(R.id.textView)).getText()
                .toString().startsWith("PRIVACY POLICY"));

        // A RoboMenuItem that carries android.R.id.home stands for a tap on the toolbar's Up
        // arrow. Handling it must both return true and finish the activity.
        MenuItem up = new RoboMenuItem(android.R.id.home);
        assertTrue(privacy.onOptionsItemSelected(up));
        assertTrue(privacy.isFinishing());
    }
}
