/*
 * Wraps a FavoritesDbHelper database. open() must run before getFavorites or addFavorite, because
 * both use the db field it sets, and close() releases the helper. Rows live in lang_table, marked
 * with sec_type "favorites", and reads return only their lang_id values.
 */
package androidx.activity.result;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import i2.FavoriteRecord;
import i2.FavoritesDbHelper;

import java.util.ArrayList;

// The app's own favourites store of the word preview (VCDemo).
public final class FavoritesStore {

	private final FavoritesDbHelper helper;
	private SQLiteDatabase db;

	public FavoritesStore(Context context) {
		helper = new FavoritesDbHelper(context);
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public ArrayList<FavoriteRecord> getFavorites() {
		ArrayList<FavoriteRecord> records = new ArrayList<FavoriteRecord>();
		// Reads only the lang_id column of rows whose sec_type is "favorites", ordered by _id.
		Cursor cursor = db.query("lang_table", new String[] {"lang_id"}, "sec_type = ?", new String[] {"favorites"},
				null, null, "_id");
		while (cursor.moveToNext())
			records.add(new FavoriteRecord(cursor.getString(0)));
		cursor.close();
		return records;
	}

	// Saves the card with this id to the favourites.
	public void addFavorite(String id, String primaryText, String secondaryText, String romanText, String meaning,
			String sound) {
		// Nothing checks for an existing row, so saving the same id twice adds a second row.
		ContentValues row = new ContentValues();
		row.put("sec_type", "favorites");
		row.put("lang_id", id);
		row.put("primary_text", primaryText);
		row.put("secondary_text", secondaryText);
		row.put("roman_text", romanText);
		row.put("meaning", meaning);
		row.put("sound", sound);
		db.insert("lang_table", null, row);
	}

	public void close() {
		helper.close();
	}

} // end of class
