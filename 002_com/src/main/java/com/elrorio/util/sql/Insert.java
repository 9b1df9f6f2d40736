/*
 * Builds a parameterized SQL INSERT from a table name and parallel arrays of fields and values,
 * giving text such as "INSERT INTO t (a, b) VALUES (?, ?)". createStatement prepares that text and
 * binds each value at its position; if binding fails, the statement is closed before the error is
 * rethrown.
 */
package com.elrorio.util.sql;

import com.elrorio.util.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Insert {

	private final String table;
	private final Field fields[];
	private final Object values[];

	public Insert(String table, Field fields[], Object values[]) {
		Assert.isValidString(table);
		this.table = table;
		Assert.greater(fields.length, 0L, "bad value");
		this.fields = fields;
		Assert.greater(values.length, 0L, "bad value");
		this.values = values;
		// fields[i] names the column for values[i] and supplies its SQL type, so both arrays must
		// be non-empty and of equal length.
		Assert.areEqual(this.fields.length, this.values.length, "bad values");
	}

	public PreparedStatement createStatement(Connection connection)
		throws Exception
	{
		PreparedStatement ps = connection.prepareStatement(createClause());
		try
		{
			addValues(ps);
		}
		catch(Exception e)
		{
			try
			{
				// A failure while closing is dropped, so the caller sees the original binding
				// exception.
				ps.close();
			}
			catch(SQLException ignored)
			{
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
		StringBuffer buff = new StringBuffer("INSERT ");
		appendTable(buff);
		appendFields(buff);
		appendValues(buff);
		return buff.toString();
	}

	private void addValues(PreparedStatement ps)
		throws SQLException
	{
		// JDBC parameters are 1-based: values[0] goes to parameter 1 with fields[0].getType() as
		// its target SQL type.
		for(int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i], fields[i].getType());

	}

	private void appendTable(StringBuffer buff)
	{
		buff.append("INTO ").append(table);
	}

	private void appendFields(StringBuffer buff)
	{
		buff.append(" (");
		for(int i = 0; i < values.length; i++)
		{
			if(i > 0)
				buff.append(", ");
			buff.append(fields[i].getName());
		}

		buff.append(")");
	}

	private void appendValues(StringBuffer buff)
	{
		buff.append(" VALUES (");
		for(int i = 0; i < values.length; i++)
		{
			if(i > 0)
				buff.append(", ");
			buff.append("?");
		}

		buff.append(")");
	}
}
