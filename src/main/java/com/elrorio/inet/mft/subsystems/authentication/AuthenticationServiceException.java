package com.elrorio.inet.mft.subsystems.authentication;

public class AuthenticationServiceException extends Exception {
    private static String[] strings;

    static {
        if (getStrings() == null) {
            setStrings(new String[2]);
        }
    }

    public static AuthenticationServiceException wrap(Throwable cause) {
        return cause instanceof AuthenticationServiceException ?
                (AuthenticationServiceException) cause :
                new AuthenticationServiceException(cause);
    }

    public AuthenticationServiceException() {
    }

    public AuthenticationServiceException(String message) {
        super(message);
    }

    public AuthenticationServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    public AuthenticationServiceException(Throwable cause) {
        super(cause.getMessage() != null ?
                      cause.getMessage() : cause.toString(),
                      cause);
    }

    public AuthenticationServiceException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public static void setStrings(String[] strings) {
        AuthenticationServiceException.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }
}
