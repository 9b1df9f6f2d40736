package com.elrorio.inet.keyexchange;

import java.io.IOException;

/**
 * Exception thrown by key exchange protocol handlers.
 */
public class KeyExchangeException extends IOException {

    /**
     * Throws an existing {@link Throwable} as a KeyExchangeException.
     * <p>
     * If e is already a KeyExchangeException it is thrown as is, otherwise a
     * new KeyExchangeException wrapping the specified exception is thrown.
     *
     * @param e Exception that a new exception will be wrapped around (if required)
     * @return never returns normally
     * @throws KeyExchangeException always
     */
    public static KeyExchangeException wrap(Throwable e) throws KeyExchangeException {
        if (e instanceof KeyExchangeException) {
            throw (KeyExchangeException)e;
        } else {
            throw new KeyExchangeException(e);
        }
    }


    /**
     * Class constructor.
     */
    public KeyExchangeException() {
        super();
    }

    /**
     * Class constructor.
     *
     * @param s detail message
     */
    public KeyExchangeException(String s) {
        super(s);
    }

    /**
     * Class constructor.
     *
     * @param s detail message
     * @param cause underlying cause
     */
    public KeyExchangeException(String s, Throwable cause) {
        super(s, cause);
    }

    /**
     * Class constructor.
     *
     * @param cause underlying cause
     */
    public KeyExchangeException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(),
              cause);
    }

    private static final long serialVersionUID = -3430195160853821261L;
}
