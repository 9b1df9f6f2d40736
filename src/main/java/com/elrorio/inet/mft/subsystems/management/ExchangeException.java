package com.elrorio.inet.mft.subsystems.management;

import java.io.IOException;

public class ExchangeException extends IOException {

    public ExchangeException() {
    }

    public ExchangeException(String message) {
        super(message);
    }

    public ExchangeException(Throwable cause) {
        super(cause.getMessage());
        initCause(cause);
    }

}
