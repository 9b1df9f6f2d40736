/*
 * Checked exception with the four usual constructor forms; the cause-only form copies the cause's
 * message, falling back to its toString() when that message is null.
 */
package com.elrorio.inet.mftserver.adapter;

public class AuxiliaryAdapterException extends Exception {

    public AuxiliaryAdapterException() {
    }

    public AuxiliaryAdapterException(String message) {
        super(message);
    }

    public AuxiliaryAdapterException(String message, Throwable cause) {
        super(message, cause);
    }

    public AuxiliaryAdapterException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
