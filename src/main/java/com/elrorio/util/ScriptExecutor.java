package com.elrorio.util;

import java.io.InputStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;

import javax.sql.DataSource;

/**
 * Reads and executes all statements within a script one at a time.
 */
public class ScriptExecutor {
    private final DataSource dataSource;

    public ScriptExecutor(DataSource dataSource) {
        Preconditions.checkNotNull(dataSource);
        this.dataSource = dataSource;
    }

    public void runScript(SqlScriptReader reader) throws Exception {
        Connection connection = null;

        try {
            connection = dataSource.getConnection();
            connection.setAutoCommit(false);

            while (reader.advance()) {
                executeStatement(reader.getStatement(), connection);
            }
            connection.commit();
        } finally {
            JdbcCloser.close(connection);
        }
    }

    public void runScript(InputStream in) throws Exception {
        runScript(SqlScriptReader.open(in));
    }

    public void runScript(Path script) throws Exception {
        try (SqlScriptReader reader = SqlScriptReader.open(script)) {
            runScript(reader);
        }
    }

    public void runScript(String script) throws Exception {
        try (SqlScriptReader reader = SqlScriptReader.open(script)) {
            runScript(reader);
        }
    }

    private void executeStatement(String s, Connection connection) throws Exception {
        Statement statement = null;
        try {
            statement = connection.createStatement();
            statement.execute(s);
        } finally {
            JdbcCloser.close(statement);
        }
    }
}
