/*
 * Builds a parameterized SQL UPDATE that sets each field to a placeholder and optionally limits
 * rows with a criterion. The SET placeholders come first in the text, so createStatement binds the
 * values first and gives the next free index to the criterion: with fields a and b the text is
 * "UPDATE t SET a = ?, b = ? WHERE ..." and the criterion starts at 3.
 */
package com.elrorio.util.sql;

import com.elrorio.util.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Update {

	private final String table;
	private final Field fields[];
	private final Object values[];
	private final Criterion criterion;

	public Update(String table, Field fields[], Object values[], Criterion criterion) {
		Assert.isValidString(table);
		this.table = table;
		Assert.greater(fields.length, 0L, "bad values");
		this.fields = fields;
		Assert.greater(values.length, 0L, "bad values");
		this.values = values;
		Assert.areEqual(this.fields.length, this.values.length, "bad values");
		this.criterion = criterion;
	}

	public PreparedStatement createStatement(Connection connection)
		throws Exception
	{
		PreparedStatement ps = connection.prepareStatement(createClause());
		try
		{
			// addValues must run first because its return value is the criterion's first parameter
			// index.
			addCriterion(ps, addValues(ps));
		}
		catch(Exception e)
		{
			try
			{
				ps.close();
			}
			catch(SQLException closeFailure)
			{
				// A close failure is attached to the original exception rather than replacing it.
				e.addSuppressed(closeFailure);
			}
			throw e;
		}
		return ps;
	}

	public String toString()
	{
		return createClause();
	}

	private String createClause()
	{
		StringBuffer buff = new StringBuffer("UPDATE ");
		appendTable(buff);
		appendValues(buff);
		appendCriterion(buff);
		return buff.toString();
	}

	private int addValues(PreparedStatement ps)
		throws SQLException
	{
		int i;
		for(i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i], fields[i].getType());

		// After the loop i equals values.length, so i + 1 is the first index after the SET values,
		// e.g. 3 for two values.
		return i + 1;
	}

	private void addCriterion(PreparedStatement ps, int startIdx)
		throws SQLException
	{
		if(criterion != null)
			criterion.addTo(ps, startIdx);
	}

	private void appendTable(StringBuffer buff)
	{
		buff.append(table);
	}

	private void appendValues(StringBuffer buff)
	{
		buff.append(" SET ");
		for(int i = 0; i < fields.length; i++)
		{
			if(i > 0)
				buff.append(", ");
			buff.append(fields[i].getName()).append(" = ?");
		}

	}

	private void appendCriterion(StringBuffer buff)
	{
		if(criterion != null)
			buff.append(" WHERE ").append(criterion);
	}
}
