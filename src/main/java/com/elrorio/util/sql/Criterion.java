/*
 * Renders a WHERE condition and binds its parameters starting at the given index.
 */
package com.elrorio.util.sql;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface Criterion {

	public abstract int addTo(PreparedStatement preparedstatement, int i)
		throws SQLException;

	public abstract String toString();
}
