package com.elrorio.filetransfer;

/**
 * Exceptions thrown during file transfer operations.  Where appropriate, an instance of this class wraps an underlying
 * cause such as an exception thrown by the transfer's implementation.
 *
 * @see com.elrorio.filetransfer.FileTransfer
 */
public class FileTransferException extends Exception {
    private static final long serialVersionUID = -3067153238481652621L;

    public static FileTransferException wrap(Throwable cause) {
        return !FileTransferEvent.breakFlag() && !(cause instanceof FileTransferException) ?
                new FileTransferException(cause) : (FileTransferException) cause;
    }

    public FileTransferException() {
    }

    public FileTransferException(String message) {
        super(message);
    }

    public FileTransferException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileTransferException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

}
