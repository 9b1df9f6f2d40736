/*
 * Exception for a failed file transfer; its constructors pass an optional message and cause on to
 * FileTransferException.
 */
package com.elrorio.filetransfer;

public class TransferFailedException extends FileTransferException {

    public TransferFailedException() {
    }

    public TransferFailedException(String message) {
        super(message);
    }

    public TransferFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    public TransferFailedException(Throwable cause) {
        // The message comes from the cause, or from cause.toString() when it has none, so a cause
        // without a message still yields readable text; a null cause throws NullPointerException
        // here.
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    private static final long serialVersionUID = -6494885384586436603L;
}
