package com.elrorio.inet;

public class FileException extends InetException {
    public FileException(String message) {
        super(message);
    }

    public FileException(String message, Exception cause) {
        super(message, cause);
    }
}
