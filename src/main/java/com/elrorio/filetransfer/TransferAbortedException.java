/*
 * Exception for an aborted file transfer; its constructors pass an optional message and cause on
 * to FileTransferException.
 */
package com.elrorio.filetransfer;

public class TransferAbortedException extends FileTransferException {

    public TransferAbortedException() {
    }

    public TransferAbortedException(String message) {
        super(message);
    }

    public TransferAbortedException(String message, Throwable cause) {
        super(message, cause);
    }

    public TransferAbortedException(Throwable cause) {
        // The message comes from the cause, or from cause.toString() when it has none, so a cause
        // without a message still yields readable text; a null cause throws NullPointerException
        // here.
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    private static final long serialVersionUID = -8957253218348848090L;
}
