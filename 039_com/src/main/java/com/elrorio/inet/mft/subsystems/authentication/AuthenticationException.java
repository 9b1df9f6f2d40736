package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.SourceMarker;

@SourceMarker
public class AuthenticationException extends Exception {

    public static AuthenticationException wrap(Throwable throwable) {
        return throwable instanceof AuthenticationException ? (AuthenticationException) throwable : new AuthenticationException(throwable);
    }

    public AuthenticationException() {
    }

    public AuthenticationException(String message) {
        super(message);
    }

    public AuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }

    public AuthenticationException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
