package com.elrorio.inet;

public class InetException extends Exception {

    public InetException(String recoveryMessage) {
        this(recoveryMessage, null);
    }

    public InetException(String recoveryMessage, Throwable cause) {
        super(recoveryMessage, cause);
    }

    public InetException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

}
