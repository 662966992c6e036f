/*
 * Reads course tables from XML resources by name and returns each item element as a map of its
 * attributes. loadItems, loadGroup and getLevelWords are the same parse with a different set
 * filter. loadCourseWords and filterByKey then work on those lists in memory without touching
 * resources. The remaining methods answer the network and licence questions with system or fixed
 * values.
 */
package i2;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalriria.luvlingualearnfunfrenchlanguage.LanguageHelper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the course tables (res/xml/<table>.xml: <item> rows, optionally grouped in
 * <set name=".." level="..">) and answers the licence questions of the VC screens.
 */
public final class CourseLoader {

	private CourseLoader() {
	}

	// Every item of the table, in file order.
	public static ArrayList<HashMap<String, String>> loadItems(Context context, String table) {
		// With no filter, items are kept whether or not they sit inside a set.
		return parseItems(context, table, null, null);
	}

	// The items of the set with this name.
	public static ArrayList<HashMap<String, String>> loadGroup(Context context, String table, String set) {
		return parseItems(context, table, "name", set);
	}

	// The items of every set of this level.
	public static ArrayList<HashMap<String, String>> getLevelWords(Context context, String table, int level) {
		// The level is compared as a string, so 2 matches level="2" but not level="02".
		return parseItems(context, table, "level", String.valueOf(level));
	}

	// Copies of the items, each with "u" set to its text in the given user language.
	public static ArrayList<HashMap<String, String>> loadCourseWords(Context context,
			ArrayList<HashMap<String, String>> items, String language) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		for (HashMap<String, String> item : items) {
			// Each copy leaves the input map unchanged. "u" is replaced even when the item lacks
			// the language, in which case it becomes null.
			HashMap<String, String> copy = new HashMap<String, String>(item);
			copy.put("u", item.get(language));
			result.add(copy);
		}
		return result;
	}

	// The rows of one part of a game set: those whose "k" attribute names that part.
	public static ArrayList<HashMap<String, String>> filterByKey(Context context,
			ArrayList<HashMap<String, String>> rows, String key) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		for (HashMap<String, String> row : rows) {
			// Calling equals on key means rows without a "k" attribute are skipped rather than
			// compared.
			if (key.equals(row.get("k")))
				result.add(row);
		}
		return result;
	}

	// The part of a game set that holds a language's texts: its data group's, "z_lang1" or "z_lang2".
	public static String keyForLang(String language) {
		return "z_lang" + LanguageHelper.getLanguageIndex(language);
	}

	/**
	 * Each <item>'s attributes become one map. With a set attribute given, only the items inside
	 * a <set> whose attribute has that value are kept.
	 */
	private static ArrayList<HashMap<String, String>> parseItems(Context context, String table,
			String setAttribute, String setValue) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		int id = context.getResources().getIdentifier(table, "xml", context.getPackageName());
		XmlResourceParser parser = context.getResources().getXml(id);
		// inSet tells whether the parser is inside a matching set. Any set end tag clears it, so
		// sets are treated as not nested.
		boolean inSet = false;
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && parser.getName().equals("set")) {
					// With no filter, inSet stays false, and items are kept through the
					// setAttribute == null test instead.
					inSet = setAttribute != null
							&& setValue.equals(parser.getAttributeValue(null, setAttribute));
				} else if (eventType == XmlPullParser.END_TAG && parser.getName().equals("set")) {
					inSet = false;
				} else if (eventType == XmlPullParser.START_TAG && parser.getName().equals("item")
						&& (setAttribute == null || inSet)) {
					HashMap<String, String> item = new HashMap<String, String>();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						item.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					result.add(item);
				}
				// The parser advances at the end of the loop, so the first event is handled before
				// next is called.
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		} finally {
			// The parser is closed in finally, on success and after a caught exception alike.
			parser.close();
		}
		return result;
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, hence the null check
		// before isConnected.
		return info != null && info.isConnected();
	}

	// The store build: every licence gate stays in force.
	public static boolean isRestrictedBuild() {
		return false;
	}

	// A release build.
	public static boolean isDebugBuild() {
		return false;
	}

	// The licence server's answer. There is no licence service here, so it refuses.
	public static boolean isLicensed(Context context) {
		return false;
	}

	// An install without a licence is restricted.
	public static boolean isRestricted(Context context) {
		return !isLicensed(context);
	}

	// The store's check of the installer. There is no store here, so it refuses.
	public static boolean isTrustedInstaller(Context context) {
		return false;
	}

} // end of class
