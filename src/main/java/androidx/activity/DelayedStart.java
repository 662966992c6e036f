/*
 * A Runnable that a screen posts to run later: it holds an index and a target object, and on run
 * it casts the target by the index and calls into it.
 */
package androidx.activity;

import com.dalvivel.luvlingualanguages.VCBatWordsX;

/**
 * The app's delayed start of a screen's work, posted by the screen; the index picks the case.
 */
public final class DelayedStart implements Runnable {

	private final int index;
	private final Object target;

	public DelayedStart(int index, Object target) {
		this.index = index;
		this.target = target;
	}

	@Override
	public void run() {
		switch (index) {
		case 17: // VCBatWordsX: the game starts once its view is up
			((VCBatWordsX) target).gameView.startGame();
			break;
		// Any index without its own case does nothing.
		default:
			break;
		}
	}

} // end of class
