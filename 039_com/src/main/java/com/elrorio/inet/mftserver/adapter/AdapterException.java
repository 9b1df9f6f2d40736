/*
 * Checked exception for adapter failures; the cause-only constructor takes the cause's message, or
 * its toString() when that message is null, so cause must not be null.
 */
package com.elrorio.inet.mftserver.adapter;

public class AdapterException extends Exception {

    public AdapterException() {
    }

    public AdapterException(String message) {
        super(message);
    }

    public AdapterException(String message, Throwable cause) {
        super(message, cause);
    }

    public AdapterException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
