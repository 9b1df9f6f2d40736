package com.elrorio.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class contains a set of methods to work with database using JDBC.
 * <p/>
 * These methods include basic operations such as connecting to and closing
 * the database.
 */
public final class DBTools {

    private final static String[] strings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    /**
     * Loads the JDBC driver with the specified name.
     *
     * @param driver the driver's name
     */
    public static void initDriver(String driver) {

        try {
            Class.forName(driver);
        } catch (Throwable e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Gets a connection to the database using the specified URL, user name
     * and password.
     *
     * @param url      the database URL
     * @param username the user name to use while connecting to a database
     * @param password the password to use while connecting to the database
     * @return connection to the database
     * @throws SQLException if errors occur while getting connection
     */
    public static Connection getConnection(String url,
                                           String username,
                                           String password) throws SQLException {
        return DriverManager.getConnection(url, username, password);
    }

    /**
     * Closes the connection to the database.
     *
     * @param connection the connection to close
     */
    public static void close(final Connection connection) {

        if (null == connection) {
            return;
        }
        try {
            connection.close();
        } catch (Throwable e) {
            logError(strings[3], e);
        }
    }

    /**
     * Closes a statement.
     *
     * @param statement the statement to close
     */
    public static void close(Statement statement) {

        if (null == statement) {
            return;
        }
        try {
            statement.close();
        } catch (Throwable e) {
            logError(strings[1], e);
        }
    }

    /**
     * Closes a result set.
     *
     * @param resultSet to close
     */
    public static void close(final ResultSet resultSet) {

        if (null == resultSet) {
            return;
        }
        try {
            resultSet.close();
        } catch (Throwable e) {
            logError(strings[4], e);
        }
    }

    /**
     * Rolls back changes in the specified connection.
     *
     * @param connection to attempt to roll back changes in
     */
    public static void rollback(Connection connection) {

        if (null == connection) {
            return;
        }
        try {
            connection.rollback();
        } catch (Throwable t) {
            logError(strings[2], t);
        }
    }

    /**
     * Closes result set, statement and connection safely.
     */
    public static void close(ResultSet resultSet, Statement statement,
                             Connection connection) {
        close(resultSet);
        close(statement);
        close(connection);
    }

    /**
     * Logs an exception.
     *
     * @param message the description of the exception
     * @param e       the exception
     */
    private static void logError(String message, Throwable e) {

        Logger.getLogger(strings[0]).log(Level.WARNING, message, e);
    }

    private DBTools() {
        // private to disallow instantiation
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'o';
        }
        return chars;
    }

    // XOR-decodes the string constants
    private static String decode(char chars[]) {
        for (int i = 0, len; i < (len = chars.length); i++) {
            chars[i] ^= ("W!\u001B\u0014o".toCharArray())[i % 5];
        }
        return new String(chars).intern();
    }
}
