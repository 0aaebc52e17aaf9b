// Stand-in for xUtils 2's WhereBuilder: one "column op ?" condition with its bound value.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {

	private final String sql;
	private final Object value;

	/**
	 * Always binds the value to "?", unlike xUtils, which writes "= null" as IS NULL.
	 */
	private WhereBuilder(String column, String op, Object value) {
		// The operator is used as given, e.g. "=" or "IS NOT ".
		this.sql = column + " " + op + " ?";
		this.value = value;
	}

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder(column, op, value);
	}

	public String getSql() {
		return sql;
	}

	public Object getValue() {
		return value;
	}
}
