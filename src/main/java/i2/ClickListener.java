/*
 * A base for listeners that ignore quick repeat taps. onClick is final and forwards to
 * onSingleClick only when enough time has passed; subclasses implement onSingleClick.
 */
package i2;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

// A click listener that takes one tap at a time: a second tap within half a second is dropped.
public abstract class ClickListener implements View.OnClickListener {

	private static final long CLICK_GAP = 500;
	/**
	 * Starting at minus the gap lets the first tap through even when elapsedRealtime is still
	 * below 500: now + 500 >= 500.
	 */
	private long lastClick = -CLICK_GAP;

	public ClickListener(Context context) {
	}

	public abstract void onSingleClick(View v);

	@Override
	public final void onClick(View v) {
		// elapsedRealtime counts since boot and does not change when the wall clock is set.
		long now = SystemClock.elapsedRealtime();
		// With taps at 1000 and 1300 ms, the gap of 300 is below 500, so the second is dropped. A
		// dropped tap does not move lastClick, so a tap at 1600 passes.
		if (now - lastClick < CLICK_GAP)
			return;
		lastClick = now;
		onSingleClick(v);
	}

} // end of class
