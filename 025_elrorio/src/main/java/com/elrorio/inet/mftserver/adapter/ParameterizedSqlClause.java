/*
 * Carries a table name and a key/value pair for one parameterized SQL clause; buildSql supplies
 * the SQL text and bindParameters fills its parameters.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;

import java.sql.PreparedStatement;

public class ParameterizedSqlClause {

	private static final String SQL_FORMAT = 
			""
			.intern();
	
	private final String tableName;
	private final String key;
	private final String value;

	public ParameterizedSqlClause(String tableName, String key, String value) {
		Parameters.assertNotNull(tableName);
		this.tableName = tableName;
		Parameters.assertNotNull(key);
		this.key = key;
		Parameters.assertNotNull(value);
		this.value = value;
	}

	public String buildSql() {
		return String.format(SQL_FORMAT, tableName);
	}

	/**
	 * Binds key and then value at consecutive positions, so starting at 1 it returns 3, the next
	 * free index for a following clause.
	 */
	public int bindParameters(PreparedStatement statement, int parameterIndex) throws Exception {
		statement.setString(parameterIndex++, key);
		statement.setString(parameterIndex++, value);
		return parameterIndex;
	}
}
