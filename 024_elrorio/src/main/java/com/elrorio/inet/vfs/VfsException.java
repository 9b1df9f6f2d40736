package com.elrorio.inet.vfs;

public class VfsException extends Exception {

    public VfsException() {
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
