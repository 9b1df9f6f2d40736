package com.elrorio.inet.mft.subsystems.searching;

public class SearchException extends Exception {
    public static boolean verbose = false;

    public SearchException() {
    }

    public SearchException(String message) {
        super(message);
    }

    public SearchException(String message, Throwable cause) {
        super(message, cause);
    }

    public SearchException(Throwable cause) {
        super(cause);
    }
}
