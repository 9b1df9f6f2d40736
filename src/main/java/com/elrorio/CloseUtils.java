/*
 * Closes a Connection only when it is non-null and not yet closed, so callers can pass null or an
 * already closed connection.
 */
package com.elrorio;

public class CloseUtils {

    public static void closeQuietly(Connection connection) {
        if (connection != null && !connection.closed()) {
            connection.close();
        }
    }
    
    private CloseUtils() {
    }
}
