/*
 * SQLiteOpenHelper for favorites.db, version 1, whose single table is built from COLUMNS: an
 * autoincrement _id plus one TEXT column per name. open() must be called before the add, remove,
 * delete and read methods, which all use the db field it sets. addFavorite maps its twelve
 * arguments onto COLUMNS by position, and getAllFavorites reads back only _id, target and sound as
 * FavoriteEntry objects.
 */
package com.jalriria.luvlingualearnfunfrenchlanguage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The favourites store: one row per saved word in the SQLite table "favorites". The first
 * argument of addFavorite / removeFavorite names the list a row belongs to ("favorites").
 */
public class FavoritesDb extends SQLiteOpenHelper {

	/**
	 * The order matters: onCreate creates the columns in this order and addFavorite pairs its
	 * arguments with them by index, so any rename or reorder must keep both in step.
	 */
	private static final String[] COLUMNS = {"list", "item_id", "flag", "extra", "english", "target",
			"app_lang2", "app_lang3", "romanisation", "translation", "image", "sound"};
	private SQLiteDatabase db;

	public FavoritesDb(Context context) {
		super(context, "favorites.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Builds, for example, "CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT,
		// list TEXT, item_id TEXT, ..., sound TEXT)".
		StringBuilder sql = new StringBuilder("CREATE TABLE favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (String column : COLUMNS) {
			sql.append(", ").append(column).append(" TEXT");
		}
		db.execSQL(sql.append(")").toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		db = getWritableDatabase();
	}

	// the arguments in COLUMNS order; returns the new row id
	public long addFavorite(String list, String itemId, String flag, String extra, String english, String target,
			String appLang2, String appLang3, String romanisation, String translation, String image, String sound) {
		String[] values = {list, itemId, flag, extra, english, target, appLang2, appLang3, romanisation,
				translation, image, sound};
		ContentValues row = new ContentValues();
		for (int i = 0; i < COLUMNS.length; i++) {
			row.put(COLUMNS[i], values[i]);
		}
		// SQLiteDatabase.insert returns -1 when the row is rejected.
		return db.insert("favorites", null, row);
	}

	// removes the word whose app-language text is target from the list
	public void removeFavorite(String list, String target) {
		// Deletes every row of the list that has this target, so all copies of one word go at
		// once; a pair that matches nothing deletes nothing.
		db.delete("favorites", "list = ? AND target = ?", new String[]{list, target});
	}

	public void deleteFavorite(long id) {
		// Removes one row by primary key; FavoriteEntry.getId gives this id as text, so it must be
		// parsed to a long for this call.
		db.delete("favorites", "_id = ?", new String[]{String.valueOf(id)});
	}

	public ArrayList<FavoriteEntry> getAllFavorites() {
		ArrayList<FavoriteEntry> entries = new ArrayList<FavoriteEntry>();
		// Reads only three columns, ordered by _id; getString on the integer _id returns its
		// decimal text.
		Cursor cursor = db.query("favorites", new String[]{"_id", "target", "sound"}, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			entries.add(new FavoriteEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
		}
		cursor.close();
		return entries;
	}
}
