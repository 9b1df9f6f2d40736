/*
 * Builds a SQL DELETE for one table with an optional criterion, either as text via toString or as
 * a PreparedStatement. createStatement prepares the text that createClause builds and then lets
 * the criterion bind its parameters starting at index 1.
 */
package com.elrorio.util.sql;

import com.elrorio.util.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Delete {

	private final String table;
	/**
	 * May be null, in which case no WHERE clause is written and nothing is bound, so the statement
	 * covers every row of the table.
	 */
	private final Criterion criterion;

	public Delete(String table, Criterion criterion) {
		Assert.isValidString(table);
		this.table = table;
		this.criterion = criterion;
	}

	public PreparedStatement createStatement(Connection connection)
		throws Exception
	{
		PreparedStatement ps = connection.prepareStatement(createClause());
		addCriterion(ps);
		return ps;
	}

	public String toString()
	{
		return createClause();
	}

	private String createClause()
	{
		StringBuffer buff = new StringBuffer("DELETE ");
		appendTable(buff);
		appendCriterion(buff);
		return buff.toString();
	}

	private void addCriterion(PreparedStatement ps)
		throws SQLException
	{
		if(criterion != null)
			criterion.addTo(ps, 1);
	}

	private void appendTable(StringBuffer buff)
	{
		buff.append(" FROM ").append(table);
	}

	private void appendCriterion(StringBuffer buff)
	{
		if(criterion != null)
			buff.append(" WHERE ").append(criterion);
	}
}
