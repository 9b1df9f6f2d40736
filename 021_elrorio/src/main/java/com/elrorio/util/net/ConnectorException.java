/*
 * Checked exception for connector failures; each of its four constructors hands its message and
 * cause straight to Exception.
 */
package com.elrorio.util.net;

public class ConnectorException extends Exception {

    public static int counter = 0;

    public ConnectorException() {
        super();
    }

    public ConnectorException(String message) {
        super(message);
    }

    public ConnectorException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConnectorException(Throwable cause) {
        super(cause);
    }
}
