package com.elrorio.inet.vfs;

public class VfsIOException extends VfsFileException {

    public VfsIOException() {
    }

    public VfsIOException(String message) {
        super(message);
    }

    public VfsIOException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public VfsIOException(Throwable cause) {
        super(cause);
    }

}
