/*
 * Builds lesson questions from rows. For each row, fromMaps copies the list, removes that row,
 * shuffles, and puts the row back at a random slot among the first three. It then reads the
 * phrase, romanisation and meaning of slots 0 to 2 as the three options, so rows must hold at
 * least three entries.
 */
package i2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

// A lesson question of VCCourseV1: a phrase with its meaning and three choices, one of them its own.
public class CourseItem {

	public String phrase, meaning, romanised, soundKey, answerIndex, imageName;
	public String phraseOption1, phraseOption2, phraseOption3;
	public String phraseRomOption1, phraseRomOption2, phraseRomOption3;
	public String meaningOption1, meaningOption2, meaningOption3;

	/**
	 * One item per row (d phrase, u meaning, r romanisation, i sound key, p picture); the other
	 * choices are two other rows of the list. Even modes keep the romanisation, odd ones leave it
	 * out.
	 */
	public static ArrayList<CourseItem> fromMaps(ArrayList<HashMap<String, String>> rows, int mode) {
		ArrayList<CourseItem> items = new ArrayList<CourseItem>();
		Random random = new Random();
		for (HashMap<String, String> row : rows) {
			// The copy keeps the caller's list in its order.
			ArrayList<HashMap<String, String>> choices = new ArrayList<HashMap<String, String>>(rows);
			// remove uses equals, which for HashMap compares contents. If two rows are identical,
			// the first one is removed, which leaves the same contents either way.
			choices.remove(row);
			Collections.shuffle(choices);
			// nextInt(3) gives 0 to 2, and answerIndex stores it as 1 to 3. An answer of 1 puts
			// the row at slot 1 and gives answerIndex "2".
			int answer = random.nextInt(3);
			choices.add(answer, row);
			CourseItem item = new CourseItem();
			item.phrase = row.get("d");
			item.meaning = row.get("u");
			item.romanised = roman(row, mode);
			item.soundKey = row.get("i");
			item.imageName = row.get("p");
			item.answerIndex = String.valueOf(answer + 1);
			item.phraseOption1 = choices.get(0).get("d");
			item.phraseOption2 = choices.get(1).get("d");
			item.phraseOption3 = choices.get(2).get("d");
			item.phraseRomOption1 = roman(choices.get(0), mode);
			item.phraseRomOption2 = roman(choices.get(1), mode);
			item.phraseRomOption3 = roman(choices.get(2), mode);
			item.meaningOption1 = choices.get(0).get("u");
			item.meaningOption2 = choices.get(1).get("u");
			item.meaningOption3 = choices.get(2).get("u");
			items.add(item);
		}
		return items;
	}

	private static String roman(HashMap<String, String> row, int mode) {
		// Modes 0 and 2 keep "r"; modes 1 and 3 give an empty string.
		return mode % 2 == 0 ? row.get("r") : "";
	}

} // end of class
