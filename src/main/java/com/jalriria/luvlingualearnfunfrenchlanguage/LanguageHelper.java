/*
 * Static helpers that map language codes onto the two data groups and onto attribute positions,
 * and that read and update the comma-separated score lists. getLanguageIndex picks a language's
 * group, and getExtraAttributeIndex counts where that language's column falls in the group's file.
 * buildProgressList pads a stored list, updateHighScores uses it to raise one entry, and
 * getCupDrawable turns a score into a prize image.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Language codes, data columns and the comma-separated progress strings kept in prefs.
 * The 28 languages are split into two data groups: word files come in pairs name_1 / name_2,
 * and each file holds "en" first, then the other languages of its group.
 */
public class LanguageHelper {

	private static final List<String> GROUP1 = Arrays.asList("en", "chs", "cht", "ja", "ko", "es", "fr",
			"ru", "pt", "it", "de", "th", "ar", "vi");
	private static final List<String> GROUP2 = Arrays.asList("in", "tr", "fa", "sv", "cs", "nl", "pl",
			"hi", "da", "fi", "km", "ms", "ne", "ro");

	// data group (file suffix) of a language: 1 or 2; an unknown code reads group 1, like "en"
	public static int getLanguageIndex(String code) {
		return GROUP2.contains(code) ? 2 : 1;
	}

	/**
	 * Attribute index of the user's language in a row of a word file. base is the number of
	 * app-side columns of the file kind; "ph" follows them when the app uses phonetics, then come
	 * the group's languages, "en" first and the app language left out. The app language itself
	 * is the first attribute.
	 */
	public static int getExtraAttributeIndex(int base, String appLanguage, String code, String usesPhonetics,
			int languageIndex) {
		if (code.equals(appLanguage)) {
			return 0;
		}
		// The column order after the app-side columns: "en" first, then the group's languages in
		// list order, skipping the app language.
		ArrayList<String> columns = new ArrayList<String>();
		columns.add("en");
		for (String c : (languageIndex == 2 ? GROUP2 : GROUP1)) {
			if (!c.equals("en") && !c.equals(appLanguage)) {
				columns.add(c);
			}
		}
		int index = base + (usesPhonetics.equals("yes") ? 1 : 0);
		// Worked example: base 3, app language "fr", code "de", group 1, phonetics "yes". The
		// columns are en, chs, cht, ja, ko, es, ru, pt, it, de, so "de" is at 9 and the result is
		// 3 + 1 + 9 = 13. A code missing from the columns falls back to position 0, the "en"
		// column.
		return index + Math.max(columns.indexOf(code), 0);
	}

	// attribute name under which menu data holds a language
	public static String languageKey(String code) {
		// Codes outside both groups fall back to "en".
		return (GROUP1.contains(code) || GROUP2.contains(code)) ? code : "en";
	}

	// the stored comma list ("0" when nothing is stored) as exactly count entries
	public static ArrayList<String> buildProgressList(int count, String stored) {
		// For example, count 4 with "80,60" gives 80, 60, 0, 0; stored entries past count are
		// dropped.
		String[] parts = stored.split(",");
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			list.add(i < parts.length ? parts[i] : "0");
		}
		return list;
	}

	// raises entry setNo of the comma list to score when score is higher
	public static String updateHighScores(String stored, int score, int setNo) {
		// The list grows to reach setNo, so setNo 5 on "10,20" gives six entries with 0 filling
		// the gap; a score of 70 then yields "10,20,0,0,0,70".
		ArrayList<String> list = buildProgressList(Math.max(stored.split(",").length, setNo + 1), stored);
		int old = 0;
		try {
			// trim allows spaces around entries; a non-numeric entry counts as 0, so any positive
			// score replaces it.
			old = Integer.parseInt(list.get(setNo).trim());
		} catch (NumberFormatException e) {
		}
		// A lower or equal score leaves the entry as it is, but the list is still rejoined, so any
		// padding added above is kept.
		if (score > old) {
			list.set(setNo, String.valueOf(score));
		}
		StringBuilder joined = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			joined.append(i > 0 ? "," : "").append(list.get(i));
		}
		return joined.toString();
	}

	// prize image for a percent score, in GameStats' tiers; 0 (no image) below 50
	public static int getCupDrawable(int percent) {
		// Exactly 100 gives turquoise, 90-99 pink, 80-89 green, 70-79 red, 60-69 gold and 50-59
		// silver; values above 100 also give pink.
		if (percent == 100) return R.drawable.i_gemturq100;
		if (percent > 89) return R.drawable.i_gempink100;
		if (percent > 79) return R.drawable.i_gemgreen100;
		if (percent > 69) return R.drawable.i_gemred100;
		if (percent > 59) return R.drawable.i_goldcup100;
		if (percent > 49) return R.drawable.i_silvercup100;
		return 0;
	}
}
