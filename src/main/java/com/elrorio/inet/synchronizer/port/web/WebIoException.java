package com.elrorio.inet.synchronizer.port.web;

import java.io.IOException;

public class WebIoException
extends IOException {
    public static WebIoException wrap(Throwable throwable) {
        return throwable instanceof WebIoException ? (WebIoException)throwable : new WebIoException(throwable);
    }

    public WebIoException() {
    }

    public WebIoException(String message) {
        super(message);
    }

    public WebIoException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public WebIoException(Throwable throwable) {
        super(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
    }
}
