/*
 * Sets the music stream's volume straight to the seek bar's progress, with flags 0 so no system
 * volume panel is asked for; the start and stop of touches are ignored.
 */
package i2;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

// Volume bar of the VC screens: moving it sets the music stream to the bar's value.
public final class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {

	private final AudioManager audioManager;

	// index: the calling screen's case number; every case does the same.
	public VolumeChangeListener(Context context, int index) {
		// The progress is used as the volume index as is, so the bar's range decides which volumes
		// can be reached; changes not made by the user also apply.
		this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

} // end of class
