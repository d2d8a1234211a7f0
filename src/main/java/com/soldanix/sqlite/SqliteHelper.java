/*
 * Opens the database named in SqliteConstant and, when it is first created, makes one table for
 * each Table from Sqlite.getTables.
 */
package com.soldanix.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class SqliteHelper extends SQLiteOpenHelper {
	private List<Table> tables;

	public SqliteHelper(Context context) {
		this(context, SqliteConstant.DB_NAME, null,
				SqliteConstant.DB_VERSION);
		// It is safe to set this after the constructor chain, because onCreate runs only when the
		// database is first opened, not during construction.
		this.tables = Sqlite.getTables();
	}

	private SqliteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Table table : tables) {
			StringBuffer buf = new StringBuffer();
			buf.append("create table " + table.getName()
					+ "(_id integer primary key autoincrement,");
			buf.append(getColumnStr(table.getColumns()));
			db.execSQL(buf.toString());
		}
	}

	private String getColumnStr(List<String> columns) {
		StringBuffer buf = new StringBuffer();
		int len = columns.size();
		// The last column closes the parenthesis, so columns [rindex, name] give "rindex text,name
		// text)" and the full statement "create table rgb(_id integer primary key
		// autoincrement,rindex text,name text)".
		for (int i = 0; i < len; i++) {
			if (i == len - 1) {
				buf.append(columns.get(i) + " text)");
			} else {
				buf.append(columns.get(i) + " text,");
			}
		}
		return buf.toString();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {

	}

}
