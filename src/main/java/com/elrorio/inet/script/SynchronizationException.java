/*
 * Checked exception raised when a synchronization fails.
 */
package com.elrorio.inet.script;

public class SynchronizationException
    extends Exception {

    public SynchronizationException() {
    }

    public SynchronizationException(String message) {
        super(message);
    }

    public SynchronizationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Uses the cause's message, or its toString when the message is null; a null cause throws
     * NullPointerException.
     */
    public SynchronizationException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
