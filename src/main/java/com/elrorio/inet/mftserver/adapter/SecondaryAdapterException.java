/*
 * Checked exception with the four usual constructor forms; when built from a cause alone it uses
 * that cause's message, or its toString() if the message is null.
 */
package com.elrorio.inet.mftserver.adapter;

public class SecondaryAdapterException extends Exception {

    public SecondaryAdapterException() {
    }

    public SecondaryAdapterException(String message) {
        super(message);
    }

    public SecondaryAdapterException(String message, Throwable cause) {
        super(message, cause);
    }

    public SecondaryAdapterException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
