/*
 * Describes the one key-value table the database holds, with the database name and version;
 * SqliteHelper builds its create statement from getTables, and SqliteUtil queries these same
 * names.
 */
package com.soldanix.sqliteUtil;

import java.util.ArrayList;
import java.util.List;

public class Sqlite {
	public static final String TABLE = "mTable";
	public static final String DB_NAME = "db";
	public static final int DB_VERSION = 1;

	public static final String KEY = "mKey";
	public static final String VALUE = "mValue";

	public static List<Table> getTables() {
		List<Table> tables = new ArrayList<Table>();

		Table table = new Table(TABLE);
		table.addColumn(KEY);
		table.addColumn(VALUE);
		tables.add(table);

		return tables;
	}
}
