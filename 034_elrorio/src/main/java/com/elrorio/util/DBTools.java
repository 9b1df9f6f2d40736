package com.elrorio.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DBTools contains a set of utils for DB stuff.
 */
public final class DBTools {

    /**
     * Initialize JDBC driver.
     * @param driverName class name of the driver to initialize and register.
     * @throws IllegalArgumentException if driver not found.
     */
    public static void initDriver(String driverName) {
        try {
            Class.forName(driverName);
        } catch (ClassNotFoundException ex) {
            throw new IllegalArgumentException(ex.getMessage());
        }
    }

    /**
     * Get JDBC <code>Connection</code> to the specified url.
     * @param url jdbc URL.
     * @param user login name to use for a connection.
     * @param password password to authenticate user against db.
     * @return connection.
     * @throws SQLException when connection failed.
     */
    public static Connection getConnection(String url, String user, String password) throws SQLException {
        Connection connection = DriverManager.getConnection(url, user, password);

        return connection;
    }

    /**
     * Close specified connection suppressing <code>Exception</code>.
     * @param connection Connection to close.
     */
    public static void close(Connection connection) {

        if (connection == null) {
            return;
        }
        try {
            connection.close();
        } catch(Exception ex) {
            Logger.getLogger(strings[0]).log(Level.WARNING, strings[2], ex);
        }
    }

    /**
     * Close specified statement suppressing <code>Exception</code>.
     * @param statement Statement to close.
     */
    public static void close(Statement statement) {

        if (statement == null) {
            return;
        }
        try {
            statement.close();
        } catch(Exception ex) {
            Logger.getLogger(strings[0]).log(Level.WARNING, strings[3], ex);
        }
    }


    /**
     * Close specified result suppressing <code>Exception</code>.
     * @param result ResultSet to close.
     */
    public static void close(ResultSet result) {

        if (result == null) {
            return;
        }
        try {
            result.close();
        } catch(Exception ex) {
            Logger.getLogger(strings[0]).log(Level.WARNING, strings[1], ex);
        }
    }

    /**
     * Rollback specified connection suppressing <code>Throwable</code>.
     * @param connection connection to rollback.
     */
    public static void rollback(Connection connection) {

        if (connection == null) {
            return;
        }
        try {
            connection.rollback();
        } catch(Throwable t) {
            Logger.getLogger(strings[0]).log(Level.WARNING, strings[4], t);
        }
    }

    /**
     * Close specified Connection, Statement, ResultSet resources suppressing <code>Exception</code>.
     *
     * @param result    ResultSet to be closed.
     * @param statement Statement to be closed.
     * @param connection Connection to be closed.
     */
    public static void close(ResultSet result, Statement statement, Connection connection) {
        close(result);
        close(statement);
        close(connection);
    }

    private DBTools() 
    { 
    }

    private static final String[] strings =
        {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
        };

    private static char[] toXorChars(String str)
    {
        char ret[] = str.toCharArray();
        if(ret.length < 2)
            ret[0] = (char)(ret[0] ^ 0x3c);
        return ret;
    }

    private static String xorDecode(char str[])
    {
        for(int i = 0; i < str.length; i++)
        {
            int xor = 60;
            switch(i % 5)
            {
            case 0: // '\0'
                xor = 38;
                break;

            case 1: // '\001'
                xor = 66;
                break;

            case 2: // '\002'
                xor = 34;
                break;

            case 3: // '\003'
                xor = 123;
                break;
            }
            str[i] = (char)(str[i] ^ xor);
        }

        return (new String(str)).intern();
    }
}
