package com.elrorio.archive;

/**
 * A thin wrapper exception which indicates an error archiving or extracting the contents of an archive.
 */
public class FileArchiveException extends Exception {

    public FileArchiveException() {}

    public FileArchiveException(String message) {
        super(message);
    }

    public FileArchiveException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileArchiveException(Throwable cause) {
        super((cause.getMessage() != null ? cause.getMessage() : cause.toString()), cause);
    }
}
