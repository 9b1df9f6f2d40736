package com.elrorio.inet.gateway.port.web;

import java.io.IOException;

public class WebException extends IOException {

    public WebException() {}

    public WebException(final String message) {
        super(message);
    }

    public WebException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public WebException(final Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static WebException wrap(final Throwable cause) {
        return cause instanceof WebException ? (WebException) cause : new WebException(cause);
    }

}
