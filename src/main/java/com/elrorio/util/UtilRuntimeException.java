package com.elrorio.util;

public class UtilRuntimeException extends RuntimeException {

    public UtilRuntimeException() {
    }

    public UtilRuntimeException(String message) {
        super(message);
    }

    public UtilRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public UtilRuntimeException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
