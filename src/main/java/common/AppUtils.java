/*
 * Static helpers for the sets menu: a preference key for each quiz type, a course title looked up
 * in a table, and the app variant.
 */
package common;

import android.content.Context;

import i2.CourseLoader;

import java.util.HashMap;

// Names and numbers of the sets menu (VCSetsMenu).
public final class AppUtils {

	/**
	 * The private constructor stops instances from being made.
	 */
	private AppUtils() {
	}

	// Pref holding scores a game left for the menu to take over ("0" when none).
	public static String newScoresKey(String quizType) {
		// For example, quizType "Easy" gives "new_scores_Easy".
		return "new_scores_" + quizType;
	}

	// Title of the course type in the user's language (res/xml/a_course_titles).
	public static String getCourseTitle(Context context, String courseType, String language) {
		// A linear scan where the first row whose "ct" matches wins; an empty string is returned
		// when none matches.
		for (HashMap<String, String> row : CourseLoader.loadItems(context, "a_course_titles")) {
			if (row.get("ct").equals(courseType))
				return row.get(language);
		}
		return "";
	}

	// The app's variant, which sets how many sets are free: the French app is variant 0 in every
	// course type (its first 20 sets are free).
	public static int getAppVariant(String courseType, String appLanguage) {
		return 0;
	}

} // end of class
