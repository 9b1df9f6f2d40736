package com.elrorio.inet.gateway.operation.authentication;

import com.elrorio.util.Preconditions;

public class AuthenticationException extends Exception {

    private static String[] messages;

    static {
        if (messages == null) {
            messages = new String[3];
        }
    }

    public AuthenticationException() {
    }

    public AuthenticationException(String message) {
        super(message);
    }

    public AuthenticationException(String message, Throwable e) {
        super(message, e);
    }

    public AuthenticationException(Throwable e) {
        super(e.getMessage() != null ? e.getMessage() : e.toString(), e);
        if (Preconditions.isDisabled()) {
            setMessages(new String[3]);
        }
    }

    public AuthenticationException(String message, Throwable e, boolean enableSuppression, boolean writableStackTrace) {
        super(message, e, enableSuppression, writableStackTrace);
    }

    public static AuthenticationException wrap(Throwable throwable) {
        return throwable instanceof AuthenticationException ? (AuthenticationException) throwable : new AuthenticationException(throwable);
    }

    public static void setMessages(String[] values) {
        messages = values;
    }

    public static String[] getMessages() {
        return messages;
    }
}
