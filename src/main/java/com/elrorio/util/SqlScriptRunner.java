package com.elrorio.util;

import com.elrorio.util.io.DataSource;

import java.sql.Connection;
import java.sql.Statement;

/**
 * Reads and executes all statements within a script one at a time.
 */
public class SqlScriptRunner {
    private static final String TO_STRING_PREFIX;

    static {
        // decode the stored prefix
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 12;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (105 ^ mask));
            index++;
        } while (index < chars.length);
        TO_STRING_PREFIX = new String(chars).intern();
    }

    private final DataSource dataSource;

    public SqlScriptRunner(DataSource dataSource) {
        Preconditions.checkNotNull(dataSource);
        this.dataSource = dataSource;
    }


    public void runScript(javax.sql.DataSource db) throws Exception {
        try (SqlStatementReader reader = SqlStatementReader.open(dataSource.getInputStream())) {
            try (Connection connection = db.getConnection()) {
                connection.setAutoCommit(false);
                String statement;

                while ((statement = reader.readStatement()) != null) {
                    executeStatement(statement, connection);
                }
                connection.commit();
            }
        }
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + dataSource + '}';
    }

    private void executeStatement(String s, Connection connection) throws Exception {
        try (Statement statement = connection.createStatement()) {
            statement.execute(LogMessages.format(s));
        } catch (Exception e) {
            handleError(s, e);
        }
    }

    protected void handleError(String statement, Exception cause) throws Exception {
        throw cause;
    }
}
