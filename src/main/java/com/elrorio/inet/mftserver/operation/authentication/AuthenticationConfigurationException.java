package com.elrorio.inet.mftserver.operation.authentication;

public class AuthenticationConfigurationException extends Exception {

    public static AuthenticationConfigurationException wrap(Throwable e) {
        return (e instanceof AuthenticationConfigurationException) ? (AuthenticationConfigurationException) e : new AuthenticationConfigurationException(e);
    }

    public AuthenticationConfigurationException() {
    }

    public AuthenticationConfigurationException(String message) {
        super(message);
    }

    public AuthenticationConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }

    public AuthenticationConfigurationException(Throwable cause) {
        super((null != cause.getMessage()) ? cause.getMessage() : cause.toString(), cause);
    }

    public AuthenticationConfigurationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
