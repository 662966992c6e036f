package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The sentences of the course lessons, read from res/xml: one element per sentence, named after
 * its set, with "st" (the sentence, its parts split by commas) and, for phonetic languages, "ph".
 * The words of a lesson are read with QuizLoader.loadQuizItems.
 */
public class CourseDataLoader {

	// every element named setName, all its attributes by name
	public static ArrayList<HashMap<String, String>> loadSentences(Context context, String xmlName, String setName) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		XmlResourceParser parser = context.getResources().getXml(context.getResources().getIdentifier(xmlName,
				"xml", context.getPackageName()));
		try {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals(setName)) {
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
}
