/*
 * Covers the pinyin alphabet in two activities. VCAlphabetMenuZH is a list that starts
 * VCAlphabetZH with intent extras and records the tapped row and a game type in the "prefs_string"
 * preferences. VCAlphabetZH reads the letter, words, sound and image from those extras. When
 * GAME_TYPE is "ZH_TONES" it instead becomes a tones screen that needs no extras. The second test
 * relies on that order: the preference written after the entry screen closes decides the mode of
 * the next launch.
 */
package com.dalvivel.luvlingualanguages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalriria.luvlingualearnfunfrenchlanguage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VCAlphabetZHTest {

    /**
     * Reads a TextView's text by id; any other view type at that id fails the cast.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pinyinListOpensTheTappedEntryAndKeepsItsPlace() {
        VCAlphabetMenuZH menu = Robolectric.buildActivity(VCAlphabetMenuZH.class).setup().get();
        assertEquals(menu.getString(R.string.tones_exp), text(menu, R.id.tExp));
        ListView list = menu.findViewById(R.id.listView1);
        assertEquals(4, list.getAdapter().getCount());

        // Row 2 of the four is the entry for "p": the started intent carries "p" as ALPHABET and
        // "zh_p" as SOUND. The row index, 2, is saved under MENU_POS_ALP_ZH and the game type
        // under GAME_TYPE.
        list.performItemClick(null, 2, 2);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(VCAlphabetZH.class.getName(), next.getComponent().getClassName());
        assertEquals("p", next.getStringExtra("ALPHABET"));
        assertEquals("zh_p", next.getStringExtra("SOUND"));
        SharedPreferences prefs = menu.getSharedPreferences("prefs_string", 0);
        assertEquals(2, prefs.getInt("MENU_POS_ALP_ZH", 0));
        assertEquals("ZH_PINYIN", prefs.getString("GAME_TYPE", null));

        // Row 0 stores ZH_TONES instead, so the row tapped decides which mode the started screen
        // will run in.
        list.performItemClick(null, 0, 0);
        assertEquals("ZH_TONES", prefs.getString("GAME_TYPE", null));

        menu.findViewById(R.id.iGoBack).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void entryShowsAndSpeaksThePinyinAndTheTonesPlayEach() {
        Intent intent = new Intent().putExtra("ALPHABET", "b").putExtra("CHINESE", "爸爸")
                .putExtra("PHONETIC", "bàba").putExtra("ENGLISH", "dad")
                .putExtra("SOUND", "zh_b").putExtra("IMAGE", "a_zh_b");
        VCAlphabetZH entry = Robolectric.buildActivity(VCAlphabetZH.class, intent).setup().get();
        // The letter is shown padded with two spaces on each side.
        assertEquals("  b  ", text(entry, R.id.tPhonetic1));
        assertEquals("爸爸 bàba dad", text(entry, R.id.tNative) + " " + text(entry, R.id.tPhonetic2)
                + " " + text(entry, R.id.tEnglish));
        // Here the speaker tap is asserted to play zh_b with no load notification sent to the pool
        // first.
        entry.findViewById(R.id.bSpeaker).performClick();
        ShadowSoundPool sounds = shadowOf(entry.soundPool);
        assertTrue(sounds.wasResourcePlayed(R.raw.zh_b));

        ((SeekBar) entry.findViewById(R.id.seekBar)).setProgress(3);
        AudioManager audio = (AudioManager) entry.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        entry.findViewById(R.id.iGoBack).performClick();
        assertTrue(entry.isFinishing());

        entry.getSharedPreferences("prefs_string", 0).edit().putString("GAME_TYPE", "ZH_TONES").commit();
        // Built with no intent at all; the stored ZH_TONES alone selects the tones screen, whose
        // title begins "5 tones".
        VCAlphabetZH tones = Robolectric.buildActivity(VCAlphabetZH.class).setup().get();
        assertTrue(text(tones, R.id.tTitle).startsWith("5 tones"));
        // Tapping tone 3 and then the speaker leaves two plays on the same pool: tones3 for the
        // tone button and tonesall for the speaker.
        tones.findViewById(R.id.bTone3).performClick();
        tones.findViewById(R.id.bSpeaker).performClick();
        sounds = shadowOf(tones.soundPool);
        assertTrue(sounds.wasResourcePlayed(R.raw.tones3));
        assertTrue(sounds.wasResourcePlayed(R.raw.tonesall));
    }
}
