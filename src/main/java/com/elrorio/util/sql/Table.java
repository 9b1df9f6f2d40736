/*
 * Describes a database table by name and fields, and lets callers check whether it exists, create
 * it or delete it over a Connection.
 */
package com.elrorio.util.sql;

import java.sql.Connection;
import java.sql.SQLException;

public interface Table {

	public abstract String getName();

	public abstract Field[] getFields();

	public abstract boolean exists(Connection connection)
		throws SQLException;

	public abstract void create(Connection connection)
		throws SQLException;

	public abstract void delete(Connection connection)
		throws SQLException;
}
