/*
 * Checked exception with four constructors, combining an optional message with an optional
 * underlying cause.
 */
package com.elrorio.filetransfer;

public class TransferCreationException extends Exception {

    public TransferCreationException() {
    }

    public TransferCreationException(String message) {
        super(message);
    }

    public TransferCreationException(String message, Throwable cause) {
        super(message, cause);
    }

    public TransferCreationException(Throwable cause) {
        // With a cause that has no message, the message falls back to cause.toString(), which
        // names the cause's class.
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
