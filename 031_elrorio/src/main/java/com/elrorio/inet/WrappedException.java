package com.elrorio.inet;


public class WrappedException extends StreamException {

    public static WrappedException wrap(Throwable cause) {
        return (cause instanceof WrappedException) ? (WrappedException)cause : new WrappedException(cause);
    }

    public WrappedException() {
    }

    public WrappedException(String message) {
        super(message);
    }

    public WrappedException(String message, Throwable e) {
        super(message, e);
    }

    public WrappedException(Throwable e) {
        super(e.getMessage() != null ? e.getMessage() : e.toString(), e);
    }

    private static final long serialVersionUID = -9149541538451418754L;
    public static int errorCount;
}
