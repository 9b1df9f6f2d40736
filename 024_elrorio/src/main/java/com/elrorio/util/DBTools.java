package com.elrorio.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

/**
 * Database utility helpers.
 */
public final class DBTools {

    /**
     * Initializes the JDBC driver class.
     *
     * @param driverName driver class name
     */
    public static void initDriver(String driverName) {
        try {
            Class.forName(driverName);
        } catch (Throwable e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Returns a connection for the given URL and credentials.
     *
     * @param connectionURL JDBC URL
     * @param userName user name
     * @param password password
     * @return JDBC connection
     * @throws SQLException on connection failure
     */
    public static Connection getConnection(String connectionURL, String userName, String password)
            throws SQLException {
        return DriverManager.getConnection(connectionURL, userName, password);
    }

    /**
     * Closes a connection, logging any error.
     *
     * @param connection connection to close
     */
    public static void close(Connection connection) {
        if (connection == null) {
            return;
        }

        try {
            connection.close();
        } catch (Throwable e) {
            logError(messages[0], e);
        }
    }

    /**
     * Closes a statement, logging any error.
     *
     * @param statement statement to close
     */
    public static void close(Statement statement) {
        if (statement == null) {
            return;
        }

        try {
            statement.close();
        } catch (Throwable e) {
            logError(messages[4], e);
        }
    }

    /**
     * Closes a result set, logging any error.
     *
     * @param resultSet result set to close
     */
    public static void close(ResultSet resultSet) {
        if (resultSet == null) {
            return;
        }

        try {
            resultSet.close();
        } catch (Throwable e) {
            logError(messages[3], e);
        }
    }

    /**
     * Rolls back a connection, logging any error.
     *
     * @param connection connection to rollback
     */
    public static void rollback(Connection connection) {
        if (connection == null) {
            return;
        }

        try {
            connection.rollback();
        } catch (Throwable e) {
            logError(messages[2], e);
        }
    }

    /**
     * Closes a result set, statement, and connection.
     *
     * @param resultSet result set to close
     * @param statement statement to close
     * @param connection connection to close
     */
    public static void close(ResultSet resultSet, Statement statement, Connection connection) {
        close(resultSet);
        close(statement);
        close(connection);
    }

    private static void logError(String message, Throwable error) {
        java.util.logging.Logger.getLogger(messages[1]).log(Level.WARNING, message, error);
    }

    private DBTools() {
    }
    
    private static final String[] messages = {
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars("")),
		xorToString(toXorChars(""))
	};    
    
    private static char [] toXorChars(String str) {
        char [] arr = str.toCharArray();
        if(arr.length < 2)
            arr[0] ^= 3;
        return arr;
    }

    private static String xorToString(char [] arr) {
        for (int i = 0, cnt = arr.length; i < cnt; i++) {
            int xorChar = 0;
            switch (i % 5) {
                case 0: xorChar = 0x03; break;
                case 1: xorChar = 0x44; break;
                case 2: xorChar = 0x34; break;
                case 3: xorChar = 0x5c; break;
                default: xorChar = 0x03;
            }
            arr[i] ^= xorChar;
        }
        return new String(arr).intern();
    }
    
}
