package com.elrorio.inet.mft.subsystems.authentication;

public class AuthenticationServiceException extends Exception {

    public static AuthenticationServiceException wrap(Throwable cause) {
        return cause instanceof AuthenticationServiceException ? (AuthenticationServiceException) cause :
                new AuthenticationServiceException(cause);
    }

    public AuthenticationServiceException() {
        super();
    }

    public AuthenticationServiceException(String message) {
        super(message);
    }

    public AuthenticationServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public AuthenticationServiceException(Throwable cause) {
        super(cause.getMessage() == null ? cause.toString() : cause.getMessage(), cause);
    }

    public AuthenticationServiceException(String message, Throwable cause, boolean enableSuppression,
                                          boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
