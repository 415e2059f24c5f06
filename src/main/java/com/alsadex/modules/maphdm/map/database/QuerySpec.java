/*
 * Holds the column list, selection clause and selection arguments for one query; the arrays are
 * kept as passed, not copied.
 */
package com.alsadex.modules.maphdm.map.database;

class QuerySpec {
	public final String[] columns;
	public final String selection;
	public final String[] selectionArgs;

	public QuerySpec(String[] columns, String selection, String[] selectionArgs) {

		this.columns = columns;
		this.selection = selection;
		this.selectionArgs = selectionArgs;
	}
}
