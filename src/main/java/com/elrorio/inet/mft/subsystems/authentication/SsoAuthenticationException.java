package com.elrorio.inet.mft.subsystems.authentication;

public class SsoAuthenticationException extends Exception {

    public static SsoAuthenticationException wrap(Throwable cause) {
        return cause instanceof SsoAuthenticationException ? (SsoAuthenticationException) cause :
                new SsoAuthenticationException(cause);
    }

    public SsoAuthenticationException() {
        super();
    }

    public SsoAuthenticationException(String message) {
        super(message);
    }

    public SsoAuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }

    public SsoAuthenticationException(Throwable cause) {
        super(cause.getMessage() == null ? cause.toString() : cause.getMessage(), cause);
    }

    public SsoAuthenticationException(String message, Throwable cause, boolean enableSuppression,
                                      boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
