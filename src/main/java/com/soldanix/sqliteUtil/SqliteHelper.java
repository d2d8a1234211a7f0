/*
 * Opens the database by name and version from Sqlite, and on first creation runs one create table
 * statement per table from Sqlite.getTables, each with an autoincrement _id column followed by
 * text columns.
 */
package com.soldanix.sqliteUtil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class SqliteHelper extends SQLiteOpenHelper {
	private List<Table> tables;

	public SqliteHelper(Context context) {
		this(context, Sqlite.DB_NAME, null, Sqlite.DB_VERSION);
		// tables is set after the super constructor returns, which is enough because onCreate only
		// runs later, when getReadableDatabase or getWritableDatabase first opens a database that
		// does not exist yet.
		tables = Sqlite.getTables();
	}

	private SqliteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Table table : tables) {
			// For the one table in Sqlite this yields "create table mTable(_id integer primary key
			// autoincrement,mKey text,mValue text)"; the closing parenthesis comes from
			// getColumnStr.
			db.execSQL("create table " + table.getName()
					+ "(_id integer primary key autoincrement,"
					+ getColumnStr(table.getColumns()));
		}
	}

	// Builds the column list as "a text,b text)" closing the create statement
	private String getColumnStr(List<String> columns) {
		StringBuffer sb = new StringBuffer();
		int size = columns.size();
		for (int i = 0; i < size; i++) {
			if (i == size - 1) {
				sb.append(columns.get(i) + " text)");
			} else {
				sb.append(columns.get(i) + " text,");
			}
		}
		return sb.toString();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
