package com.elrorio.inet.vfs;

public class VfsIOException extends VfsException {

    public VfsIOException() {
    }

    public VfsIOException(String message) {
        super(message);
    }

    public VfsIOException(String message, Throwable cause) {
        super(message, cause);
    }

    public VfsIOException(Throwable cause) {
        super(cause);
    }
}
