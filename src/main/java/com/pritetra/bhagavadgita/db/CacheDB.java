/*
 * Wraps one SQLite table of verses with a text favourite flag, and fills it from the bundled asset
 * file the first time the database file is created. Callers must call open before any query, since
 * db stays null until then, and close when done; each instance holds one connection. Rows come
 * back as Shologam objects built by toShologam, which depends on the column order of the CREATE
 * statement. Favourites are changed only through updateFav, and the stored value must be the text
 * "true" for a verse to read back as starred.
 */
package com.pritetra.bhagavadgita.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritetra.bhagavadgita.model.Shologam;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The verses and their favourite flags. On first open the table is filled from
 * assets/shologams.txt: one verse a line, prime_id, chap_id, upavacha_id, sam_text and mal_text
 * separated by tabs.
 */
public class CacheDB {

	static final String TABLE = "shologam";

	DbHelper helper;
	SQLiteDatabase db;

	public CacheDB(Context context) {
		helper = new DbHelper(context);
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	public ArrayList<Shologam> getAllShologams() {
		ArrayList<Shologam> shologams = new ArrayList<Shologam>();
		// Sorting by _id gives the order of the lines in the asset file, because rows are inserted
		// in that order.
		Cursor c = db.query(TABLE, null, null, null, null, null, "_id");
		while (c.moveToNext()) {
			shologams.add(toShologam(c));
		}
		c.close();
		return shologams;
	}

	public Shologam getFavById(int id) {
		Cursor c = db.query(TABLE, null, "_id = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		// Gives null when no row has that _id.
		Shologam shologam = c.moveToFirst() ? toShologam(c) : null;
		c.close();
		return shologam;
	}

	public boolean updateFav(ContentValues values, String id) {
		// Gives true when at least one row changed; an unknown id leaves the table unchanged and
		// gives false.
		return db.update(TABLE, values, "_id = ?", new String[] { id }) > 0;
	}

	private Shologam toShologam(Cursor c) {
		// Columns by position: _id, prime_id, chap_id, upavacha_id, sam_text, mal_text, fav, so
		// prime_id becomes the verse's quote_id; any fav other than "true", null included, reads
		// as false.
		return new Shologam(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3),
				c.getString(4), c.getString(5), "true".equals(c.getString(6)));
	}

	static class DbHelper extends SQLiteOpenHelper {

		Context context;

		DbHelper(Context context) {
			// Version 1, so onCreate runs only when the file does not exist yet and onUpgrade is
			// never reached.
			super(context, "bhagavadgita.db", null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// New rows take fav 'false' from the default, and AUTOINCREMENT numbers them from 1 in
			// insert order.
			db.execSQL("CREATE TABLE " + TABLE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, prime_id INTEGER, chap_id INTEGER,"
					+ " upavacha_id INTEGER, sam_text TEXT, mal_text TEXT, fav TEXT DEFAULT 'false')");
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						context.getAssets().open("shologams.txt"), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					// Each line needs at least five tab-separated fields with whole numbers in the
					// first three; otherwise parsing throws and the database is not created.
					String[] f = line.split("\t");
					ContentValues values = new ContentValues();
					values.put("prime_id", Integer.parseInt(f[0]));
					values.put("chap_id", Integer.parseInt(f[1]));
					values.put("upavacha_id", Integer.parseInt(f[2]));
					values.put("sam_text", f[3]);
					values.put("mal_text", f[4]);
					db.insert(TABLE, null, values);
				}
				reader.close();
			} catch (IOException e) {
				// A read failure becomes an unchecked exception, since onCreate cannot throw
				// IOException.
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
