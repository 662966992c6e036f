/*
 * One listener class serves buttons of two screens. onClick checks the activity's runtime type and
 * hands the index to clickQuiz or clickCourse, which act on that screen's public dialogs and
 * fields. Any activity that is not a VCChooseImage is cast to VCCourseV1, so instances must be
 * built with one of the two. The same index means different buttons on each screen.
 */
package i2;

import android.app.Activity;
import android.view.View;

import com.dalvivel.luvlingualanguages.VCChooseImage;
import com.dalvivel.luvlingualanguages.VCCourseV1;

// Dialog and bubble buttons of the picture quiz (VCChooseImage) and the lesson (VCCourseV1); the index picks the button.
public final class ClickAction implements View.OnClickListener {

	private final Activity activity;
	private final int index;

	public ClickAction(Activity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (activity instanceof VCChooseImage)
			clickQuiz((VCChooseImage) activity);
		else
			clickCourse((VCCourseV1) activity);
	}

	private void clickQuiz(VCChooseImage quiz) {
		switch (index) {
		case 0:
			quiz.instDialog.dismissDialog();
			break;
		case 1: // closes the bubble
			quiz.instLayout1.setVisibility(View.INVISIBLE);
			break;
		case 3: // back menu: leave
			// The back dialog is dismissed before the screen is finished.
			quiz.backDialog.dismissDialog();
			VCChooseImage.finishScreen(quiz);
			break;
		case 4: // back menu: stay
			quiz.backDialog.dismissDialog();
			// Besides closing the dialog, the quiz's dialogShowing flag is cleared.
			quiz.dialogShowing = false;
			break;
		case 5:
		// Both answer-dialog buttons act the same way: close the dialog, then advance.
		case 6:
			quiz.answerDialog.dismissDialog();
			VCChooseImage.advance(quiz);
			break;
		default:
			break;
		}
	}

	private void clickCourse(VCCourseV1 course) {
		switch (index) {
		case 0:
			course.infoDialog.dismissDialog();
			// The info dialog is closed first, then the lesson moves on a stage.
			VCCourseV1.advanceStage(course);
			break;
		case 1: // closes the bubble
			course.instructionLayout2.setVisibility(View.INVISIBLE);
			// Hiding the bubble is followed by scheduling the next step.
			course.scheduleNext();
			break;
		case 3: // back menu: leave
			course.backDialog.dismissDialog();
			VCCourseV1.goBack(course);
			break;
		case 4: // back menu: stay
			course.backDialog.dismissDialog();
			course.toastShown = false;
			break;
		default:
			break;
		}
	}

} // end of class
