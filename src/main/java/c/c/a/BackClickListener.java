/*
 * Forwards a click on a view to the activity's onBackPressed, so the tap runs whatever back
 * handling that activity defines.
 */
package c.c.a;

import android.app.Activity;
import android.view.View;

/**
 * Click listener of a screen's back image: the tap leaves the screen the way the back button
 * does, with that screen's own exit transition.
 */
public final class BackClickListener implements View.OnClickListener {
	private final Activity activity;

	public BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onBackPressed();
	}
}
