/*
 * Holds an identifier and two string values, none of them null, for a JDBC prepared statement.
 * describe formats the identifier into text, and bindParameters fills two placeholders in a row.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;

import java.sql.PreparedStatement;

public class StatementParameters {

	private final String identifier;
	private final String primaryValue;
	private final String secondaryValue;

	private static final String formatTemplate = "";

	public StatementParameters(String identifier, String primaryValue, String secondaryValue) {
		Parameters.assertNotNull(identifier);
		this.identifier = identifier;
		Parameters.assertNotNull(primaryValue);
		this.primaryValue = primaryValue;
		Parameters.assertNotNull(secondaryValue);
		this.secondaryValue = secondaryValue;
	}

	public String describe() {
		return String.format(formatTemplate, identifier);
	}

	/**
	 * Binds the two values at i and i + 1 and returns the next free index. Called with 3, it sets
	 * 3 and 4 and returns 5, so calls can be chained.
	 */
	public int bindParameters(PreparedStatement statement, int i) throws Exception {
		statement.setString(i++, primaryValue);
		statement.setString(i++, secondaryValue);
		return i;
	}

}
