package com.elrorio.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

public final class DBTools {

    private DBTools() {
    }

    public static void initDriver(String jdbcDriverClassName) {
        try {
            Class.forName(jdbcDriverClassName);
        } catch (Throwable e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public static Connection getConnection(String url, String username, String password) throws SQLException {
        return DriverManager.getConnection(url, username, password);
    }

    public static void close(Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            connection.close();
        } catch (Throwable e) {
            logError(dbMessages[0], e);
        }
    }

    public static void close(Statement statement) {
        if (statement == null) {
            return;
        }
        try {
            statement.close();
        } catch (Throwable e) {
            logError(dbMessages[2], e);
        }
    }

    public static void close(ResultSet resultSet) {
        if (resultSet == null) {
            return;
        }
        try {
            resultSet.close();
        } catch (Throwable e) {
            logError(dbMessages[4], e);
        }
    }

    public static void rollback(Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            connection.rollback();
        } catch (Throwable e) {
            logError(dbMessages[1], e);
        }
    }

    public static void close(ResultSet resultSet, Statement statement, Connection connection) {
        close(resultSet);
        close(statement);
        close(connection);
    }

    private static void logError(String message, Throwable e) {
        java.util.logging.Logger.getLogger(dbMessages[3]).log(Level.WARNING, message, e);
    }

    private final static String dbMessages[];

    private static final String unscrambleString(char[] content) {
        char[] cArr = content;
        int length = cArr.length;
        content = cArr;
        for (int i = 0; length > i; i++) {
            cArr = content;
            int i2 = i;
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 4;
                    break;
            }
            cArr[i2] = (char) (cArr[i2] ^ key);
        }
        return new String(content).intern();
    }

    private static final char[] toScrambledChars(String str) {
        char[] buffer = str.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= (char) (4);
        }
        return buffer;
    }

    static {
        dbMessages = new String[]{
                unscrambleString(toScrambledChars("")),
                unscrambleString(toScrambledChars("")),
                unscrambleString(toScrambledChars("")),
                unscrambleString(toScrambledChars("")),
                unscrambleString(toScrambledChars("")),
        };

    }
}
