/*
 * A data holder for one menu set; setScore derives the prize drawable from a score string.
 */
package common;

import com.jalriria.luvlingualearnfunfrenchlanguage.LanguageHelper;

// A set of the sets menu: picture, background, code, title, score text and the prize of its score.
public class SetItem {

	public String picture, background, setCode, title, scoreText;
	public int prize;

	// Percent scores earn the prize of their tier; a speed quiz counts points, which earn none.
	public void setScore(String score, String courseType) {
		// Integer.parseInt runs only for other course types, so a speed-quiz score is never
		// parsed; for every other type the score must be a numeric string. For a speed quiz the
		// prize stays 0.
		prize = courseType.equals("SpeedQuiz") ? 0 : LanguageHelper.getCupDrawable(Integer.parseInt(score));
	}

} // end of class
