package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.PublicApi;

@PublicApi
public class AuthenticationException extends Exception {
    public static boolean verbose;

    public AuthenticationException() {
    }

    public AuthenticationException(String message) {
        super(message);
    }

    public AuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }

    public AuthenticationException(Throwable cause) {
        super(cause);
    }

    public static AuthenticationException wrap(Throwable exception) {

        if (exception instanceof AuthenticationException) {
            return(((AuthenticationException) exception));
        }

        return ((new AuthenticationException(exception)));
    }
}
