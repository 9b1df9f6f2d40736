package com.elrorio.inet;

public class AuthenticationCodeException extends AuthenticationException2 {

    private static final long serialVersionUID = -3881584912365757361L;

    public final int code;

    /**
     * Exception message
     */
    public final String message;

    /**
     * @param code - error code
     * @param message - message
     */
    public AuthenticationCodeException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

}
