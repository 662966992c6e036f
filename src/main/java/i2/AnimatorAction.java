/*
 * An animator listener that hides one of VCCourseV1's instruction views when its animation ends;
 * the other callbacks do nothing.
 */
package i2;

import android.animation.Animator;
import android.view.View;

import com.dalvivel.luvlingualanguages.VCCourseV1;

// End of the lesson instructions' fade-out: the faded view goes (15 panel, 16 picture, 17 text, 18 close button).
public final class AnimatorAction implements Animator.AnimatorListener {

	private final VCCourseV1 course;
	private final int index;

	public AnimatorAction(VCCourseV1 course, int index) {
		this.course = course;
		this.index = index;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// The array is built when the animation ends, so it reads the fields as they are then. Its
		// order must match the 15 to 18 numbering.
		View[] views = {course.instructionLayout, course.instructionImage, course.instructionText,
				course.exitButtonImage};
		// The index must be 15 to 18: 15 maps to slot 0 and 18 to slot 3.
		views[index - 15].setVisibility(View.GONE);
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

} // end of class
