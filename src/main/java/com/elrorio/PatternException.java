package com.elrorio;

public class PatternException extends Exception {

    public PatternException() {
    }

    public PatternException(String msg) {
        super(msg);
    }

    public PatternException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public PatternException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public PatternException(String msg, Throwable cause, boolean b1, boolean b2) {
        super(msg, cause, b1, b2);
    }

}
