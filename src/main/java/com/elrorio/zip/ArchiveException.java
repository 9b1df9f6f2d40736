package com.elrorio.zip;

public class ArchiveException extends Exception {

    static {
        if (getDefaultMessage() != null) {
            setDefaultMessage("");
        }
    }

    public ArchiveException() {
        super();
    }

    public ArchiveException(String message) {
        super(message);
    }

    public ArchiveException(String message, Throwable cause) {
        super(message, cause);
    }

    public ArchiveException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static void setDefaultMessage(String message) {
        ArchiveException.defaultMessage = message;
    }

    public static String getDefaultMessage() {
        return defaultMessage;
    }

    private static String defaultMessage;
}
