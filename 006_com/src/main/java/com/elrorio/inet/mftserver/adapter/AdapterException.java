package com.elrorio.inet.mftserver.adapter;

import java.io.IOException;

public class AdapterException extends IOException {

    public AdapterException() {
    }

    public AdapterException(String message) {
        super(message);
    }

    public AdapterException(String message, Throwable t) {
        super(message, t);
    }

    public AdapterException(Throwable t) {
        super((t.getMessage() != null) ? t.getMessage() : t.toString(), t);
    }

    public static AdapterException wrap(Throwable throwable) {
        if (throwable instanceof AdapterException) {
            return (AdapterException) throwable;
        }
        return new AdapterException(throwable);
    }

}
