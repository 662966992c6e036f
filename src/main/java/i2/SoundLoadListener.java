package i2;

import android.app.Activity;
import android.media.SoundPool;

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

		// 2: VCBatWordsX

		// 3: VCChooseImage

		// 4: VCCourseV1

		// 6: VCDemo

		// 10: VCMultiQuiz

		default:
			break;
		}
	}

} // end of class
