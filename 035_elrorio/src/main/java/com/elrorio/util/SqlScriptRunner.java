/*
 * Runs SQL statements from an SqlScript against one connection from the given DataSource as a
 * single transaction. Each script source (stream, Path or string) is turned into an SqlScript and
 * handed to runStatements, which executes the statements in order and commits only after the last
 * one succeeds.
 */
package com.elrorio.util;

import java.io.InputStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;

import javax.sql.DataSource;

public class SqlScriptRunner {

    private final DataSource dataSource;

    public SqlScriptRunner(DataSource dataSource) {
        Preconditions.requireNonNull(dataSource);
        this.dataSource = dataSource;
    }

    /**
     * Auto-commit is switched off so no statement is committed until all have run; if any
     * statement throws, commit is skipped and the exception propagates after the connection is
     * closed in finally.
     */
    public void runStatements(SqlScript scriptStatements) throws Exception {
        Connection connection = null;

        try {
            connection = dataSource.getConnection();
            connection.setAutoCommit(false);
            while (scriptStatements.hasNext()) {
                String statement = scriptStatements.next();
                executeStatement(statement, connection);
            }
            connection.commit();
        } finally {
            JdbcUtils.close(connection);
        }
    }

    /**
     * The SqlScript built from the stream is not closed here, unlike in the Path and string
     * variants, so the caller keeps ownership of the stream.
     */
    public void runScript(InputStream stream) throws Exception {
        runStatements(SqlScript.fromStream(stream));
    }

    public void runScriptFile(Path file) throws Exception {
        try (SqlScript scriptStatements = SqlScript.fromPath(file)) {
            runStatements(scriptStatements);
        }
    }

    public void runScriptPath(String file) throws Exception {
        try (SqlScript scriptStatements = SqlScript.fromString(file)) {
            runStatements(scriptStatements);
        }
    }

    /**
     * A new Statement is created for each script entry and closed in finally even when execute
     * throws.
     */
    private void executeStatement(String statementText, Connection connection)
            throws Exception {
        Statement statement = null;
        try {
            statement = connection.createStatement();
            statement.execute(statementText);
        } finally {
            JdbcUtils.close(statement);
        }
    }
}
