/*
 * Runs one delayed step, such as one posted to a handler, for the picture quiz or the lesson. The
 * activity's runtime type picks which screen's switch runs, and index picks the step. Steps close
 * toasts, move the screen on, show dialogs, play the right or wrong sound, and hide or show the
 * views of a lesson stage.
 */
package i2;

import android.app.Activity;
import android.view.View;

import com.dalvivel.luvlingualanguages.VCChooseImage;
import com.dalvivel.luvlingualanguages.VCCourseV1;

// The delayed steps of the picture quiz (VCChooseImage) and the lesson (VCCourseV1); the index picks the step.
public final class DelayedAction implements Runnable {

	private final Activity activity;
	private final int index;

	public DelayedAction(Activity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void run() {
		// Any activity that is not a VCChooseImage is treated as the lesson, so another type would
		// throw ClassCastException at the cast.
		if (activity instanceof VCChooseImage)
			runQuiz((VCChooseImage) activity);
		else
			runCourse((VCCourseV1) activity);
	}

	private void runQuiz(VCChooseImage quiz) {
		switch (index) {
		case 0: // the toast is over
			quiz.toastDialog.dismissDialog();
			quiz.dialogShowing = false;
			break;
		case 1:
			VCChooseImage.finishScreen(quiz);
			break;
		case 2:
		case 3:
			VCChooseImage.advance(quiz);
			break;
		case 4:
		case 5:
			quiz.answerDialog.show();
			break;
		// correctAnswer picks the sound, which plays at full left and right volume, priority 0,
		// with no loop and at normal rate. Nothing plays while the pool is null.
		case 6:
			if (quiz.soundPool != null)
				quiz.soundPool.play(quiz.correctAnswer ? quiz.correctSoundId : quiz.wrongSoundId, 1, 1, 0, 0, 1);
			break;
		default:
			break;
		}
	}

	private void runCourse(VCCourseV1 course) {
		switch (index) {
		// Here feedbackShown, not a separate answer flag, picks the right or wrong sound.
		case 0: // right or wrong sound
			if (course.soundPool != null)
				course.soundPool.play(course.feedbackShown ? course.correctSoundId : course.wrongSoundId, 1, 1, 0, 0, 1);
			break;
		case 1:
			VCCourseV1.advanceStage(course);
			break;
		case 2: // stage 2 is over
			setVisibility(View.GONE, course.image2A, course.image2B, course.image2C, course.image2D, course.answer2A,
					course.answer2B, course.answer2C, course.answer2D, course.listen2Image, course.text2);
			break;
		// The stage number is set before setupLayout runs.
		case 3:
			course.stage = 3;
			course.setupLayout();
			break;
		case 4: // stage 3 is over
			setVisibility(View.GONE, course.image3, course.listen3Image, course.button3A, course.button3B,
					course.button3C);
			break;
		// Stage 4 only turns its views visible and shows the item, without rebuilding the layout
		// as stage 3 does.
		case 5:
			course.stage = 4;
			setVisibility(View.VISIBLE, course.text4, course.listen4Image, course.button4A, course.button4B,
					course.button4C);
			course.showLessonItem();
			break;
		case 6:
			course.infoDialog.show();
			break;
		case 7: // the lesson is over
			VCCourseV1.goBack(course);
			break;
		case 8:
			course.playSound();
			break;
		case 9: // the toast is over
			course.toastDialog.dismissDialog();
			course.toastShown = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Gives every view passed in the same visibility.
	 */
	private static void setVisibility(int visibility, View... views) {
		for (View view : views)
			view.setVisibility(visibility);
	}

} // end of class
