/*
 * Static helpers that build resource and preference names, and a few sizes, from screen state; the
 * private constructor keeps the class from being instantiated.
 */
package l2;

import java.util.Locale;

// Names and sizes the VC screens derive from their state.
public final class ResourceHelper {

	private ResourceHelper() {
	}

	public static boolean isTrue(String value) {
		// Matching ignores case, so "YES" and "True" count as true.
		return value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true");
	}

	// Background of a toggle icon.
	public static String toggleDrawableName(boolean off) {
		return off ? "a_toggle_off" : "a_toggle_on";
	}

	// Name of the "on"/"off" string in the given language.
	public static String onOffKey(String language, boolean off) {
		return (off ? "is_off_" : "is_on_") + language;
	}

	// Room for the score text at the start of the score bar.
	public static int scoreBarPadding(int screenWidth) {
		// For example, a 1080 px wide screen gives 90.
		return screenWidth / 12;
	}

	// Width of the filled part of the score bar.
	public static int scoreBarWidth(int progress, int barWidth, int padding) {
		// The width is capped at the bar's width. For example, progress 500 with padding 90 and
		// barWidth 540 gives 540.
		return Math.min(progress + padding, barWidth);
	}

	// Text size in dp; a word shown with its romanisation takes two lines.
	public static float wordTextSize(boolean phonetics, boolean romanHidden, boolean large) {
		// For example, phonetics shown with romanisation visible gives 40 when large and 28
		// otherwise.
		if (phonetics && !romanHidden)
			return large ? 40 : 28;
		return large ? 50 : 36;
	}

	// Wait before the answer sound; without the answer dialog it plays at once.
	public static long feedbackDelay(boolean answersHidden) {
		return answersHidden ? 0L : 200L;
	}

	// Preference counting how often the instruction has been shown.
	public static String instructionCountKey(String key) {
		return "INST_COUNT_" + key;
	}

	public static String instructionImageName(String key, String appLanguage) {
		// Locale.ROOT keeps the lowercasing the same on every device language. For example, key
		// "ABC" with "en" gives "a_inst_abc_en".
		return "a_inst_" + key.toLowerCase(Locale.ROOT) + "_" + appLanguage;
	}

	public static String instructionTextName(String key, String language) {
		return "is_inst_" + key.toLowerCase(Locale.ROOT) + "_" + language;
	}

} // end of class
