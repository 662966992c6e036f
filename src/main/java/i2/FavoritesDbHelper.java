/*
 * Opens the favourites database file at version 1 and creates its single table the first time the
 * file is made.
 */
package i2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The word preview's favourites database: table lang_table, one row per saved card, sec_type
 * naming its list ("favorites") and lang_id the card's id, then the card's texts and sound.
 */
public class FavoritesDbHelper extends SQLiteOpenHelper {

	public FavoritesDbHelper(Context context) {
		super(context, "lang_favorites.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is assigned automatically, so saving the same card twice gives two rows; no column
		// here is declared unique.
		db.execSQL("CREATE TABLE lang_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, sec_type TEXT, lang_id TEXT,"
				+ " primary_text TEXT, secondary_text TEXT, roman_text TEXT, meaning TEXT, sound TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

} // end of class
