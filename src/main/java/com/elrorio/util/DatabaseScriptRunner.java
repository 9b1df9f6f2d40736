package com.elrorio.util;

import java.io.InputStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;

import javax.sql.DataSource;

public class DatabaseScriptRunner {

    private final DataSource dataSource;

    public DatabaseScriptRunner(DataSource dataSource) {
        Preconditions.requireNonNull(dataSource);
        this.dataSource = dataSource;
    }

    public void runScript(ScriptReader script) throws Exception {
        Connection connection = null;
        try {
            connection = dataSource.getConnection();
            connection.setAutoCommit(false);
            while (script.nextStatement()) {
                String statement = script.currentStatement();
                executeStatement(statement, connection);
            }
            connection.commit();
        } finally {
            JdbcCloser.closeQuietly(connection);
        }
    }

    public void runStream(InputStream stream) throws Exception {
        ScriptReader reader = ScriptReader.openStream(stream);
        runScript(reader);
    }

    public void runFile(Path path) throws Exception {
        try (ScriptReader reader = ScriptReader.openPath(path)) {
            runScript(reader);
        }
    }

    public void runText(String text) throws Exception {
        try (ScriptReader reader = ScriptReader.openText(text)) {
            runScript(reader);
        }
    }

    private void executeStatement(String statement, Connection connection) throws Exception {
        Statement s = null;
        try {
            s = connection.createStatement();
            s.execute(statement);
        } finally {
            JdbcCloser.closeQuietly(s);
        }
    }
}
