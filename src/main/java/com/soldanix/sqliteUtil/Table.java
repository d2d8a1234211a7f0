package com.soldanix.sqliteUtil;

/**
 * The same table description as com.soldanix.sqlite.Table, under this package's name.
 */
public class Table extends com.soldanix.sqlite.Table {
	public Table(String name) {
		super(name);
	}
}
