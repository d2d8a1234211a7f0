/*
 * Defines the SQLite table and column names for stored light presets, and getTables builds the
 * list of Table descriptions from which SqliteHelper creates the schema. Each call returns a new
 * list of five tables, and the order of the addColumn calls sets the column order in each create
 * statement.
 */
package com.soldanix.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Sqlite {
	/**
	 * Column names only need to be unique within one table, so several tables reuse "bright",
	 * "name" and "color".
	 */
	public static final String TABLE_RGB = "rgb";
	public static final String RGB_NAME = "name";
	public static final String RGB_COLOR = "color";
	public static final String RGB_INDEX = "rindex";
	public static final String RGB_BRIGHT = "bright";

	public static final String TABLE_CT = "ct";
	public static final String CT_BRIGHT = "bright";
	public static final String CT_COLOR = "color";
	public static final String CT_INDEX = "cindex";
	public static final String CT_NAME = "name";
	public static final String CT_W = "w";
	public static final String CT_WW = "ww";
	
	public static final String TABLE_DIM = "dim";
	public static final String DIM_BRIGHT = "bright";
	public static final String DIM_COLOR = "color";
	public static final String DIM_INDEX = "dindex";
	public static final String DIM_NAME = "name";
	/**
	 * Stored as a column named "dim" inside the table that is also named "dim".
	 */
	public static final String DIM_W = "dim";
	
	public static final String TABLE_DYNAMIC = "dynamic";
	public static final String DYNAMIC_BRIGHT = "bright";
	/**
	 * DYNAMIC_INDEX, DIM_INDEX and DIY_INDEX all name the column "dindex", each in its own table.
	 */
	public static final String DYNAMIC_INDEX = "dindex";
	public static final String DYNAMIC_NAME = "name";
	public static final String DYNAMIC_MODE = "mode";
	public static final String DYNAMIC_SPEED = "speed";
	public static final String DYNAMIC_BRT = "brt";
	
	public static final String TABLE_DIY = "diy";
	public static final String DIY_BRIGHT = "bright";
	public static final String DIY_INDEX = "dindex";
	public static final String DIY_MODE = "mode";
	public static final String DIY_SPEED = "speed";
	public static final String DIY_M = "msb";
	public static final String DIY_BRT = "brt";
	public static final String DIY_COLOR = "color";
	
	
	public static List<Table> getTables() {
		List<Table> tables = new ArrayList<Table>();
		// SqliteHelper declares every column as text, so values such as color or bright are stored
		// as strings.
		Table table = new Table(TABLE_RGB);
		table.addColumn(Sqlite.RGB_INDEX);
		table.addColumn(Sqlite.RGB_NAME);
		table.addColumn(Sqlite.RGB_COLOR);
		table.addColumn(Sqlite.RGB_BRIGHT);
		tables.add(table);
		
		table = new Table(TABLE_CT);
		table.addColumn(Sqlite.CT_INDEX);
		table.addColumn(Sqlite.CT_NAME);
		table.addColumn(Sqlite.CT_W);
		table.addColumn(Sqlite.CT_WW);
		table.addColumn(Sqlite.CT_COLOR);
		table.addColumn(Sqlite.CT_BRIGHT);
		tables.add(table);
		
		table = new Table(TABLE_DIM);
		table.addColumn(Sqlite.DIM_INDEX);
		table.addColumn(Sqlite.DIM_NAME);
		table.addColumn(Sqlite.DIM_W);
		table.addColumn(Sqlite.DIM_COLOR);
		table.addColumn(Sqlite.DIM_BRIGHT);
		tables.add(table);
		
		// The dynamic table keeps bright and brt as two separate columns and has no color column.
		table = new Table(TABLE_DYNAMIC);
		table.addColumn(Sqlite.DYNAMIC_INDEX);
		table.addColumn(Sqlite.DYNAMIC_NAME);
		table.addColumn(Sqlite.DYNAMIC_BRIGHT);
		table.addColumn(Sqlite.DYNAMIC_MODE);
		table.addColumn(Sqlite.DYNAMIC_SPEED);
		table.addColumn(Sqlite.DYNAMIC_BRT);
		tables.add(table);
		
		// The diy table has no name column, and its msb column comes right after the index.
		table = new Table(TABLE_DIY);
		table.addColumn(Sqlite.DIY_INDEX);
		table.addColumn(Sqlite.DIY_M);
		table.addColumn(Sqlite.DIY_MODE);
		table.addColumn(Sqlite.DIY_COLOR);
		table.addColumn(Sqlite.DIY_BRIGHT);
		table.addColumn(Sqlite.DIY_BRT);
		table.addColumn(Sqlite.DIY_SPEED);
		tables.add(table);
		
		return tables;
	}
	
}
