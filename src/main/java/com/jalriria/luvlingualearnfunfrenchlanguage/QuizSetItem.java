/*
 * Builds menu items by pairing each menu row with its stored progress and a picture name. Both
 * factories walk the rows by index and read progress at that same index, so progress must have at
 * least as many entries as rows.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One set of a menu grid or list: its title in the user's language, its lock
 * flag ("0" = premium only), its stored progress and its picture name.
 */
public class QuizSetItem {

	private String title, lock, progress, image;

	private QuizSetItem(HashMap<String, String> row, String languageKey, String progress, String image) {
		// The title is the row's column named by languageKey, or null when the row lacks that
		// column.
		this.title = row.get(languageKey);
		this.lock = row.get("lk");
		this.progress = progress;
		this.image = image;
	}

	// one item per menu row; images[i] is the picture of row i
	public static ArrayList<QuizSetItem> createItems(ArrayList<HashMap<String, String>> rows, ArrayList<String> progress,
			String languageKey, String[] images) {
		ArrayList<QuizSetItem> items = new ArrayList<QuizSetItem>();
		for (int i = 0; i < rows.size(); i++) {
			// images is read by row index, so it must be at least as long as rows.
			items.add(new QuizSetItem(rows.get(i), languageKey, progress.get(i), images[i]));
		}
		return items;
	}

	// one item per menu row, the picture named by the row's "pc" attribute
	public static ArrayList<QuizSetItem> createItems(Context context, ArrayList<HashMap<String, String>> rows,
			ArrayList<String> progress, String languageKey) {
		ArrayList<QuizSetItem> items = new ArrayList<QuizSetItem>();
		for (int i = 0; i < rows.size(); i++) {
			// In this overload the picture name comes from the row's own "pc" attribute instead of
			// a separate array.
			items.add(new QuizSetItem(rows.get(i), languageKey, progress.get(i), rows.get(i).get("pc")));
		}
		return items;
	}

	public String getTitle() {
		return title;
	}

	public String getLock() {
		return lock;
	}

	public String getProgress() {
		return progress;
	}

	public String getImage() {
		return image;
	}
}
