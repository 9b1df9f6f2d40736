package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.JdbcUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NamedParameterSql {

	private final Map<String, NamedParameter> parameters = new HashMap<>();

	public NamedParameterSql(NamedParameter... parameters) {
		for (NamedParameter parameter : parameters) {
			this.parameters.put(parameter.name, parameter);
		}
	}

	/**
	 * Prepares the query by replacing named parameters with '?' and
	 * binding all values to the query. Note that the resulting
	 * prepared statement must be closed by the calling code.
	 */
	public PreparedStatement prepare(Connection connection, String sql) throws SQLException {
		sql = rewriteQuery(sql);

		PreparedStatement prepared = connection.prepareStatement(sql);

		try {
			bindAll(prepared);
			return prepared;
		} catch (SQLException e) {
			JdbcUtil.closeQuietly(prepared);
			throw e;
		}
	}

	public CallableStatement prepareCall(Connection connection, String sql) throws SQLException {
		sql = rewriteQuery(sql);
		CallableStatement callable = connection.prepareCall(sql);
		bindAll(callable);
		return callable;
	}

	private String rewriteQuery(String sql) {
		clearBindings();
		String replaceRegex = buildPattern();
		recordPositions(replaceRegex, sql);
		return sql.replaceAll(replaceRegex, "?");
	}

	private void clearBindings() {
        for (NamedParameter parameter : parameters.values()) {
            parameter.clearPositions();
        }
	}

	private String buildPattern() {
		StringBuilder pattern = new StringBuilder();
		pattern.append("(");
		int count = 0;
		for (NamedParameter parameter : parameters.values()) {
			if (count++ > 0) {
				pattern.append("|");
			}
			pattern.append(parameter.name);
		}
		pattern.append(")");
		return pattern.toString();
	}

	private void recordPositions(String pattern, String string) {
		Matcher matcher = Pattern.compile(pattern).matcher(string);
		int pos = 0;
		while (matcher.find()) {
			String name = matcher.group(1);
			pos++;
			NamedParameter selector = parameters.get(name);

			if (selector != null) {
                selector.addPosition(pos);
            }
		}
	}

	private void bindAll(PreparedStatement prepared) throws SQLException {
        for (NamedParameter parameter : parameters.values()) {
            parameter.bind(prepared);
        }
	}

}
