/*
 * Reacts when a screen's sound pool finishes loading a sample. It sets that screen's ready flag,
 * enables its sound controls, or plays the sound, with index picking the screen. Unknown indexes
 * do nothing. Status 0 means the load succeeded, and only some cases check it.
 */
package i2;

import android.app.Activity;
import android.media.SoundPool;

import com.dalvivel.luvlingualanguages.VCAlphabetMenu;
import com.dalvivel.luvlingualanguages.VCBatWordsX;
import com.dalvivel.luvlingualanguages.VCChooseImage;
import com.dalvivel.luvlingualanguages.VCCourseV1;
import com.dalvivel.luvlingualanguages.VCDemo;
import com.dalvivel.luvlingualanguages.VCMultiQuiz;

/**
 * Load listener of the VC screens' sound pools. The index picks the screen's case; each case
 * casts the activity to its screen.
 */
public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

	private final Activity activity;
	private final int index;

	public SoundLoadListener(Activity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		switch (index) {
		// 0: VCAlphabetMenu
		case 0: { // the tapped letter's sound is ready: play it
			VCAlphabetMenu menu = (VCAlphabetMenu) activity;
			// playSound is called even after a failed load; soundReady carries the outcome.
			menu.soundReady = status == 0;
			VCAlphabetMenu.playSound(menu);
			break;
		}

		// 2: VCBatWordsX
		case 2: // the game plays its sounds once they are in
			if (status == 0)
				((VCBatWordsX) activity).isSoundOn = true;
			break;

		// 3: VCChooseImage
		case 3:
			((VCChooseImage) activity).listenEnabled = true;
			break;

		// 4: VCCourseV1
		case 4:
			((VCCourseV1) activity).soundEnabled = true;
			break;

		// 6: VCDemo
		case 6: // the speakers work once the sounds are in
			// Every completed sample enables all itemCount speakers again; extra loads only repeat
			// the same setting.
			for (int i = 0; i < ((VCDemo) activity).itemCount; i++)
				((VCDemo) activity).speakerButtons[i].setEnabled(true);
			break;

		// 10: VCMultiQuiz
		case 10:
			if (status == 0)
				((VCMultiQuiz) activity).audioAvailable = true;
			break;

		default:
			break;
		}
	}

} // end of class
