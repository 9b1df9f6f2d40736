package com.elrorio.inet.keyexchange;

import java.io.IOException;

public class KeyExchangeException extends IOException {

    private static final long serialVersionUID = -3430195160853821261L;

    public static KeyExchangeException wrap(Throwable cause) throws KeyExchangeException {
        KeyExchangeException ex;
        try {
            if (cause instanceof KeyExchangeException) {
                throw ((KeyExchangeException) cause);
            } else ex = new KeyExchangeException(cause);
        } catch(KeyExchangeException mux) { throw mux; }
        throw ex;
    }

    public KeyExchangeException() {
        super();
    }

    public KeyExchangeException(String s) {
        super(s);
    }

    public KeyExchangeException(String s, Throwable cause) {
        super(s, cause);
    }

    public KeyExchangeException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
