/*
 * Runs one delayed step of a VCMultiQuiz, chosen by the index fixed at construction. It reads and
 * writes the quiz's public fields directly, so all of its state is shared with the quiz. Indexes
 * outside 0 to 4 do nothing.
 */
package common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalvivel.luvlingualanguages.VCMultiQuiz;
import com.jalriria.luvlingualearnfunfrenchlanguage.R;

/**
 * Delayed steps of VCMultiQuiz: 0 answer sound, 1 close the toast, 2 next question (the second
 * half from question 8, the end after the last), 3 show the answer, 4 hand on the result.
 */
public final class ActionRunnable implements Runnable {

	private final VCMultiQuiz quiz;
	private final int index;

	public ActionRunnable(VCMultiQuiz quiz, int index) {
		this.quiz = quiz;
		this.index = index;
	}

	@Override
	public void run() {
		switch (index) {
		case 0:
			// Nothing plays when no SoundPool is set. Otherwise it plays at full left and right
			// volume, priority 0, no loop and normal rate.
			if (quiz.soundPool != null)
				quiz.soundPool.play(quiz.answeredCorrectly ? quiz.correctSoundId : quiz.wrongSoundId, 1, 1, 0, 0, 1);
			break;

		case 1:
			quiz.toastDialog.dismissDialog();
			quiz.dialogShowing = false;
			break;

		case 2:
			// questionIndex equal to the list size means every question has been shown.
			if (quiz.questionIndex == quiz.questions.size()) {
				// onBackPressed turns the score into a percent and posts step 4
				quiz.quizFinished = true;
				quiz.onBackPressed();
				// This runs after onBackPressed, so the label shows the score in the percent form
				// it has by then. The break keeps the end case from going on to show choices.
				quiz.scoreText.setText(quiz.scoreLabel + ": " + quiz.score + "%");
				quiz.scoreText.setVisibility(View.VISIBLE);
				break;
			}
			// secondHalf is set only when questionIndex is exactly 8 and is never cleared here.
			if (quiz.questionIndex == 8)
				quiz.secondHalf = true;
			// The hint state is reset before each new question; the "?" label is restored only in
			// question mode.
			quiz.hintShown = false;
			if (quiz.questionMode)
				quiz.hintButton.setText("?");
			quiz.showChoices();
			break;

		case 3:
			quiz.feedbackDialog.show();
			break;

		case 4:
			Intent result = new Intent();
			result.putExtra(quiz.scoreLabel, quiz.score);
			result.putExtra(quiz.setNameKey, quiz.setName);
			// The question log is filled from rightColumnText and the corrects log from
			// leftColumnText, in that crossed order.
			result.putExtra(quiz.getString(R.string.i_all_questions), quiz.rightColumnText);
			result.putExtra(quiz.getString(R.string.i_all_corrects), quiz.leftColumnText);
			result.putExtra(quiz.getString(R.string.i_all_answers), quiz.answerLog);
			// setResult must come before finish for the result to reach the caller.
			quiz.setResult(Activity.RESULT_OK, result);
			quiz.finish();
			break;

		default:
			break;
		}
	}

} // end of class
