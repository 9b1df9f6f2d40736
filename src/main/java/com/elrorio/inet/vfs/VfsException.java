package com.elrorio.inet.vfs;

/**
 * General VFS exception.
 */
public class VfsException extends Exception {

    public static VfsException wrap(Throwable cause) {
        return cause instanceof VfsException ? (VfsException) cause : new VfsException(cause);
    }

    public VfsException() {
        super();
    }

    public VfsException(String message) {
        super(message);
    }

    public VfsException(String message, Throwable cause) {
        super(message, cause);
    }

    public VfsException(Throwable cause) {
        super(cause);
    }

}
