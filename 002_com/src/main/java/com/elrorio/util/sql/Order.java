/*
 * Renders the list that Select appends after ORDER BY: comma-separated field names followed by one
 * direction suffix, e.g. fields name and age with ascending false give "name, age DESC".
 */
package com.elrorio.util.sql;

import com.elrorio.util.Assert;

public class Order 
{

	private final Field fields[];
	private final boolean ascending;

	public Order(Field fields[], boolean ascending) {
		Assert.greater(fields.length, 0L, "bad value");
		this.fields = fields;
		this.ascending = ascending;
	}

	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		for(int i = 0; i < fields.length; i++)
		{
			if(i > 0)
				buff.append(", ");
			buff.append(fields[i].getName());
		}

		buff.append(ascending ? " ASC" : " DESC");
		return buff.toString();
	}
}
