package com.elrorio.inet.proxy;

import java.io.IOException;

/**
 * Indicates an error with proxy.
 */
public class ProxyException extends IOException {

    private static final long serialVersionUID = 6180410779599980205L;

    /**
     * Constructor.
     */
    public ProxyException() {
    }

    /**
     * Constructor.
     * @param s the detail message
     */
    public ProxyException(String s) {
        super(s);
    }

    /**
     * Constructor.
     * @param message the detail message
     * @param cause the original error
     */
    public ProxyException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor.
     * @param cause the original error
     */
    public ProxyException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
