package com.elrorio.filetransfer;

/**
 * An exception that provides information on a FileTransfer error.
 *
 * @see FileTransferProtocolException
 */
public class FileTransferException extends Exception {
    private static final long serialVersionUID = -3067153238481652621L;

    /**
     * Returns the throwable itself if it is a FileTransferException, else wraps it in a new one.
     *
     * @param throwable internal cause
     *
     * @return an instance of FileTransferException based on generic exception
     *
     * @throws NullPointerException if provided throwable is null
     */
    public static FileTransferException wrap(Throwable throwable) {
        return throwable instanceof FileTransferException ?
            (FileTransferException) throwable :
            new FileTransferException(throwable);
    }

    /**
     * Creates a FileTransferException with no descriptive information.
     *
     * @see java.lang.Exception#Exception()
     */
    public FileTransferException() { super(); }

    /**
     * Creates a FileTransferException with a message.
     *
     * @param message description of the error
     *
     * @see java.lang.Exception#Exception(String)
     */
    public FileTransferException(String message) { super(message); }

    /**
     * Creates a FileTransferException with a specific message and a cause.
     *
     * @param message message for this exception
     * @param cause cause of the exception
     *
     * @see java.lang.Exception#Exception(String, Throwable)
     */
    public FileTransferException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructs FileTransferException with the message of the cause, or its string form if it has none
     *
     * @param cause internal cause
     *
     * @throws NullPointerException if provided throwable is null
     */
    public FileTransferException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

}
