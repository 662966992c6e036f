/*
 * Robolectric tests of the Settings activity: each test builds it through setup(), clicks its
 * views and then checks what Settings wrote to the "prefs_string" preferences, the shadowed
 * AlarmManager and AudioManager, and the button backgrounds and labels. The daily-word test
 * overwrites the static Build.VERSION.SDK_INT before it builds each activity, so that Settings
 * takes its branch for that version. restoreSdk puts the captured value back after every test.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Language codes that Settings stores under KEY_LANG, in button order: index i belongs to
     * button "b" + (i + 1). For example, b16 maps to CODES[15], which is "ja".
     */
    private static final String[] CODES = {"en", "es", "fr", "de", "ru", "it", "pt", "sv", "cs",
            "nl", "pl", "da", "fi", "ro", "ko", "ja", "cht", "chs", "th", "vi", "tr", "in", "ms",
            "fa", "ar", "km", "hi", "ne"};
    /**
     * Read once when the test instance is created, before any test overwrites SDK_INT, so
     * restoreSdk can put back the runner's real value and a forced level does not leak into later
     * tests.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /**
     * Returns the resource id that the view's background drawable was inflated from, read through
     * its Robolectric shadow, so the highlight state can be compared with R.drawable ids.
     */
    private static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void eachLanguageButtonIsStoredHighlightedAndRelabelsTheScreen() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        SharedPreferences prefs = settings.getSharedPreferences("prefs_string", 0);
        for (int i = 0; i < CODES.length; i++) {
            // Buttons are looked up by their id name "b1" to "b28" through getIdentifier, so the
            // loop covers every entry of CODES without listing each R.id.
            settings.findViewById(settings.getResources().getIdentifier("b" + (i + 1), "id",
                    settings.getPackageName())).performClick();
            assertEquals(CODES[i], prefs.getString("KEY_LANG", null));
        }
        // The loop ended on b28, so clicking b16 again makes Japanese the current choice. It
        // should be the only button with the selected background, and the screen labels switch to
        // Japanese text.
        settings.findViewById(R.id.b16).performClick();
        assertEquals(R.drawable.xbox_p5, backgroundOf(settings.findViewById(R.id.b16)));
        assertEquals(R.drawable.xbox_o5, backgroundOf(settings.findViewById(R.id.b1)));
        assertEquals("今日の単語", ((TextView) settings.findViewById(R.id.tDWN)).getText().toString());
        assertEquals("進捗をリセット", ((Button) settings.findViewById(R.id.bResetAll)).getText().toString());
    }

    /**
     * SDK_INT must be set before the activity is built, because the version branch is taken when
     * Settings reacts to the click. A single click must turn the switch on, so the stored flag has
     * to be off beforehand, either from fresh preferences or from the caller's last click.
     */
    private Settings toggleDailyWord(int sdkInt) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdkInt);
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        settings.findViewById(R.id.iDWN).performClick();
        assertTrue(settings.getSharedPreferences("prefs_string", 0).getBoolean("NOTIFICATIONS_ON", false));
        return settings;
    }

    @Test
    public void dailyWordSwitchArmsAnAlarmUpToApi22AGcmTaskUpTo25AndAnAlarmFrom26() {
        Settings settings = toggleDailyWord(22);
        // The AlarmManager is taken from the first activity and is peeked again after later
        // activities schedule their alarms. Each branch therefore switches the daily word off
        // again, so the next peek sees only the alarm of the next branch.
        AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
        assertEquals(DailyWordReceiver.class.getName(), shadowOf(shadowOf(alarms).peekNextScheduledAlarm()
                .operation).getSavedIntent().getComponent().getClassName());
        settings.findViewById(R.id.iDWN).performClick();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertFalse(settings.getSharedPreferences("prefs_string", 0).getBoolean("NOTIFICATIONS_ON", true));

        // The flag is still stored as on here, because toggleDailyWord asserts it. Only the
        // scheduling is skipped.
        settings = toggleDailyWord(23);    // no Play services: nothing is scheduled
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        settings.findViewById(R.id.iDWN).performClick();
        // Installs a package named com.google.android.gms in the shadow package manager, so that
        // the next API 23 activity finds it and schedules an alarm aimed at LLJobScheduler
        // instead.
        PackageInfo play = new PackageInfo();
        play.packageName = "com.google.android.gms";
        shadowOf(settings.getPackageManager()).installPackage(play);
        settings = toggleDailyWord(23);
        assertEquals(LLJobScheduler.class.getName(), shadowOf(shadowOf(alarms).peekNextScheduledAlarm()
                .operation).getSavedIntent().getComponent().getClassName());
        settings.findViewById(R.id.iDWN).performClick();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        settings = toggleDailyWord(26);
        assertEquals(DailyWordReceiver.class.getName(), shadowOf(shadowOf(alarms).peekNextScheduledAlarm()
                .operation).getSavedIntent().getComponent().getClassName());
        settings.findViewById(R.id.iDWN).performClick();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void answersVolumeAndResetsAreStored() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        SharedPreferences prefs = settings.getSharedPreferences("prefs_string", 0);
        // Seeds progress values so that the two reset buttons below have something to overwrite.
        prefs.edit().putString(settings.getString(R.string.sp_keylq), "80,90").putInt(settings.getString(R.string.sp_keypgh), 9).commit();
        settings.findViewById(R.id.iAP).performClick();
        assertTrue(prefs.getBoolean(settings.getString(R.string.sp_keypo), false));

        ((SeekBar) settings.findViewById(R.id.seekBar)).setProgress(3);
        AudioManager audio = (AudioManager) settings.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The partial reset brings sp_keypgh from 9 down to 4, sets sp_keypgw to 0 and disables
        // its own button. The full reset then writes "0" to sp_keylq and to the course key.
        settings.findViewById(R.id.bReset).performClick();
        assertEquals(4, prefs.getInt(settings.getString(R.string.sp_keypgh), 0));
        assertEquals(0, prefs.getInt(settings.getString(R.string.sp_keypgw), -1));
        assertFalse(settings.findViewById(R.id.bReset).isEnabled());
        settings.findViewById(R.id.bResetAll).performClick();
        assertEquals("0", prefs.getString(settings.getString(R.string.sp_keylq), null));
        assertEquals("0", prefs.getString(settings.getString(R.string.sp_key_course), null));
        assertFalse(settings.findViewById(R.id.bResetAll).isEnabled());
    }
}
