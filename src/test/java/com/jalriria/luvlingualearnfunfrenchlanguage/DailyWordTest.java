/*
 * Robolectric tests for the daily word notification. Both DailyWordReceiver and a GCM task sent to
 * LLJobScheduler (on API 25) start DailyWordService. The service stores the picked word in
 * DAILY_WORD_A, with its user-language and English translations in DAILY_WORD_U and DAILY_WORD_E.
 * When notifications are on and the local hour allows it, it also posts notification 1, whose
 * content intent opens DailyWord. RebootReceiver re-arms the alarm below API 23. The local hour is
 * faked through the default time zone and SDK_INT is overwritten by reflection, and the @After
 * step restores both.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.media.SoundPool;
import android.os.Build;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyWordTest {
    /**
     * Kept so that restore() can undo the time-zone and SDK_INT changes that the tests make to
     * process-wide state.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final int sdk = Build.VERSION.SDK_INT;
    private Application app;
    private SharedPreferences prefs;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("prefs_string", 0);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Noon falls inside the hours when the service posts, so tests see a notification unless
        // they move the clock.
        atHour(12);
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /** Sets the default time zone so that the local hour is now the given one. */
    private static void atHour(int hour) {
        int utc = Instant.now().atZone(ZoneOffset.UTC).getHour();
        // Offset = (hour - utcHour + 36) % 24 - 12, which lies in -12..+11; for hour 12 at 03 UTC
        // it is 45 % 24 - 12 = +9, making it 12 locally.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((hour - utc + 36) % 24 - 12)));
    }

    private Notification runService(String userLanguage) {
        prefs.edit().putString("KEY_LANG", userLanguage).putBoolean("NOTIFICATIONS_ON", true).commit();
        // Clearing first means a null result shows this run posted nothing, not just that an
        // earlier notification was replaced.
        notifications.cancelAll();
        DailyWordService service = Robolectric.setupService(DailyWordService.class);
        // onHandleIntent is called directly, so the service's work finishes on the test thread
        // before the notification is read.
        service.onHandleIntent(new Intent(app, DailyWordService.class));
        return shadowOf(notifications).getNotification(1);
    }

    /** The attribute named code of the daily_words item whose fr word is word. */
    private String dailyWordIn(String word, String code) throws Exception {
        XmlResourceParser xml = app.getResources().getXml(R.xml.daily_words);
        while (xml.next() != XmlPullParser.END_DOCUMENT) {
            // Attributes are read without a namespace; items are matched on their fr attribute,
            // and null comes back when none matches.
            if (xml.getEventType() == XmlPullParser.START_TAG && word.equals(xml.getAttributeValue(null, "fr"))) {
                return xml.getAttributeValue(null, code);
            }
        }
        return null;
    }

    @Test
    public void alarmOrGcmTaskStartsTheServiceWhichStoresAWordThatDailyWordShowsPlaysAndFavours() throws Exception {
        new DailyWordReceiver().onReceive(app, new Intent());
        assertEquals(DailyWordService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // On API 25 a GCM task tagged set_notification to LLJobScheduler also starts the service;
        // SDK_INT is put back right after.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        Intent task = new Intent("com.google.android.gms.gcm.ACTION_TASK_READY").setClass(app, LLJobScheduler.class)
                .putExtra("tag", "set_notification");
        Robolectric.buildService(LLJobScheduler.class, task).create().startCommand(0, 1);
        assertEquals(DailyWordService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);

        Notification shown = runService("de");
        String word = prefs.getString("DAILY_WORD_A", null);
        // The title is the French word the service stored, and the text is its translation into
        // the user's language (German here).
        assertEquals(word, shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(dailyWordIn(word, "de"), shown.extras.getString(Notification.EXTRA_TEXT));

        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DailyWord.class.getName(), open.getComponent().getClassName());
        DailyWord screen = Robolectric.buildActivity(DailyWord.class, open).setup().get();
        assertEquals(word, ((TextView) screen.findViewById(R.id.tTop)).getText().toString());
        assertEquals(dailyWordIn(word, "de"), ((TextView) screen.findViewById(R.id.tBottom)).getText().toString());
        assertEquals(R.drawable.dw_picture, shadowOf(screen.findViewById(R.id.iPic).getBackground()).getCreatedFromResId());

        SoundPool sounds = ReflectionHelpers.getField(screen, "soundPool");
        shadowOf(sounds).notifyResourceLoaded(R.raw.dw_sound, true);
        screen.findViewById(R.id.bListen).performClick();
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.dw_sound));

        // The favourites button toggles: the first click adds the word and the second removes it.
        screen.findViewById(R.id.bFavorites).performClick();
        FavoritesDb favorites = new FavoritesDb(app);
        favorites.open();
        assertEquals(word, favorites.getAllFavorites().get(0).getTargetText());
        screen.findViewById(R.id.bFavorites).performClick();
        assertTrue(favorites.getAllFavorites().isEmpty());
        favorites.close();
    }

    @Test
    public void eachUserLanguageGetsItsOwnWordOnlyWhenOnFromEightToTenPm() throws Exception {
        for (String code : new String[]{"en", "es", "fr", "de", "ru", "it", "pt", "sv", "cs", "nl", "pl", "da",
                "fi", "ro", "ko", "ja", "cht", "chs", "th", "vi", "tr", "in", "ms", "fa", "ar", "km", "hi", "ne"}) {
            runService(code);
            String word = prefs.getString("DAILY_WORD_A", null);
            // For every user language, DAILY_WORD_U holds that language's attribute of the chosen
            // word and DAILY_WORD_E its English one.
            assertEquals(code, dailyWordIn(word, code), prefs.getString("DAILY_WORD_U", null));
            assertEquals(dailyWordIn(word, "en"), prefs.getString("DAILY_WORD_E", null));
        }
        // At 22:00 nothing is posted; at 08:00 nothing is posted while notifications are off, and
        // a notification is posted once they are on.
        atHour(22);
        assertNull(runService("en"));
        atHour(8);
        prefs.edit().putBoolean("NOTIFICATIONS_ON", false).commit();
        notifications.cancelAll();
        Robolectric.setupService(DailyWordService.class).onHandleIntent(new Intent());
        assertNull(shadowOf(notifications).getNotification(1));
        assertNotNull(runService("en"));
    }

    @Test
    public void bootReArmsTheAlarmOnlyWhenNotificationsAreOnBelowApi23() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // Below API 23 a boot re-arms the alarm only when NOTIFICATIONS_ON is set, and the alarm
        // fires DailyWordReceiver.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        new RebootReceiver().onReceive(app, boot);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        prefs.edit().putBoolean("NOTIFICATIONS_ON", true).commit();
        new RebootReceiver().onReceive(app, boot);
        assertEquals(DailyWordReceiver.class.getName(), shadowOf(shadowOf(alarms).peekNextScheduledAlarm()
                .operation).getSavedIntent().getComponent().getClassName());
        // Removes the scheduled alarm, so the peek after the API 23 boot can only see a newly set
        // one.
        shadowOf(alarms).getNextScheduledAlarm();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        new RebootReceiver().onReceive(app, boot);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
