/*
 * Reads XML resources by name and turns each element below the root into a map of attribute to
 * value. loadRows keeps every attribute, and loadMenuSets builds on it by then dropping the
 * language columns it does not want. loadQuizItems keeps the first five attributes by position
 * plus one chosen column, and loadWordRows joins that result over several files. Each reader opens
 * its own parser through open and closes it in finally, so no parser state is shared between
 * calls.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * Reads the app's data in res/xml: one element per row, attributes as columns. Menu files are
 * read by attribute name; word files by attribute position, the first five attributes plus the
 * column of the user's language (see LanguageHelper.getExtraAttributeIndex).
 */
public class QuizLoader {

	/**
	 * The codes are wrapped in commas so that the contains check in loadMenuSets matches whole
	 * codes only. ",ko," is found, but an attribute such as "k" never matches inside a longer
	 * code.
	 */
	private static final String LANGUAGES = ",en,chs,cht,ja,ko,es,fr,ru,pt,it,de,th,ar,vi,in,tr,fa,sv,cs,nl,pl,hi,da,fi,km,ms,ne,ro,";

	/**
	 * The name is resolved to a resource id at run time with getIdentifier. That call returns 0
	 * when no xml resource has the name.
	 */
	private static XmlResourceParser open(Context context, String xmlName) {
		return context.getResources().getXml(context.getResources().getIdentifier(xmlName, "xml",
				context.getPackageName()));
	}

	// every element below the root: its attributes, of the language columns only "en" and languageKey
	public static ArrayList<HashMap<String, String>> loadMenuSets(Context context, String xmlName, String languageKey) {
		ArrayList<HashMap<String, String>> rows = loadRows(context, xmlName, null);
		for (HashMap<String, String> row : rows) {
			// The loop walks a copy of the key set because removing entries while iterating the
			// map's own keySet would throw ConcurrentModificationException.
			for (String name : new ArrayList<String>(row.keySet())) {
				// Only attributes that are language codes can be removed. For example, with
				// languageKey "ja", a row holding en, ja, ko and lk keeps en, ja and lk.
				if (LANGUAGES.contains("," + name + ",") && !name.equals("en") && !name.equals(languageKey)) {
					row.remove(name);
				}
			}
		}
		return rows;
	}

	// the elements below the root named setName (all of them when setName is null), all their attributes by name
	static ArrayList<HashMap<String, String>> loadRows(Context context, String xmlName, String setName) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		XmlResourceParser parser = open(context, xmlName);
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// The root element sits at depth 1, so it is skipped. Every element below it
				// becomes a row, whatever its depth.
				if (event == XmlPullParser.START_TAG && parser.getDepth() > 1
						&& (setName == null || parser.getName().equals(setName))) {
					HashMap<String, String> row = new HashMap<String, String>();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						row.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					rows.add(row);
				}
			}
		} catch (IOException | XmlPullParserException e) {
		} finally {
			parser.close();
		}
		return rows;
	}

	// the rows of one set: elements named setName (all rows when setName is null)
	public static ArrayList<HashMap<String, String>> loadQuizItems(Context context, String xmlName, String setName, int column) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		XmlResourceParser parser = open(context, xmlName);
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getDepth() > 1
						&& (setName == null || parser.getName().equals(setName))) {
					HashMap<String, String> row = new HashMap<String, String>();
					// Attributes are taken by position, so the attribute order in the file is the
					// contract: positions 0 to 4 always, then the one at column.
					for (int i = 0; i < 5; i++) {
						row.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					// When column is 0 to 4, this put overwrites an entry already stored, so the
					// row ends with five keys instead of six.
					row.put(parser.getAttributeName(column), parser.getAttributeValue(column));
					rows.add(row);
				}
			}
		} catch (IOException | XmlPullParserException e) {
		} finally {
			parser.close();
		}
		return rows;
	}

	// every row of the files, each file read once
	public static ArrayList<HashMap<String, String>> loadWordRows(Context context, int column, String[] xmlNames) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		// LinkedHashSet drops repeated names but keeps first-seen order, so {"a","b","a"} reads a
		// and then b, once each.
		for (String xmlName : new LinkedHashSet<String>(Arrays.asList(xmlNames))) {
			rows.addAll(loadQuizItems(context, xmlName, null, column));
		}
		return rows;
	}

	// word file of a picture-quiz set: twenty sets a file, e.g. set 3 in group 1 is "quiz1_1"
	public static String getSetFileName(int setNo, int languageIndex) {
		// Integer division puts sets into blocks of twenty: setNo 19 gives 19/20+1 = 1, setNo 20
		// gives 2, and setNo 45 gives 3.
		return "quiz" + (setNo / 20 + 1) + "_" + languageIndex;
	}
}
