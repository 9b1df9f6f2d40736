package com.elrorio.inet.vfs;

/**
 * Thrown to indicate general virtual file system exceptions
 */
public class FileSystemException extends Exception {

    /**
     * Constructs a {@code FileSystemException} with no detail message.
     */
    public FileSystemException() {
    }

    /**
     * Constructs a {@code FileSystemException} with the specified detail message.
     *
     * @param s the detail message.
     */
    public FileSystemException(String s) {
        super(s);
    }

    /**
     * Constructs a {@code FileSystemException} with the specified cause.
     *
     * @param throwable the cause.
     */
    public FileSystemException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Constructs a {@code FileSystemException} with the specified detail message and cause.
     *
     * @param s the detail message.
     * @param throwable the cause.
     */
    public FileSystemException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
