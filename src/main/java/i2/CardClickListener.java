/*
 * Binds a row and a mode at construction, and on click calls a static VCDemo method for that row.
 * Any mode other than 0 plays the sound.
 */
package i2;

import android.view.View;

import com.dalvivel.luvlingualanguages.VCDemo;

// A row button of the word preview: mode 0 is the row's favourite button, 1 its speaker.
public final class CardClickListener implements View.OnClickListener {

	private final int row;
	private final int mode;
	private final VCDemo demo;

	public CardClickListener(int row, int mode, VCDemo demo) {
		this.row = row;
		this.mode = mode;
		this.demo = demo;
	}

	@Override
	public void onClick(View v) {
		if (mode == 0)
			VCDemo.toggleFavorite(demo, row);
		else
			VCDemo.playSound(demo, row);
	}

} // end of class
