/*
 * Dispatches button clicks by index. Cases 0 to 3 close a VCMultiQuiz dialog or leave through its
 * super back press, and case 4 forwards to the activity's own back press.
 */
package ui;

import android.app.Activity;
import android.view.View;

import com.dalvivel.luvlingualanguages.VCMultiQuiz;

import common.ActionRunnable;

/**
 * Click listener of the VC screens' buttons. The index picks the screen's case; each case casts
 * the activity to its screen.
 */
public final class ActionClickListener implements View.OnClickListener {

	private final Activity activity;
	private final int index;

	public ActionClickListener(Activity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		switch (index) {
		// 0-3: VCMultiQuiz
		case 0:
			((VCMultiQuiz) activity).backMenuDialog.dismissDialog();
			((VCMultiQuiz) activity).dialogShowing = false;
			// Only the back menu clears dialogShowing.
			break;
		case 1:
			((VCMultiQuiz) activity).instructionDialog.dismissDialog();
			break;
		case 2:
			((VCMultiQuiz) activity).feedbackDialog.dismissDialog();
			// After the feedback dialog closes, step 2 of ActionRunnable runs at once on this
			// thread rather than being posted.
			new ActionRunnable((VCMultiQuiz) activity, 2).run();
			break;
		case 3:
			VCMultiQuiz.callSuperBackPressed((VCMultiQuiz) activity);
			break;

		// 4: VCAlphabetMenuZH
		case 4:
			// No cast is needed here, so any activity works.
			activity.onBackPressed();
			break;

		default:
			break;
		}
	}

} // end of class
