/*
 * Checked exception with four standard constructors; the cause-only one uses the cause's message,
 * or its toString when the message is null.
 */
package com.elrorio.inet.mftserver.adapter;

public class ConfigurationException extends Exception {

    public ConfigurationException() {
        super();
    }

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConfigurationException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
