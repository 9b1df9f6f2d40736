package com.elrorio.filetransfer;

public class FileTransferConnectionException extends FileTransferException {
    private static final long serialVersionUID = -6494885384586436603L;

    /**
     * Creates a {@link FileTransferConnectionException} with no descriptive information.
     *
     * @see com.elrorio.filetransfer.FileTransferException#FileTransferException()
     */
    public FileTransferConnectionException() { super(); }

    /**
     * Creates a {@link FileTransferConnectionException} with a message.
     *
     * @param message description of the error.
     * 
     * @see com.elrorio.filetransfer.FileTransferException#FileTransferException(String)
     */
    public FileTransferConnectionException(String message) { super(message); }

    /**
     * Creates a {@link FileTransferConnectionException} with a message and a cause.
     *
     * @param message description of the error.
     * @param cause cause of the exception.
     *
     * @see com.elrorio.filetransfer.FileTransferException#FileTransferException(String, Throwable)
     */
    public FileTransferConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates a {@link FileTransferConnectionException} with cause.
     */
    public FileTransferConnectionException(Throwable cause) { super(cause); }

}
