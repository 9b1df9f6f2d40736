package com.elrorio;

public class ConnectionCloser {

    public static void closeIfOpen(Connection connection) {
        if (connection != null && !connection.closed()) {
            connection.close();
        }
    }

    private ConnectionCloser() {}

}
