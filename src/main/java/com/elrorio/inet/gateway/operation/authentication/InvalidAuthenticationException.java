package com.elrorio.inet.gateway.operation.authentication;

/**
 * Authentication failed
 */
public class InvalidAuthenticationException extends AuthenticationException {

    /**
     * Creates a new instance with a given message
     *
     * @param message message to show to the user
     */
    public InvalidAuthenticationException(String message) {
        this.message = message;
    }

    /**
     * Message to show to the user. May or may not match the message used in {@link #getMessage()}
     */
    public final String message;


    private static final long serialVersionUID = 9196483284549400708L;
}
