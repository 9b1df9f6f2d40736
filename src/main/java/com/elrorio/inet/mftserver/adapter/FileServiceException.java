/*
 * Checked exception that adds only the four standard Exception constructors.
 */
package com.elrorio.inet.mftserver.adapter;

public class FileServiceException extends Exception {

    public FileServiceException() {
    }

    public FileServiceException(String message) {
        super(message);
    }

    public FileServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileServiceException(Throwable cause) {
        // A cause without a message, such as new IOException(), gives its toString,
        // java.io.IOException, as this message.
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

}
