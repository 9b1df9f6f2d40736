package com.elrorio.util;

import java.io.InputStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;

import javax.sql.DataSource;

public class SqlScriptRunner {

	private final DataSource dataSource;

	public SqlScriptRunner(DataSource dataSource) {
		Parameters.assertNotNull(dataSource);
		this.dataSource = dataSource;
	}

	public void run(SqlScript script) throws Exception {
		Connection connection = null;
		try {
			connection = dataSource.getConnection();
			connection.setAutoCommit(false);
			while (script.hasNextStatement()) {
				String statement = script.nextStatement();
				executeStatement(statement, connection);
			}
			connection.commit();
		} finally {
			Closer.closeQuietly(connection);
		}
	}

	public void run(InputStream is) throws Exception {
		run(SqlScript.fromStream(is));
	}

	public void run(Path path) throws Exception {
		try (SqlScript script = SqlScript.fromFile(path)) {
			run(script);
		}
	}

	public void run(String source) throws Exception {
		try (SqlScript script = SqlScript.fromString(source)) {
			run(script);
		}
	}

	private void executeStatement(String statement, Connection connection) throws Exception {
		Statement stmt = null;
		try {
			stmt = connection.createStatement();
			stmt.execute(statement);
		} finally {
			Closer.closeQuietly(stmt);
		}
	}

}
