/*
 * Routes a tap on an alphabet tile by the mode fixed at construction. Only mode 4 reacts, opening
 * the dialog for the tapped position; every other mode ignores the tap.
 */
package core;

import android.view.View;
import android.widget.AdapterView;

import com.dalvivel.luvlingualanguages.VCAlphabetMenu;

// Tile taps of the alphabet grid; the mode is the alphabet's language group.
public final class GridItemClickListener implements AdapterView.OnItemClickListener {

	private final VCAlphabetMenu activity;
	private final int mode;

	public GridItemClickListener(VCAlphabetMenu activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (mode) {
		// 4: the European alphabets (fr): the letter's dialog
		case 4:
			// The position is passed unchanged, so it must index the same letter list the grid
			// shows.
			VCAlphabetMenu.showAlphabetDialog(activity, position);
			break;

		default:
			break;
		}
	}

} // end of class
