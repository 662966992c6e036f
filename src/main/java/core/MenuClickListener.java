/*
 * One listener class serves several buttons. Each instance holds an index fixed at construction,
 * and onClick switches on it to call into the VCAlphabetMenu it holds; indexes not listed do
 * nothing.
 */
package core;

import android.view.View;

import com.dalvivel.luvlingualanguages.VCAlphabetMenu;

// Buttons of the alphabet screen and of its dialogs; the index picks the button.
public final class MenuClickListener implements View.OnClickListener {

	private final VCAlphabetMenu activity;
	private final int index;

	public MenuClickListener(VCAlphabetMenu activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		switch (index) {
		case 0: // speaker: the letter again
			VCAlphabetMenu.playSound(activity);
			break;
		case 1: // exit of the letter dialog
			// dismissDialog only dismisses when the dialog is showing, so a second tap does
			// nothing.
			activity.alphabetDialog.dismissDialog();
			break;
		case 4: // back
			activity.onBackPressed();
			break;
		case 15: // exit of the instructions
			activity.instructionDialog.dismissDialog();
			break;
		default:
			break;
		}
	}

} // end of class
