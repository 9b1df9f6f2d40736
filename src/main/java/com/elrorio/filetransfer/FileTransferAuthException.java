package com.elrorio.filetransfer;

public class FileTransferAuthException extends FileTransferException {
    private static final long serialVersionUID = -8957253218348848090L;

    /**
     * Creates a FileTransferAuthException with no descriptive information.
     *
     * @see com.elrorio.filetransfer.FileTransferException#FileTransferException()
     */
    public FileTransferAuthException() { super(); }

    /**
     * Creates a FileTransferAuthException with a message.
     *
     * @param message description of the error.
     *
     * @see com.elrorio.filetransfer.FileTransferException#FileTransferException(String)
     */
    public FileTransferAuthException(String message) { super(message); }

    /**
     * Creates a FileTransferAuthException with a message and a cause.
     *
     * @param message description of the error
     * @param cause cause of the exception
     *
     * @see com.elrorio.filetransfer.FileTransferException#FileTransferException(String, Throwable)
     */
    public FileTransferAuthException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates a FileTransferAuthException with cause.
     */
    public FileTransferAuthException(Throwable cause) { super(cause); }

}
