package com.elrorio.inet.mft.subsystems.authentication.sso;

public class WrappedSsoException extends Exception {

    public static WrappedSsoException wrap(Throwable cause) {
        return cause instanceof WrappedSsoException ? (WrappedSsoException) cause : new WrappedSsoException(cause);
    }

    public WrappedSsoException() {}

    public WrappedSsoException(String message) {
        super(message);
    }

    public WrappedSsoException(String s, Throwable cause) {
        super(s, cause);
    }

    public WrappedSsoException(Throwable cause) {
        super(cause);
    }
}
