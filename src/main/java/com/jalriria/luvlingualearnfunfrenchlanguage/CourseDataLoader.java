/*
 * Reads a lesson's sentence rows by passing the XML resource name and the element name to
 * QuizLoader.loadRows, then returns that list of attribute maps unchanged.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.Context;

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
		return QuizLoader.loadRows(context, xmlName, setName);
	}
}
