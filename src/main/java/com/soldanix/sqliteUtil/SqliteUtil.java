/*
 * Stores and reads string or byte-array values under a string key in the one table named in
 * Sqlite. Each method opens the database through SqliteHelper, runs its query or writes, then
 * closes the cursor and the database, so no connection stays open between calls. The byte-array
 * and list inserts first delete every row with the key, so they replace older values; the string
 * insert only appends, so several rows can share a key.
 */
package com.soldanix.sqliteUtil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SqliteUtil {
	private SqliteHelper helper;

	public SqliteUtil(Context c) {
		helper = new SqliteHelper(c);
	}

	public String queryStr(String key) {
		// An empty string, not null, is returned when no row matches.
		String ret = "";
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(Sqlite.TABLE, null, Sqlite.KEY + "=?",
				new String[] { key }, null, null, null);
		// With several matching rows, only the last one in the cursor's order is read.
		if (c.moveToLast()) {
			ret = c.getString(c.getColumnIndexOrThrow(Sqlite.VALUE));
		}
		c.close();
		db.close();
		return ret;
	}

	public byte[] queryByte(String key) {
		// A key with no rows gives an empty array rather than null.
		byte[] ret = new byte[0];
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(Sqlite.TABLE, null, Sqlite.KEY + "=?",
				new String[] { key }, null, null, null);
		if (c.moveToLast()) {
			ret = c.getBlob(c.getColumnIndexOrThrow(Sqlite.VALUE));
		}
		c.close();
		db.close();
		return ret;
	}

	public List<byte[]> queryByteList(String key) {
		List<byte[]> ret = new ArrayList<byte[]>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(Sqlite.TABLE, null, Sqlite.KEY + "=?",
				new String[] { key }, null, null, null);
		// Gathers every matching row's blob in cursor order; no match gives an empty list.
		while (c.moveToNext()) {
			ret.add(c.getBlob(c.getColumnIndexOrThrow(Sqlite.VALUE)));
		}
		c.close();
		db.close();
		return ret;
	}

	public void insert(String k, String v) {
		ContentValues cv = new ContentValues();
		cv.put(Sqlite.KEY, k);
		cv.put(Sqlite.VALUE, v);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.insert(Sqlite.TABLE, null, cv);
		db.close();
	}

	public void insert(String k, byte[] v) {
		ContentValues cv = new ContentValues();
		cv.put(Sqlite.KEY, k);
		cv.put(Sqlite.VALUE, v);

		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(Sqlite.TABLE, Sqlite.KEY + "=?", new String[] { k });
		db.insert(Sqlite.TABLE, null, cv);
		db.close();
	}

	public void insert(String k, List<byte[]> v) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(Sqlite.TABLE, Sqlite.KEY + "=?", new String[] { k });
		// An empty list leaves the key with no rows at all, since the delete has already run.
		for (byte[] tb : v) {
			ContentValues cv = new ContentValues();
			cv.put(Sqlite.KEY, k);
			cv.put(Sqlite.VALUE, tb);
			db.insert(Sqlite.TABLE, null, cv);
		}
		db.close();
	}
}
