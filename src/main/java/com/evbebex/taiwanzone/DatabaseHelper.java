/*
 * Keeps the pages' entries in SQLite, one row per domain and key in each of two tables. Saves
 * replace any row with the same pair because of the UNIQUE constraint, while updates and deletes
 * report whether any row matched. The list queries join matching rows into one string. Date
 * filters and sorting go through DATE_NUM. Order and limit arrive as text and go into the SQL
 * itself rather than being bound, so they pass only if orderBy and rows turn them into fixed
 * forms.
 */
package com.evbebex.taiwanzone;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The pages' local store: text entries (domain, key, value, date) and binary entries
 * (domain, key, date, data), one row per domain and key. Dates are epoch-second strings,
 * compared as numbers. A miss answers the literal "0", which the screens test with != "0".
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "zonestore.db";
	private static final int DB_VERSION = 1;

	private static final String T_TEXT = "cookie";
	private static final String T_DATA = "vcookie";
	/**
	 * Casting makes dates compare as numbers: as text "999" sorts after "1000", as integers it
	 * sorts before.
	 */
	private static final String DATE_NUM = "CAST(date AS INTEGER)";

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The UNIQUE pair is what lets insertWithOnConflict replace a row instead of adding a
		// second one.
		db.execSQL("CREATE TABLE " + T_TEXT + " (domain TEXT NOT NULL, key TEXT NOT NULL,"
				+ " value TEXT, date TEXT, UNIQUE (domain, key))");
		db.execSQL("CREATE TABLE " + T_DATA + " (domain TEXT NOT NULL, key TEXT NOT NULL,"
				+ " date TEXT, data BLOB, UNIQUE (domain, key))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every stored entry in both tables before recreating them.
		db.execSQL("DROP TABLE IF EXISTS " + T_TEXT);
		db.execSQL("DROP TABLE IF EXISTS " + T_DATA);
		onCreate(db);
	}

	public boolean cookieSave(String domain, String key, String value, String date) {
		ContentValues cv = new ContentValues();
		cv.put("domain", domain);
		cv.put("key", key);
		cv.put("value", value);
		cv.put("date", date);
		// CONFLICT_REPLACE removes the old row for this domain and key and inserts the new one, so
		// a save is also an update. The result is false only when the insert returns -1.
		return getWritableDatabase().insertWithOnConflict(T_TEXT, null, cv,
				SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	public boolean cookieUpdate(String domain, String key, String value) {
		ContentValues cv = new ContentValues();
		cv.put("value", value);
		// Only value changes and the date stays. No row is inserted when none matches; the result
		// is then false.
		return getWritableDatabase().update(T_TEXT, cv, "domain = ? AND key = ?",
				new String[] { domain, key }) > 0;
	}

	public boolean cookiedateUpdate(String domain, String key, String value, String date) {
		ContentValues cv = new ContentValues();
		cv.put("value", value);
		cv.put("date", date);
		return getWritableDatabase().update(T_TEXT, cv, "domain = ? AND key = ?",
				new String[] { domain, key }) > 0;
	}

	public String cookiecheck(String domain, String key) {
		Cursor c = getReadableDatabase().query(T_TEXT, new String[] { "value" },
				"domain = ? AND key = ?", new String[] { domain, key }, null, null, null);
		try {
			// A row whose value is SQL NULL also answers "0", as does a stored value of "0".
			if (c.moveToFirst() && c.getString(0) != null) {
				return c.getString(0);
			}
			return "0";
		} finally {
			c.close();
		}
	}

	public String cookiecheckall(String domain) {
		// There is no limit here: every row of the domain comes back, lowest date first.
		return list("domain = ?", new String[] { domain }, DATE_NUM + " ASC", null);
	}

	// order: "asc" or "desc"; limit: a whole number of rows
	public String cookiechecklist(String domain, String fromDate, String toDate, String order,
			String limit) {
		String orderBy = orderBy(order);
		String rows = rows(limit);
		// A bad order or limit answers "0", the same as finding no rows.
		if (orderBy == null || rows == null) {
			return "0";
		}
		// BETWEEN includes both ends; from "100" to "200" matches dates 100 and 200.
		return list("domain = ? AND " + DATE_NUM + " BETWEEN CAST(? AS INTEGER) AND CAST(? AS INTEGER)",
				new String[] { domain, fromDate, toDate }, orderBy, rows);
	}

	// field: "key" or "value", the column that must contain text
	public String cookiechecklike(String domain, String field, String text, String order,
			String limit) {
		String column;
		// The column name comes from one of two literals, never from field itself, because it is
		// spliced into the SQL.
		if ("key".equalsIgnoreCase(field)) {
			column = "key";
		} else if ("value".equalsIgnoreCase(field)) {
			column = "value";
		} else {
			return "0";
		}
		String orderBy = orderBy(order);
		String rows = rows(limit);
		if (orderBy == null || rows == null) {
			return "0";
		}
		// instr is a case-sensitive substring test that, unlike LIKE, gives % and _ no special
		// meaning; text "ab" matches key "xaby".
		return list("domain = ? AND instr(" + column + ", ?) > 0",
				new String[] { domain, text }, orderBy, rows);
	}

	public boolean cookiedel(String domain, String key) {
		return getWritableDatabase().delete(T_TEXT, "domain = ? AND key = ?",
				new String[] { domain, key }) > 0;
	}

	public boolean cookiedelall(String domain) {
		// Returns true when at least one row was deleted.
		return getWritableDatabase().delete(T_TEXT, "domain = ?", new String[] { domain }) > 0;
	}

	public boolean cookiedeldate(String domain, String fromDate, String toDate) {
		return getWritableDatabase().delete(T_TEXT,
				"domain = ? AND " + DATE_NUM + " BETWEEN CAST(? AS INTEGER) AND CAST(? AS INTEGER)",
				new String[] { domain, fromDate, toDate }) > 0;
	}

	public boolean vcookieSave(String domain, String key, String date, byte[] data) {
		ContentValues cv = new ContentValues();
		cv.put("domain", domain);
		cv.put("key", key);
		cv.put("date", date);
		cv.put("data", data);
		return getWritableDatabase().insertWithOnConflict(T_DATA, null, cv,
				SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	public byte[] vcookiecheck(String domain, String key) {
		Cursor c = getReadableDatabase().query(T_DATA, new String[] { "data" },
				"domain = ? AND key = ?", new String[] { domain, key }, null, null, null);
		try {
			// The result is null on a miss, and also for a row whose data is NULL.
			return c.moveToFirst() ? c.getBlob(0) : null;
		} finally {
			c.close();
		}
	}

	public boolean vcookiedelall(String domain) {
		// Only binary rows go; the domain's text entries stay.
		return getWritableDatabase().delete(T_DATA, "domain = ?", new String[] { domain }) > 0;
	}

	private static String orderBy(String order) {
		if ("asc".equalsIgnoreCase(order)) {
			return DATE_NUM + " ASC";
		} else if ("desc".equalsIgnoreCase(order)) {
			return DATE_NUM + " DESC";
		}
		return null;
	}

	private static String rows(String limit) {
		try {
			// " 20 " gives "20"; "0", "-5" or "ten" give null. A null limit throws
			// NullPointerException at trim, which is not caught.
			int n = Integer.parseInt(limit.trim());
			return n > 0 ? String.valueOf(n) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// the rows as "##key#value#date" each, or "0" when there are none
	private String list(String where, String[] args, String orderBy, String rows) {
		Cursor c = getReadableDatabase().query(T_TEXT, new String[] { "key", "value", "date" },
				where, args, null, null, orderBy, rows);
		try {
			StringBuilder sb = new StringBuilder();
			// Indexes 0 to 2 follow the projection order key, value, date. A NULL column is
			// appended as "null".
			while (c.moveToNext()) {
				sb.append("##").append(c.getString(0)).append('#').append(c.getString(1))
						.append('#').append(c.getString(2));
			}
			// Two rows give "##k1#v1#100##k2#v2#200"; no rows give "0".
			return sb.length() == 0 ? "0" : sb.toString();
		} finally {
			c.close();
		}
	}
}
