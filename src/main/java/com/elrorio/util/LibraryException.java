package com.elrorio.util;

public class LibraryException extends Exception {
    private static final long serialVersionUID = 8091152146272589665L;

    static {
        if (getState() == 0) {
            setState(66);
        }
    }

    private static int state;

    public LibraryException() {
    }

    public LibraryException(final String msg) {
        super(msg);
    }

    public LibraryException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

    public LibraryException(final Throwable cause) {
        super((cause.getMessage() != null) ? cause.getMessage() : cause.toString(), cause);
    }

    public static LibraryException wrap(final Throwable throwable) {
        return (throwable instanceof LibraryException) ? (LibraryException) throwable : new LibraryException(throwable.getMessage(), throwable);
    }

    public static void setState(int state) {
        LibraryException.state = state;
    }

    public static int getState() {
        return state;
    }

    public static int stateCode() {
        return getState() == 0 ? 2 : 0;
    }

}
