/*
 * buildQuestions turns every lesson row into one QuizItem: the row's values under the app
 * language, the user's language, "ph", "en" and "pc", plus three options. The correct row goes
 * into a random slot, and the other two slots take the first two rows of a shuffled copy of the
 * lesson without the current row. A lesson therefore needs at least three rows. The getters only
 * read the fields that buildQuestions fills.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * A three-choice course question built from one word of a lesson: the word in the app's
 * language (target), in the user's language (translation), its phonetics, English and picture,
 * and three options, the word itself at correctIndex (1-3) and two other words of the lesson.
 */
public class QuizItem {

	private String target, translation, phonetic, english, picture, correctIndex;
	private String[] options = new String[3], translationOptions = new String[3], phoneticOptions = new String[3];

	/**
	 * One question per row, in row order. mode comes in pairs (1/2 stage 3, 3/4 and 5/6 stage 4);
	 * the even modes are those of phonetic languages, whose phonetic options carry "ph".
	 */
	public static ArrayList<QuizItem> buildQuestions(ArrayList<HashMap<String, String>> rows, String appLang,
			String langCode, int mode) {
		Random random = new Random();
		ArrayList<QuizItem> items = new ArrayList<QuizItem>();
		for (int i = 0; i < rows.size(); i++) {
			HashMap<String, String> row = rows.get(i);
			QuizItem item = new QuizItem();
			item.target = row.get(appLang);
			item.translation = row.get(langCode);
			item.phonetic = row.get("ph");
			item.english = row.get("en");
			item.picture = row.get("pc");
			// Working on a copy keeps the remove and shuffle away from the caller's list;
			// remove(i) removes by index, not by object.
			ArrayList<HashMap<String, String>> others = new ArrayList<HashMap<String, String>>(rows);
			others.remove(i);
			Collections.shuffle(others);
			// The right answer's slot is 0-2 but is stored 1-based, so slot 1 is stored as "2".
			int correct = random.nextInt(3);
			item.correctIndex = String.valueOf(correct + 1);
			// o counts the other words used: with correct at 1, slot 0 takes others[0], slot 1
			// takes the row and slot 2 takes others[1].
			for (int k = 0, o = 0; k < 3; k++) {
				HashMap<String, String> option = (k == correct) ? row : others.get(o++);
				item.options[k] = option.get(appLang);
				item.translationOptions[k] = option.get(langCode);
				// Odd modes repeat the app-language word here instead of phonetics, so the
				// phonetic options always hold text to show.
				item.phoneticOptions[k] = (mode % 2 == 0) ? option.get("ph") : option.get(appLang);
			}
			items.add(item);
		}
		return items;
	}

	public String getTarget() {
		return target;
	}

	public String getTranslation() {
		return translation;
	}

	public String getPhonetic() {
		return phonetic;
	}

	public String getEnglish() {
		return english;
	}

	public String getPicture() {
		return picture;
	}

	/**
	 * Returned as text, "1" to "3", matching the option getters' numbering.
	 */
	public String getCorrectIndex() {
		return correctIndex;
	}

	public String getOption1() {
		return options[0];
	}

	public String getOption2() {
		return options[1];
	}

	public String getOption3() {
		return options[2];
	}

	public String getTranslationOption1() {
		return translationOptions[0];
	}

	public String getTranslationOption2() {
		return translationOptions[1];
	}

	public String getTranslationOption3() {
		return translationOptions[2];
	}

	public String getPhoneticOption1() {
		return phoneticOptions[0];
	}

	public String getPhoneticOption2() {
		return phoneticOptions[1];
	}

	public String getPhoneticOption3() {
		return phoneticOptions[2];
	}
}
