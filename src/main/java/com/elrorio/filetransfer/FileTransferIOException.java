package com.elrorio.filetransfer;

public class FileTransferIOException extends Exception {

    /**
     * Constructs exception with no error message
     */
    public FileTransferIOException() { super(); }

    /**
     * Constructs exception with specific error message
     *
     * @param message specific error message
     */
    public FileTransferIOException(String message) { super(message); }

    /**
     * Constructor
     *
     * @param message description of the error
     * @param cause internal cause
     */
    public FileTransferIOException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor
     *
     * @param cause internal cause
     */
    public FileTransferIOException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
