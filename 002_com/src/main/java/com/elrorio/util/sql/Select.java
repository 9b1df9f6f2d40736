/*
 * Builds a SQL SELECT of chosen fields from one table, with an optional criterion and optional
 * ordering, as text via toString or as a PreparedStatement. createClause writes the field list,
 * FROM, WHERE and ORDER BY parts in that order, and createStatement prepares that text and lets
 * the criterion bind from index 1.
 */
package com.elrorio.util.sql;

import com.elrorio.util.Assert;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Select {

	private final String table;
	/**
	 * Must not be null, but may be empty, which selects every column.
	 */
	private final Field fields[];
	private final Criterion criterion;
	private final Order order;

	public Select(String table, Field fields[], Criterion criterion, Order order) {
		Assert.isValidString(table);
		this.table = table;
		Assert.notNull(fields);
		this.fields = fields;
		this.criterion = criterion;
		this.order = order;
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
		StringBuffer buff = new StringBuffer("SELECT ");
		appendFields(buff);
		appendTable(buff);
		appendCriterion(buff);
		appendOrderBy(buff);
		return buff.toString();
	}

	private void addCriterion(PreparedStatement ps)
		throws SQLException
	{
		if(criterion != null)
			criterion.addTo(ps, 1);
	}

	private void appendFields(StringBuffer buff)
	{
		// An empty array yields "*", e.g. table users with no fields, criterion or order gives
		// "SELECT * FROM users".
		if(fields.length != 0)
		{
			for(int i = 0; i < fields.length; i++)
			{
				if(i > 0)
					buff.append(", ");
				buff.append(fields[i].getName());
			}

		} else
		{
			buff.append("*");
		}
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

	private void appendOrderBy(StringBuffer buff)
	{
		if(order != null)
			buff.append(" ORDER BY ").append(order);
	}
}
