package com.elrorio.inet.crypto;

import java.io.IOException;

public class CryptoException extends IOException {
    private static final long serialVersionUID = -3430195160853821261L;

    public static CryptoException wrap(final Throwable e) throws CryptoException {
        throw e instanceof CryptoException ? (CryptoException) e : new CryptoException(e);
    }

    public CryptoException() {
    }

    public CryptoException(final String message) {
        super(message);
    }

    public CryptoException(final String message, final Throwable throwable) {
        super(message, throwable);
    }

    public CryptoException(final Throwable throwable) {
        super(((throwable.getMessage() == null) ? throwable.toString() : throwable.getMessage()), throwable);
    }
}
