/*
 * Checked exception that adds only the four standard constructors.
 */
package com.elrorio.inet.mftserver.adapter;

public class TransferException extends Exception {

    public TransferException() {
    }

    public TransferException(String message) {
        super(message);
    }

    public TransferException(String message, Throwable cause) {
        super(message, cause);
    }

    public TransferException(Throwable cause) {
        // The message falls back to the cause's toString when getMessage is null, and a null cause
        // throws NullPointerException here.
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

}
