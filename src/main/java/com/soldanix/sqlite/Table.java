package com.soldanix.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A table name with its column names, from which SqliteHelper builds the create statement.
 */
public class Table {
	private String name;
	private List<String> columns = new ArrayList<String>();

	public Table(String name) {
		this.name = name;
	}

	public void addColumn(String column) {
		columns.add(column);
	}

	public String getName() {
		return name;
	}

	public List<String> getColumns() {
		return columns;
	}
}
