/*
 * Database file name and schema version that SqliteHelper hands to SQLiteOpenHelper.
 */
package com.soldanix.sqlite;

public class SqliteConstant {
	public static final String DB_NAME="itech";
	public static final int DB_VERSION=1;

}
