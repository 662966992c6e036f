/*
 * Drives one session of VCAlphabetMenu under Robolectric, in order: the instruction dialog shown
 * on open, the six-cell letter grid, the letter dialog with its text, picture and sound, the
 * volume seek bar and the back button. Every step reads dialogs and the sound pool from the same
 * activity instance, so the steps cannot be reordered or split into separate tests without
 * rebuilding that state.
 */
package com.dalvivel.luvlingualanguages;

import android.content.Context;
import android.media.AudioManager;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalriria.luvlingualearnfunfrenchlanguage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VCAlphabetMenuTest {

    @Test
    public void letterGridShowsAndSpeaksTheTappedLetter() {
        // a game's quiz type stored under the same key leaves the alphabet's instructions as they are
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs_string", 0).edit()
                .putString("QUIZ_TYPE", "C").commit();
        // setup() runs the activity through create, start and resume, so the instruction dialog is
        // already showing when its text is read.
        VCAlphabetMenu menu = Robolectric.buildActivity(VCAlphabetMenu.class).setup().get();
        assertEquals("Tap a letter to see and hear it.",
                ((TextView) menu.instructionDialog.findViewById(R.id.tInst)).getText().toString());
        menu.instructionDialog.findViewById(R.id.bDismissI).performClick();
        assertFalse(menu.instructionDialog.isShowing());

        GridView grid = menu.findViewById(R.id.gridView);
        assertEquals(6, grid.getAdapter().getCount());
        // Position 2 is the third cell, and the texts asserted next show it is C with the word
        // chat; the drawable and the sound checked below belong to that same cell.
        grid.performItemClick(null, 2, 2);
        assertTrue(menu.alphabetDialog.isShowing());
        assertEquals("C c chat", ((TextView) menu.alphabetDialog.findViewById(R.id.tAlphabet)).getText()
                + " " + ((TextView) menu.alphabetDialog.findViewById(R.id.tWord)).getText());
        assertEquals(R.drawable.pg_chat, shadowOf(menu.alphabetDialog.findViewById(R.id.iPic).getBackground())
                .getCreatedFromResId());
        ShadowSoundPool sounds = shadowOf(menu.soundPool);
        // Reporting alp_c as loaded fires the pool's load-complete callback, and only after that
        // is the play of alp_c asserted.
        sounds.notifyResourceLoaded(R.raw.alp_c, true);
        assertTrue(sounds.wasResourcePlayed(R.raw.alp_c));
        menu.alphabetDialog.findViewById(R.id.iExit).performClick();
        assertFalse(menu.alphabetDialog.isShowing());

        ((SeekBar) menu.findViewById(R.id.seekBar)).setProgress(2);
        // Seek bar progress maps one to one onto the music stream volume: progress 2 reads back as
        // volume 2.
        AudioManager audio = (AudioManager) menu.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        menu.findViewById(R.id.iGoBack).performClick();
        assertTrue(menu.isFinishing());
    }
}
