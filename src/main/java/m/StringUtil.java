/*
 * Small StringBuilder helpers. appendAll changes the builder it is given, so that builder keeps
 * both appended texts afterwards.
 */
package m;

// Text building of the VC screens.
public final class StringUtil {

	private StringUtil() {
	}

	public static StringBuilder builderOf(String text) {
		return new StringBuilder(text);
	}

	// Appends first, then second, and returns the whole text.
	public static String appendAll(StringBuilder builder, String first, String second) {
		return builder.append(first).append(second).toString();
	}

} // end of class
