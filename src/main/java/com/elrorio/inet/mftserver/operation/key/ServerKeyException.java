package com.elrorio.inet.mftserver.operation.key;

public class ServerKeyException extends Exception {

    public static ServerKeyException wrap(Throwable e) {
        return e instanceof ServerKeyException ? (ServerKeyException) e : new ServerKeyException(e);
    }

    public ServerKeyException() {}

    public ServerKeyException(String message) {
        super(message);
    }

    public ServerKeyException(String message, Throwable cause) {
        super(message, cause);
    }

    public ServerKeyException(Throwable cause) {
        super(cause);
    }

    public ServerKeyException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
