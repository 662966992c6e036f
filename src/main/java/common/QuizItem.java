/*
 * A plain data holder with public fields and no behaviour; callers fill and read the fields
 * directly.
 */
package common;

/**
 * One question of VCMultiQuiz: the phrase, its texts and the four choices in both languages.
 * correctAnswer is the number (1-4) of the right choice.
 */
public class QuizItem {

	public String word;
	public String baseWithRoman;
	public String answerText;
	public String romanized;

	public String displayChoice1;
	public String displayChoice2;
	public String displayChoice3;
	public String displayChoice4;

	public String hint;
	public String userText;
	public String baseText;
	public String audioName;

	public String userChoice1;
	public String userChoice2;
	public String userChoice3;
	public String userChoice4;

	public String baseChoice1;
	public String baseChoice2;
	public String baseChoice3;
	public String baseChoice4;

	/**
	 * Defaults to 0 until it is set, which is outside the 1 to 4 range.
	 */
	public int correctAnswer;

} // end of class
