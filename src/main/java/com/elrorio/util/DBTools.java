package com.elrorio.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

/**
 * The {@link DBTools} class is the simple helper class which implements
 * a set of utilitary methods for the easy work with SQL databases.
 */
public final class DBTools {

    /**
     * An array of log message strings and the logger name.<p>
     */
    private static final String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };

    /**
     * Tries to load a driver class by {@link Class#forName}. The {@link Class} instance returned
     * can be used in native database API for initialization parameters.
     *
     * @param name a driver class name that corresponds the {@link DriverManager} name.
     *
     * @see Class#forName(String) for more details.
     */
    public static void initDriver(String name) {
        try {
            Class.forName(name);
        } catch (Throwable e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Returns <tt>Connection</tt> instance for the given database
     * access URL, username and password using <tt>DriverManager</tt>
     * class to locate an appropriate driver.
     *
     * @param url the URL of the database to connect to
     * @param username the username to access the database
     * @param password the password to access the database
     *
     * @return <tt>Connection</tt> instance for the given URL, username and
     * password.
     *
     * @throws SQLException if a database access error occurs.
     */
    public static Connection getConnection(String
                                           url, String username, String password) throws SQLException {
        return (DriverManager.getConnection(url, username, password));
    }

    /**
     * Closes the <tt>Connection</tt> instance ignoring exceptions thrown by its
     * {@link Connection#close()} method.
     *
     * @param connection the instance of the <tt>Connection</tt> to close. If {@code null} it is ignored.
     *
     * @see Connection#close
     */
    public static void close(Connection connection) {
        if (connection == null) {
            return;
        }

        try {
            connection.close();
        } catch (Throwable e) {
            logError(strings[4], e);
        }
    }

    /**
     * Closes the <tt>Statement</tt> instance ignoring exceptions thrown by its
     * {@link Statement#close()} method.
     *
     * @param statement the instance of the <tt>Statement</tt> to close. If {@code null} it is ignored.
     *
     * @see Statement#close
     */
    public static void close(Statement statement) {
        if (statement == null) {
            return;
        }

        try {
            statement.close();
        } catch (Throwable e) {
            logError(strings[3], e);
        }
    }

    /**
     * Closes the <tt>ResultSet</tt> instance ignoring exceptions thrown by its
     * {@link java.sql.ResultSet#close()} method.
     *
     * @param resultSet the instance of the <tt>ResultSet</tt> to close. If {@code null} it is ignored.
     *
     * @see ResultSet#close
     */
    public static void close(ResultSet resultSet) {
        if (resultSet == null) {
            return;
        }

        try {
            resultSet.close();
        } catch (Throwable e) {
            logError(strings[2], e);
        }
    }

    /**
     * Rolls back the current transaction on the specified connection. If some exception occurs it is ignored.
     *
     * @param connection a <tt>Connection</tt> instance which transaction must be rolled back.
     *
     * @see Connection#rollback()
     */
    public static void rollback(Connection connection) {
        if (connection == null) {
            return;
        }

        try {
            connection.rollback();
        } catch (Throwable e) {
            logError(strings[0], e);
        }
    }

    /**
     * Closes the <tt>ResultSet</tt>, <tt>Statement</tt>, <tt>Connection</tt> instances ignoring exceptions
     * thrown by their respective close() methods.
     *
     * @param resultSet the instance of the <tt>ResultSet</tt> to close. If {@code null} it is ignored.
     * @param statement the instance of the <tt>Statement</tt> to close. If {@code null} it is ignored.
     * @param connection the instance of the <tt>Connection</tt> to close. If {@code null} it is ignored.
     *
     * @see #close (ResultSet)
     * @see #close (Statement)
     * @see #close (Connection)
     */
    public static void close(ResultSet resultSet, Statement statement, Connection connection) {
        close(resultSet);
        close(statement);
        close(connection);
    }

    private static void logError(String message, Throwable e) {
        java.util.logging.Logger.getLogger(strings[1]).log(Level.WARNING, message, e);
    }

    private DBTools() {
    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char)0x02;
        }
        return chars;
    }

    private static String decodeString(char[] strings) {
        for (int i = 0, length = strings.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    strings[i] ^= (char)0x6F;
                    break;
                case 1:
                    strings[i] ^= (char)0x32;
                    break;
                case 2:
                    strings[i] ^= (char)0x15;
                    break;
                case 3:
                    strings[i] ^= (char)0x05;
                    break;
                default:
                    strings[i] ^= (char)0x02;
            }
        }

        return new String(strings).intern();
    }
}
